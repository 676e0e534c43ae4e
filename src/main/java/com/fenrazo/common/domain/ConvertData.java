/*
 * The constructor parses the whole reply body at once and converts the three top-level fields
 * recursively, so nested content keeps its shape. Malformed text, or a top level that is not an
 * object, throws from Gson. An absent or null field becomes null.
 */
package com.fenrazo.common.domain;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 接口返回：{"returnCode":…,"message":…,"content":…}。content 中对象为 HashMap，数组为 ArrayList，
 * 数字为 Double，布尔为 Boolean。
 */
public class ConvertData {

    private String returnCode;
    private String message;
    private Object content;

    public ConvertData(String json) {
        JsonObject reply = new JsonParser().parse(json).getAsJsonObject();
        // The cast needs returnCode to arrive as a JSON string; a numeric code would be a Double
        // here and throw ClassCastException.
        returnCode = (String) toValue(reply.get("returnCode"));
        message = (String) toValue(reply.get("message"));
        content = toValue(reply.get("content"));
    }

    private static Object toValue(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), toValue(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(toValue(item));
            }
            return list;
        }
        // Boolean is checked before number. A quoted "12" is a JSON string, so it stays the String
        // "12".
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            // Integers convert too: 3 becomes 3.0, which MapValues.str turns back into "3".
            return primitive.getAsDouble();
        }
        return primitive.getAsString();
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getMessage() {
        return message;
    }

    public Object getContent() {
        return content;
    }
}

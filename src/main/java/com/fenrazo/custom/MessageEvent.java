/*
 * Untyped carrier that pairs a type string with any payload; receivers cast data according to
 * type, and both fields start as null.
 */
package com.fenrazo.custom;

/**
 * EventBus 全局事件：类型和附带数据
 */
public class MessageEvent {

    private String type;
    private Object data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}

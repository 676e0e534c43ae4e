/*
 * Loads the assets file port_data.json once per process into an EnumMap keyed by city code,
 * turning each raw port object into a ScfPortData. Later calls return the same map object. The
 * method is synchronized, so threads calling it together for the first time load the file only
 * once.
 */
package com.fenrazo.util;

import android.content.Context;

import com.fenrazo.common.domain.enumeric.ScfPortCityCode;
import com.fenrazo.common.domain.scfreight.ScfPortData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 港口数据缓存：首次调用时从 assets 的 port_data.json 读入（城市代码名 → 港口列表），之后直接返回
 */
public class PortDataCache {

    private static final String PORT_FILE = "port_data.json";
    private static Map<ScfPortCityCode, List<ScfPortData>> portMap;

    public static synchronized Map<ScfPortCityCode, List<ScfPortData>> getPortMap(Context context) {
        if (portMap == null) {
            // An EnumMap iterates in the order the ScfPortCityCode constants are declared, not in
            // the order of the file.
            Map<ScfPortCityCode, List<ScfPortData>> map = new EnumMap<>(ScfPortCityCode.class);
            try (Reader reader = new InputStreamReader(context.getAssets().open(PORT_FILE), "UTF-8")) {
                // The file must be a JSON object whose keys are city code names and whose values
                // are arrays of port objects.
                Map<String, List<Map<String, Object>>> raw = new Gson().fromJson(reader,
                        new TypeToken<Map<String, List<Map<String, Object>>>>() {
                        }.getType());
                for (Map.Entry<String, List<Map<String, Object>>> entry : raw.entrySet()) {
                    List<ScfPortData> ports = new ArrayList<>();
                    for (Map<String, Object> port : entry.getValue()) {
                        ports.add(new ScfPortData(port));
                    }
                    // Each key must exactly match a constant name, or valueOf throws
                    // IllegalArgumentException; that exception is not caught here.
                    map.put(ScfPortCityCode.valueOf(entry.getKey()), ports);
                }
            } catch (IOException e) {
                // A read failure is only logged; the map built so far is still cached and
                // returned, and later calls do not read the file again.
                e.printStackTrace();
            }
            // The same map instance is returned to every caller, so any change a caller makes is
            // seen by all of them.
            portMap = map;
        }
        return portMap;
    }
}

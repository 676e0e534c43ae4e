/*
 * Port record read from a string-keyed map under the keys portNo and portName via MapValues; it
 * has getters only, so the values are fixed once built.
 */
package com.fenrazo.common.domain.scfreight;

import com.fenrazo.common.domain.dto.MapValues;
import java.util.Map;

/**
 * 港口
 */
public class ScfPortData {

    private String portNo; // 港口编号
    private String portName; // 港口名称

    public ScfPortData(Map<String, Object> map) {
        portNo = MapValues.str(map, "portNo");
        portName = MapValues.str(map, "portName");
    }

    public String getPortNo() {
        return portNo;
    }

    public String getPortName() {
        return portName;
    }
}

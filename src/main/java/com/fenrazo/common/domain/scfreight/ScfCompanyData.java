/*
 * Company record built from a string-keyed map by reading the keys id and compName through
 * MapValues; it has getters only, so the fields are fixed after construction.
 */
package com.fenrazo.common.domain.scfreight;

import com.fenrazo.common.domain.dto.MapValues;
import java.util.Map;

/**
 * 公司
 */
public class ScfCompanyData {

    private Long id;
    private String compName; // 公司名称

    public ScfCompanyData(Map<String, Object> map) {
        id = MapValues.lng(map, "id");
        compName = MapValues.str(map, "compName");
    }

    public Long getId() {
        return id;
    }

    public String getCompName() {
        return compName;
    }
}

/*
 * Port cities pairing a two-letter code with a Chinese label, e.g. qingdao gives getCode() "QD"
 * and getDescription() "青岛"; other must stay last to stay out of the picker.
 */
package com.fenrazo.common.domain.enumeric;

/**
 * 港口所在城市；code 为港口数据与新增港口接口使用的城市代码。最后一项“其他”不进港口选择器
 */
public enum ScfPortCityCode {
    shanghai("SH", "上海"),
    ningbo("NB", "宁波"),
    qingdao("QD", "青岛"),
    tianjin("TJ", "天津"),
    guangzhou("GZ", "广州"),
    other("QT", "其他");

    private final String code;
    private final String description;

    ScfPortCityCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}

/*
 * Cargo names, each tied to one cargo category, a Chinese label and a container-unit count;
 * getCodesByCargoBigType filters values() by category to give the choices for one category.
 */
package com.fenrazo.common.domain.enumeric;

import java.util.ArrayList;
import java.util.List;

/**
 * 货物品名，按货物大类分组；number 为折算的集装箱单位（20尺为1）
 */
public enum ScfCargoTypeCode {
    coal(ScfCargoBigTypeCode.bulk, "煤炭", 1),
    ore(ScfCargoBigTypeCode.bulk, "矿石", 1),
    grain(ScfCargoBigTypeCode.bulk, "粮食", 1),
    sand(ScfCargoBigTypeCode.bulk, "砂石", 1),
    steel(ScfCargoBigTypeCode.bulk, "钢材", 1),
    gp20(ScfCargoBigTypeCode.container, "20尺普箱", 1),
    gp40(ScfCargoBigTypeCode.container, "40尺普箱", 2),
    hq40(ScfCargoBigTypeCode.container, "40尺高箱", 2);

    private final ScfCargoBigTypeCode cargoBigType;
    private final String description;
    /**
     * Container units per cargo, e.g. two hq40 plus one gp20 make 2 + 2 + 1 = 5.
     */
    private final int number;

    ScfCargoTypeCode(ScfCargoBigTypeCode cargoBigType, String description, int number) {
        this.cargoBigType = cargoBigType;
        this.description = description;
        this.number = number;
    }

    public String getDescription() {
        return description;
    }

    public int getNumber() {
        return number;
    }

    /** 属于该货物大类的品名，按声明顺序 */
    public static List<ScfCargoTypeCode> getCodesByCargoBigType(ScfCargoBigTypeCode bigType) {
        // Builds a fresh list on each call; itemBulk and null both give an empty list because no
        // constant carries them.
        List<ScfCargoTypeCode> codes = new ArrayList<>();
        for (ScfCargoTypeCode code : values()) {
            if (code.cargoBigType == bigType) {
                codes.add(code);
            }
        }
        return codes;
    }
}

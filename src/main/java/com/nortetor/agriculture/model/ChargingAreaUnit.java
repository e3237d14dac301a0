package com.nortetor.agriculture.model;

/**
 * Class Name: ChargingAreaUnit
 * Description: 计费中面积单位数据类
 */

public class ChargingAreaUnit {
    /**
     * Area unit; coefficient scales area into this unit.
     */
    public String key;
    public String name;
    public double coefficient;
    public String unit;
}

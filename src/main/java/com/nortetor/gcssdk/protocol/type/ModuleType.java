/*
 * Lists module kinds, each paired with a display name. The type can be looked up by that name or
 * by declaration position, and either lookup returns null when nothing matches.
 */
package com.nortetor.gcssdk.protocol.type;

public enum ModuleType {
    /**
     * 飞行控制
     */
    FCU("FCU"),

    /**
     * 惯导
     */
    ProIMU("Pro-IMU"),

    /**
     * 数传电台
     */
    GMU("GMU"),

    /**
     * 液晶显示单元
     */
    LIU("LIU"),

    /**
     * 视频显示单元
     */
    OSD("OSD"),

    /**
     * 数据链路单元
     */
    DLU("DLU"),

    /**
     * 电源管理单元
     */
    PMU("PMU"),

    /**
     * 超声单元
     */
    SIMU("S-IMU"),

    /**
     * 差分GPS
     */
    DGPS("DGPS"),

    /**
     * dcu 单元
     */
    DCU("DCU"),

    FIRU("FIRU");

    private String name;

    ModuleType(String name) {
        this.name = name;
    }

    /**
     * Compares against the stored display name, case-sensitively. So "Pro-IMU" returns ProIMU,
     * while "ProIMU" returns null.
     */
    public static ModuleType getType(String name) {
        for (ModuleType t : ModuleType.values()) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        return null;
    }

    /**
     * The index is the declaration order, from FCU = 0 to FIRU = 10. Reordering the constants
     * changes which type an index maps to, and any other index returns null.
     */
    public static ModuleType getType(int index) {
        for (ModuleType t : ModuleType.values()) {
            if (t.ordinal() == index) {
                return t;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    /**
     * Enum constants are shared across the process, so renaming one changes what getType(String)
     * matches everywhere.
     */
    public void setName(String name) {
        this.name = name;
    }
}

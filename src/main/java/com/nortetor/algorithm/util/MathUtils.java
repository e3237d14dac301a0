package com.nortetor.algorithm.util;

/**
 * 浮点数比较工具，坐标单位为米（墨卡托平面），容差取微米级。
 */
public class MathUtils {

    /**
     * 浮点比较的容差
     */
    public static final double EPSILON = 1e-6;

    public static boolean doubleZero(double value) {
        return Math.abs(value) < EPSILON;
    }

    public static boolean doubleEquals(double a, double b) {
        // An absolute tolerance, the same at every magnitude: 1e-6 m.
        return Math.abs(a - b) < EPSILON;
    }

    /**
     * @return 1 表示 a 大于 b，-1 表示 a 小于 b，0 表示在容差内相等
     */
    public static int doubleCompare(double a, double b) {
        // Equality within the tolerance is checked before the sign.
        if (doubleEquals(a, b)) {
            return 0;
        }
        return a > b ? 1 : -1;
    }
}

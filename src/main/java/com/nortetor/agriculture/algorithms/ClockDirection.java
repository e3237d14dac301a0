package com.nortetor.agriculture.algorithms;

/**
 * Winding order of a point sequence; None covers points that give no turn, such as all lying on
 * one straight line.
 */
public enum ClockDirection {
    Counterclockwise,    /// <summary>
    /// 逆时针
    /// </summary>
    Clockwise,    /// <summary>
    /// 顺时针
    /// </summary>
    None,    /// <summary>
    /// 无方向,可能所有点在一条直线上
    /// </summary>

    }

/*
 * Mutable holder of two int indices, both zero until assigned.
 */
package com.nortetor.agriculture.map;

public class LineMarkerObject {

    //所属航线
    public int startLineIndex;

    //所属航线的第N个点
    public int startPointIndex;

}

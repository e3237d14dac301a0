package com.nortetor.agriculture.model;

import java.util.List;

/**
 * An electronic fence as read from or sent to the flight controller: its type, its action on a
 * breach, its height and its corner points.
 */
public class EFenceInfo {
    private int type;
    private int action;
    private float height;
    /**
     * The list is stored as passed, not copied, so later changes by the caller show through.
     */
    private List<EFencePoint> eFencePoints;

    public EFenceInfo(int type, int action, float height, List<EFencePoint> eFencePoints) {
        this.type = type;
        this.action = action;
        this.height = height;
        this.eFencePoints = eFencePoints;
    }

    public int getType() {
        return type;
    }

    public int getAction() {
        return action;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Returns the stored list itself.
     */
    public List<EFencePoint> geteFencePoints() {
        return eFencePoints;
    }
}

package com.nortetor.agriculture.model;

import java.io.Serializable;

/**
 * A user's membership: points ("fly coins"), the hashed exchange password (empty while none is
 * set), the expiry date in epoch milliseconds and whether the membership is valid (1) or not (0).
 */
public class Member implements Serializable {
    /**
     * A float holds whole numbers exactly only up to 16,777,216 (2^24).
     */
    private float point;
    private String hashedPassword;
    private long expiratDate;
    private int valid;

    public float getPoint() {
        return point;
    }

    public String getHashedPassword() {
        return hashedPassword;
    }

    /**
     * Same epoch-millisecond base as System.currentTimeMillis().
     */
    public long getExpiratDate() {
        return expiratDate;
    }

    public int getValid() {
        return valid;
    }
}

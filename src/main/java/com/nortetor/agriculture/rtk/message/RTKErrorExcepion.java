/*
 * Checked exception carrying an integer error code and a message string in public fields.
 */
package com.nortetor.agriculture.rtk.message;

public class RTKErrorExcepion extends Exception {

    public int errorCode;
    public String msg;

    public RTKErrorExcepion(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }
}

/*
 * Carries an operation string with two named values; opt has no setter here.
 */
package com.nortetor.agriculture.opt;

public class BaseOpt {

    public static final String OPT_SHARE = "share";

    public static final String OPT_CLOSE = "close";

    protected String opt;

    public String getOpt() {
        return opt;
    }
}

/*
 * Supported languages, each with a short code string. The lookups map a code string or an ordinal
 * back to a constant and return null when nothing matches.
 */
package com.nortetor.open.api.model;

public enum TXGLanguage {

    EN("en"),
    ZH("zh");


    private String name;

    private TXGLanguage (String name) {
        this.name = name;
    }

    /**
     * A null or unknown name matches no constant and yields null.
     */
    public static TXGLanguage getType(String name) {
        for(TXGLanguage type: TXGLanguage.values()) {
            if(type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Matches by declaration order, so 0 gives EN and 1 gives ZH; reordering the constants changes
     * these results.
     */
    public static TXGLanguage getType(int typeIndex) {
        for(TXGLanguage type: TXGLanguage.values()) {
            if(type.ordinal() == typeIndex) {
                return type;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }



}

package com.nortetor.agriculture.db;

/**
 * One entry of the field-search history: the keyword as it was typed.
 */
public class SearchItem {
    /**
     * Kept as given; SearchHistoryTable stores its toString() form.
     */
    private CharSequence _text;

    public SearchItem(CharSequence text) {
        this._text = text;
    }

    public CharSequence get_text() {
        return _text;
    }
}

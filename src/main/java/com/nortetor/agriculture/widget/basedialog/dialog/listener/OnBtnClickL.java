package com.nortetor.agriculture.widget.basedialog.dialog.listener;

/**
 * Click callback of one button of the app's alert dialogs.
 */
public interface OnBtnClickL {
    /**
     * When set, the dialog stays open unless this callback dismisses it.
     */
    void onBtnClick();
}

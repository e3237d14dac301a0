/*
 * Contract for showing and hiding a wait dialog, optionally with a message.
 */
package com.nortetor.appbase.view.dialog;

public interface IDialog {

    WaitDialog showWaitDialog();

    WaitDialog showWaitDialog(String message);

    WaitDialog showWaitDialog(int msgId);

    void hideWaitDialog();
}

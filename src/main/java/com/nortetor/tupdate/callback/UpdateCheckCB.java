package com.nortetor.tupdate.callback;

import com.nortetor.tupdate.model.Update;

/**
 * Follows one update check, all on the main thread.
 */
public interface UpdateCheckCB {
    /**
     * Called on the thread that called check, before any request.
     */
    void onCheckStart();

    /**
     * A newer release exists; TUpdate shows it to the user.
     */
    void hasUpdate(Update update);

    /**
     * Also the result when the server returns no release.
     */
    void noUpdate();

    void onCheckError(Throwable t);

    /**
     * The user closed the update dialog without updating.
     */
    void onUserCancel();

    /**
     * An automatic check found the release the user already turned down.
     */
    void onCheckIgnore(Update update);
}

/*
 * Gives every REST subscriber one shared error path. onError first handles an expired session,
 * then shows one short toast chosen by the error's type, but only when a Context was passed in.
 * onNext and onCompleted do nothing, so subclasses override only what they need.
 */
package com.nortetor.agriculture.api;

import android.content.Context;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.exception.ApiException;
import com.nortetor.agriculture.event.LogoutEvent;
import com.nortetor.agriculture.service.UserManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;
import rx.Subscriber;

/**
 * Base of every REST subscriber. An expired session clears the local login and posts LogoutEvent.
 * Built with a Context (a screen waiting for the answer), it also tells the user why a call failed.
 */
public class BaseSubscriber<T> extends Subscriber<T> {
    private final Context mContext;

    public BaseSubscriber() {
        this(null);
    }

    public BaseSubscriber(Context context) {
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The login check means only the first failing call of a session clears the user and posts
        // LogoutEvent; later 401s find no login and post nothing.
        if (e instanceof ApiException && ((ApiException) e).getErrorCode() == ApiException.CODE_TOKEN_INVALID) {
            if (UserManager.getInstance().isLogin()) {
                UserManager.getInstance().setLoginUser(null);
                EventBus.getDefault().post(new LogoutEvent());
            }
        }
        // Background calls built without a Context stop here, after the session handling, and show
        // nothing.
        if (mContext == null) {
            return;
        }
        // Order matters: a server-reported failure shows the server's own message, an HTTP status
        // error and a network IOException each get a fixed text, and anything else the
        // unknown-error text.
        if (e instanceof ApiException) {
            AppContext.toastShort(e.getMessage());
        } else if (e instanceof HttpException) {
            AppContext.toastShort(R.string.error_http);
        } else if (e instanceof IOException) {
            AppContext.toastShort(R.string.error_no_internet);
        } else {
            AppContext.toastShort(R.string.error_unknown);
        }
    }

    @Override
    public void onNext(T t) {
    }
}

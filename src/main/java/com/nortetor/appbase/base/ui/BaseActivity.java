package com.nortetor.appbase.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.appbase.R;
import com.nortetor.appbase.base.inter.IBaseView;
import com.nortetor.appbase.view.dialog.DialogHelper;
import com.nortetor.appbase.view.dialog.IDialog;
import com.nortetor.appbase.view.dialog.WaitDialog;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Base screen. onCreate runs, in order: onBeforeSetContentLayout, setContentView(getLayoutId()),
 * view binding, the toolbar (R.id.toolbar, with a back arrow when hasBackButton), init(Bundle),
 * initView() and initData(). It also owns the one wait dialog of the screen (IDialog).
 */
public abstract class BaseActivity extends RxAppCompatActivity implements IBaseView, IDialog {

    protected Toolbar mToolbar;

    private WaitDialog mWaitDialog;
    /**
     * Set before showing the wait dialog while a USB link comes up: that dialog can't be cancelled
     * by the user, only hidden by the code (hideWaitDialog) once the link result is known.
     */
    private boolean notHideUsbProgressDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBeforeSetContentLayout();
        // A layout id of 0 skips setContentView; binding and the later steps still run.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Binding must follow setContentView, or the layout's views are not found.
        ButterKnife.bind(this);
        // Runs after the content is set so R.id.toolbar can be found.
        initActionBar();
        init(savedInstanceState);
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    /**
     * Called before the content view is set: the place for window flags.
     */
    protected void onBeforeSetContentLayout() {
    }

    protected boolean hasBackButton() {
        return false;
    }

    /**
     * Called after the content view is set and bound, before initView.
     */
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    private void initActionBar() {
        View toolbar = findViewById(R.id.toolbar);
        // instanceof also covers a missing toolbar; such layouts keep the default action bar.
        if (toolbar instanceof Toolbar) {
            mToolbar = (Toolbar) toolbar;
            setSupportActionBar(mToolbar);
            // The title is shown through action_bar_title rather than the toolbar's own title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(hasBackButton());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setActionBarTitle(int resId) {
        setActionBarTitle(getString(resId));
    }

    /**
     * Shows the title in the layout's R.id.action_bar_title, else as the window title.
     */
    public void setActionBarTitle(String title) {
        View view = findViewById(R.id.action_bar_title);
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
        } else {
            setTitle(title);
        }
    }

    public Context getContext() {
        return this;
    }

    /**
     * Applies to the next showWaitDialog call and is cleared by hideWaitDialog.
     */
    public void setNotHideUsbProgressDialog() {
        notHideUsbProgressDialog = true;
    }

    @Override
    public WaitDialog showWaitDialog() {
        return showWaitDialog(R.string.appbase_loading);
    }

    @Override
    public WaitDialog showWaitDialog(int msgId) {
        return showWaitDialog(getString(msgId));
    }

    /**
     * Shows the screen's wait dialog with this message (one dialog, reused); none once the screen
     * is finishing.
     */
    @Override
    public WaitDialog showWaitDialog(String message) {
        // A finishing screen gets no dialog and null is returned, so callers must handle null.
        if (isFinishing()) {
            return null;
        }
        if (mWaitDialog == null) {
            mWaitDialog = DialogHelper.getWaitDialog(this, message);
        } else {
            mWaitDialog.setMessage(message);
        }
        // Cancelability is set on every show, so the USB flag also applies to a reused dialog.
        mWaitDialog.setCancelable(!notHideUsbProgressDialog);
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
        return mWaitDialog;
    }

    @Override
    public void hideWaitDialog() {
        // Cleared on every hide, so the next wait dialog can be cancelled unless the flag is set
        // again.
        notHideUsbProgressDialog = false;
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            try {
                mWaitDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window is already gone with the screen
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the screen is destroyed, so its window does not outlive
        // the screen.
        hideWaitDialog();
        super.onDestroy();
    }
}

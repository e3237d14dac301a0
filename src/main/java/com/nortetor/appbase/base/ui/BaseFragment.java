package com.nortetor.appbase.base.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.nortetor.appbase.R;
import com.nortetor.appbase.base.inter.IBaseFragment;
import com.nortetor.appbase.view.dialog.IDialog;
import com.nortetor.appbase.view.dialog.WaitDialog;
import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * Base fragment. onCreateView inflates getLayoutId() into rootView; once the view is created
 * (after any subclass onCreateView) it is bound and initView(rootView) then initData() run. The
 * wait dialog is the host activity's (IDialog).
 */
public abstract class BaseFragment extends RxFragment implements IBaseFragment {

    /**
     * Set in onCreateView and handed back as the fragment's view. When getLayoutId() is 0, it is
     * whatever the base Fragment returns.
     */
    protected View rootView;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 means the subclass builds no layout here, so the default Fragment view
        // is used.
        if (getLayoutId() != 0) {
            // attachToRoot is false because the fragment manager adds the view to container
            // itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes before initView, so fields bound by ButterKnife are already set when
        // subclasses use them.
        ButterKnife.bind(this, view);
        initView(view);
        initData();
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the bound views of the destroyed hierarchy are
        // released here.
        ButterKnife.unbind(this);
    }

    /**
     * Back press offered by the host activity first: true when the fragment consumed it.
     */
    public boolean onBackPressed() {
        return false;
    }

    public WaitDialog showDialog() {
        return showDialog(R.string.appbase_loading);
    }

    public WaitDialog showDialog(int resId) {
        return showDialog(getString(resId));
    }

    public WaitDialog showDialog(String message) {
        FragmentActivity activity = getActivity();
        // Returns null when the fragment is detached or the host does not implement IDialog, and
        // callers must allow for it.
        if (activity instanceof IDialog) {
            return ((IDialog) activity).showWaitDialog(message);
        }
        return null;
    }

    public void hideDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof IDialog) {
            ((IDialog) activity).hideWaitDialog();
        }
    }
}

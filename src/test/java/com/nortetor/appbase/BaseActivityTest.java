/*
 * Checks BaseActivity and BaseFragment from a subclass's side, using subclasses that record their
 * hooks inside Robolectric. HookActivity and HookFragment add each hook's name to a list and probe
 * for a view from their layout, so the tests can assert both the call order and whether the
 * content view existed when each hook ran. The remaining tests cover the screen's single wait
 * dialog: reuse across calls, its message, hiding it, a one-shot flag that blocks back, no dialog
 * after finish, and a fragment that goes through its screen's dialog.
 */
package com.nortetor.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortetor.appbase.base.BaseApplication;
import com.nortetor.appbase.base.ui.BaseActivity;
import com.nortetor.appbase.base.ui.BaseFragment;
import com.nortetor.appbase.view.dialog.WaitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The base screen and fragment as their subclasses see them: the order of the hooks, the content
 * and views present when each runs, and the one wait dialog of a screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseActivityTest {

    public static class HookActivity extends BaseActivity {
        final List<String> calls = new ArrayList<>();
        boolean contentSetBeforeInit;

        @Override
        protected int getLayoutId() {
            // Any layout that holds dialog_tv_confirm would do; finding that view is how the hooks
            // tell whether the content view has been set.
            return R.layout.component_dialog_alert;
        }

        @Override
        protected void onBeforeSetContentLayout() {
            calls.add("onBeforeSetContentLayout");
            // True here would mean the content already existed before this hook ran, which init
            // then treats as a failure.
            contentSetBeforeInit = findViewById(R.id.dialog_tv_confirm) != null;
        }

        @Override
        protected void init(Bundle savedInstanceState) {
            calls.add("init");
            // Ends true only if the view was missing in onBeforeSetContentLayout and is found now,
            // which pins the content being set between those two hooks.
            contentSetBeforeInit = !contentSetBeforeInit && findViewById(R.id.dialog_tv_confirm) != null;
        }

        @Override
        public void initView() {
            calls.add("initView");
        }

        @Override
        public void initData() {
            calls.add("initData");
        }
    }

    public static class HookFragment extends BaseFragment {
        final List<String> calls = new ArrayList<>();
        /**
         * Kept so the test can compare it with getView and show that initView gets the same view
         * onCreateView returned.
         */
        View viewGivenToInitView;

        @Override
        protected int getLayoutId() {
            return R.layout.component_dialog_alert;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The name is added after super returns, so the expected order, onCreateView then
            // initView then initData, means the base class runs those two hooks only after
            // onCreateView has finished.
            View view = super.onCreateView(inflater, container, savedInstanceState);
            calls.add("onCreateView");
            return view;
        }

        @Override
        public void initView(View view) {
            calls.add("initView");
            viewGivenToInitView = view;
        }

        @Override
        public void initData() {
            calls.add("initData");
        }
    }

    @Test
    public void hooksRunInOrderWithTheContentSet() {
        // setup drives create, start and resume, so every hook has run by the time get returns.
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();

        assertEquals("[onBeforeSetContentLayout, init, initView, initData]", activity.calls.toString());
        assertTrue("content view is set between onBeforeSetContentLayout and init",
                activity.contentSetBeforeInit);
        assertSame(activity, activity.getContext());
    }

    @Test
    public void actionBarTitleFallsBackToTheWindowTitle() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        // The string resource ends up on the window title, and getTitle reads it back.
        activity.setActionBarTitle(R.string.appbase_ok);
        assertEquals("OK", activity.getTitle().toString());
    }

    @Test
    public void oneWaitDialogIsReusedAndHidden() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();

        WaitDialog first = activity.showWaitDialog("Connecting");
        assertTrue(first.isShowing());
        assertEquals("Connecting", first.getMessage());
        assertEquals("Connecting",
                ((TextView) first.findViewById(R.id.wait_dialog_message)).getText().toString());

        // This call passes a resource id and gets back the same dialog instance with its message
        // replaced.
        WaitDialog second = activity.showWaitDialog(R.string.appbase_loading);
        assertSame(first, second);
        assertEquals("Loading…", second.getMessage());

        activity.hideWaitDialog();
        assertFalse(first.isShowing());
        activity.hideWaitDialog(); // hiding again is harmless
    }

    @Test
    public void usbProgressDialogCannotBeCancelledByTheUser() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();

        // Makes the next wait dialog ignore the back key.
        activity.setNotHideUsbProgressDialog();
        WaitDialog dialog = activity.showWaitDialog();
        dialog.onBackPressed();
        assertTrue("back does not close the USB progress dialog", dialog.isShowing());

        activity.hideWaitDialog();
        assertFalse(dialog.isShowing());

        // the flag lasts for one dialog only: the next wait dialog can be cancelled by back
        activity.showWaitDialog();
        // Back is sent through the earlier reference, which reaches the new dialog only because
        // showWaitDialog hands out the same instance each time.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void finishingScreenShowsNoWaitDialog() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        // Once the screen is finishing, showWaitDialog returns null instead of a dialog, so
        // callers have to allow for null.
        activity.finish();
        assertNull(activity.showWaitDialog());
    }

    @Test
    public void fragmentGetsItsInflatedViewAfterOnCreateViewAndUsesTheScreensWaitDialog() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container needs an id because the fragment transaction attaches the fragment by
        // container id.
        container.setId(View.generateViewId());
        activity.addContentView(container, new ViewGroup.LayoutParams(100, 100));

        HookFragment fragment = new HookFragment();
        // commitNow runs the transaction at once, so the fragment's view and hooks exist before
        // the asserts.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();

        assertEquals("[onCreateView, initView, initData]", fragment.calls.toString());
        assertNotNull(fragment.viewGivenToInitView.findViewById(R.id.dialog_tv_confirm));
        assertSame(fragment.getView(), fragment.viewGivenToInitView);
        assertFalse("a fragment leaves back to its screen by default", fragment.onBackPressed());

        WaitDialog dialog = fragment.showDialog("Saving");
        // The screen returning the very dialog the fragment got shows that the two share one
        // instance.
        assertSame(activity.showWaitDialog("Saving"), dialog);
        fragment.hideDialog();
        assertFalse(dialog.isShowing());
    }
}

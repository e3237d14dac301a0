package com.nortetor.agriculture.ui.usercenter;

import android.content.Intent;
import android.widget.EditText;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.UiPump;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import standin.CloudRestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J33: the feedback page refuses an empty title and sends a filled form, which the cloud stand-in
 * keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class FeedbackTest {

    @Test
    public void feedbackIsStoredByTheCloud() throws Exception {
        SimpleBackPagesTest.logInCaptain("13800008888");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.FEEDBACK.getId());
        final SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
        UiPump.pump();
        assertEquals("13800008888", ((EditText) page.findViewById(R.id.et_contact)).getText().toString());

        page.findViewById(R.id.btn_submit).performClick();
        assertEquals(page.getString(R.string.please_input_feedback_title), ShadowToast.getTextOfLatestToast());
        assertTrue(CloudRestServer.store().feedback.isEmpty());

        ((EditText) page.findViewById(R.id.et_title)).setText("Pump");
        ((EditText) page.findViewById(R.id.et_content)).setText("The pump stops after ten minutes.");
        page.findViewById(R.id.btn_submit).performClick();
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing();
            }
        });
        assertEquals(page.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, CloudRestServer.store().feedback.size());
        Map<?, ?> text = (Map<?, ?>) CloudRestServer.store().feedback.get(0).get("text");
        assertEquals("Pump", text.get("title"));
        assertEquals("The pump stops after ten minutes.", text.get("content"));
    }
}

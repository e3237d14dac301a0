/*
 * Logs a captain in, opens the feedback page and checks that the contact field is filled with the
 * login number. A submit with no title shows a toast and sends nothing. Title and content are then
 * typed, and a picture is attached by stepping through Boxing's two-stage pick by hand: the page
 * starts BoxingActivity, that starts the album picker, the album's answer goes back to Boxing, and
 * Boxing's result goes back to the page. A second submit must finish the page, show the success
 * toast and leave exactly one feedback at the cloud, holding the typed text and one image.
 */
package com.nortetor.agriculture.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.bilibili.boxing_impl.ui.BoxingActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import standin.CloudRestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feedback page refuses an empty title and sends a filled form with a picture from the
 * album, which the cloud stand-in keeps.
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
        // The contact field is filled in with the number the captain logged in with.
        assertEquals("13800008888", ((EditText) page.findViewById(R.id.et_contact)).getText().toString());

        page.findViewById(R.id.btn_submit).performClick();
        // The toast is asserted right after the click, with no pumping, so the empty-title check
        // runs on the click itself, and the store is still empty.
        assertEquals(page.getString(R.string.please_input_feedback_title), ShadowToast.getTextOfLatestToast());
        assertTrue(CloudRestServer.store().feedback.isEmpty());

        ((EditText) page.findViewById(R.id.et_title)).setText("Pump");
        ((EditText) page.findViewById(R.id.et_content)).setText("The pump stops after ten minutes.");
        page.findViewById(R.id.iv_add_pic).performClick(); // Boxing asks the album
        // Robolectric records started activities instead of launching them, so each step of the
        // pick is built and answered by hand.
        ShadowActivity.IntentForResult boxing = shadowOf(page).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(BoxingActivity.class, boxing.intent).setup().get();
        // Boxing in turn asks the album for a picture; its request is kept so the album's answer
        // can be sent back to it.
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        Uri album = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The album URI serves a blank 528 by 342 RGB PNG made with ImageIO, read through the
        // content resolver.
        ImageIO.write(new BufferedImage(528, 342, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(picker.getContentResolver()).registerInputStream(album, new ByteArrayInputStream(png.toByteArray()));
        // The album answers Boxing with the chosen URI as data; Boxing then sets its own result
        // code and Intent, which are read from its shadow and passed to the page.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(album));
        shadowOf(page).receiveResult(boxing.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        page.findViewById(R.id.btn_submit).performClick();
        // The page finishing is the sign that the submit was answered.
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing();
            }
        });
        assertEquals(page.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, CloudRestServer.store().feedback.size());
        // The store keeps the title and content nested under text, and the attached pictures as a
        // list under images.
        Map<?, ?> text = (Map<?, ?>) CloudRestServer.store().feedback.get(0).get("text");
        assertEquals("Pump", text.get("title"));
        assertEquals("The pump stops after ten minutes.", text.get("content"));
        assertEquals(1, ((List<?>) CloudRestServer.store().feedback.get(0).get("images")).size());
    }
}

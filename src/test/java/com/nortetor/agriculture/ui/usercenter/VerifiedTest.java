/*
 * Tests the real-name verification page opened as registration opens it. choosePhoto() drives one
 * image slot through the album pick and the crop. Robolectric records each started intent, and the
 * test answers it with a result of its own. The image is then uploaded to CloudRestServer. One
 * test checks that submitting without photos sends nothing, and that submitting both ID card
 * photos stores their URLs on the user and marks the login user as validated. The other checks
 * that closing a photo while it uploads clears the uploading label.
 */
package com.nortetor.agriculture.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.UiPump;
import com.nortetor.agriculture.ui.view.UploadImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import standin.CloudRestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Real-name verification, as registering opens it. Without the ID card photos the page sends
 * nothing; photos picked from the album and cropped are uploaded, and the cloud stand-in keeps the
 * sent info for review.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class VerifiedTest {

    /** Picks a photo for the slot from the album; the crop screen writes its picture where told. */
    private static UploadImage choosePhoto(SimpleBackActivity page, int slot) throws Exception {
        // The slot id picks the front or back card view; image is final so the wait below can read
        // it.
        final UploadImage image = (UploadImage) page.findViewById(slot);
        // Tapping the empty image opens a dialog whose RecyclerView lists the photo sources.
        image.findViewById(R.id.view_uploadiamge_iv_defaultimage).performClick();
        // Lets the dialog lay out its list, so that the view holder at position 0 exists.
        UiPump.pump();
        RecyclerView items = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(com.nortetor.appbase.R.id.dialog_rv_content);
        items.findViewHolderForAdapterPosition(0).itemView.performClick(); // choose from albums
        // The pick is only recorded, not run, so the test must answer it.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returns an album content URI as the picked photo; the page answers by starting a crop
        // for result.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        // The crop intent names in EXTRA_OUTPUT the file the page will read the cropped picture
        // from.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No crop screen runs, so the test writes a 528 by 342 PNG to that path itself before
        // answering.
        ImageIO.write(new BufferedImage(528, 342, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
        // The result carries no data, so the page has to take the picture from the EXTRA_OUTPUT
        // file.
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Done only when the upload has stopped and a URL is set; a failed upload would leave the
        // URL null and keep the wait going.
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return !image.isUploading() && image.getCurImagUrl() != null;
            }
        });
        // The returned slot's getCurImagUrl() holds the URL that the server gave for this photo.
        return image;
    }

    @Test
    public void chosenPhotosAreSentForReview() throws Exception {
        SimpleBackPagesTest.logInCaptain("13800007777");
        Activity register = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle from = new Bundle();
        from.putInt("from", 0);
        // The bundle puts 0 under the from key, which is how a registration start opens the page.
        Router.showSimpleBack(register, SimpleBackPage.VERIFIED, from);
        final SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        // Takes the first user record in the store, which after the reset in logInCaptain is the
        // captain's. The checks below read this same map later, so they see whatever the server
        // writes into it.
        Map<String, Object> stored = CloudRestServer.store().users.values().iterator().next();

        // Submitting with no photos must show pic_info_uncomplete and send nothing.
        page.getEditBtn().performClick();
        assertEquals(page.getString(R.string.pic_info_uncomplete), ShadowToast.getTextOfLatestToast());
        assertFalse(stored.containsKey("cardImgUrl"));

        // Front is chosen before back, and the stored list is expected in that same order.
        String front = choosePhoto(page, R.id.fv_v_ic_card_front).getCurImagUrl();
        String back = choosePhoto(page, R.id.fv_v_ic_card_back).getCurImagUrl();
        page.getEditBtn().performClick();
        // The page finishes only after the submission succeeds, so the checks below wait for that.
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing();
            }
        });
        assertEquals(page.getString(R.string.information_uploaded_pending_review), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(front, back), stored.get("cardImgUrl"));
        // The driver licence slots are not filled, and two empty strings are what is expected to
        // be stored for them.
        assertEquals(Arrays.asList("", ""), stored.get("driverLicenseUrl"));
        // Files are kept under the last path segment of their URL; for example a URL ending in
        // /a.png is stored under a.png.
        assertTrue(CloudRestServer.store().files.containsKey(front.substring(front.lastIndexOf('/') + 1)));
        // After the review submission, the local login user's validated field is 1.
        assertEquals(1, UserManager.getInstance().getLoginUser().getValidated());
    }

    @Test
    public void closingAPhotoWhileItUploadsHidesTheUploadingLabel() throws Exception {
        SimpleBackPagesTest.logInCaptain("13800007778");
        Activity register = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle from = new Bundle();
        from.putInt("from", 0);
        Router.showSimpleBack(register, SimpleBackPage.VERIFIED, from);
        SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        UploadImage image = (UploadImage) page.findViewById(R.id.fv_v_ic_card_front);

        // Setting a bitmap starts its upload and shows the uploading label, which the assertion
        // below checks.
        image.setCurIVBitmap(Bitmap.createBitmap(528, 342, Bitmap.Config.ARGB_8888));
        View uploading = image.findViewById(R.id.view_uploadimage_iv_uploading);
        assertEquals(View.VISIBLE, uploading.getVisibility());
        image.findViewById(R.id.view_uploadimage_iv_close).performClick();
        // Lets any work queued by the close run before the state is checked.
        UiPump.pump();
        assertFalse(image.isUploading());
        assertEquals(View.GONE, uploading.getVisibility());
    }
}

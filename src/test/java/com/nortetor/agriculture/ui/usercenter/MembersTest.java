/*
 * Tests that a logged-in captain can add a team member by phone number from the member page that
 * SimpleBackActivity hosts. The test first registers a second account through the API, so that a
 * known number exists on CloudRestServer. It then opens the page and finds its RecyclerView with
 * list(). Adding that number through the dialog must grow the list by exactly one row and show the
 * success toast. An unknown number must show the server's message and leave the count unchanged.
 */
package com.nortetor.agriculture.ui.usercenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.ui.FrameClockScroller;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.UiPump;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.CloudRestServer;

import static org.junit.Assert.assertEquals;

/**
 * The captain's member list, and adding a member by phone number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, shadows = FrameClockScroller.class)
public class MembersTest {

    /**
     * Depth-first search in child order. It returns v itself if v is a RecyclerView, otherwise the
     * first one found under it, or null if none exists, as for a leaf view that is not a
     * ViewGroup.
     */
    private static RecyclerView list(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void captainAddsAMemberByPhone() throws Exception {
        // Clears CloudRestServer and the local login, then logs this number in, so the captain's
        // team starts with no member from an earlier test.
        SimpleBackPagesTest.logInCaptain("13800004444");
        // A second account, not yet in the captain's team.
        ApiFactory.getAgriApi().getSms("13800005555").toBlocking().first();
        // Uses the SMS code that the server recorded for the getSms call above, so the two calls
        // must stay in this order.
        ApiFactory.getAgriApi().signup("sprayer", "13800005555", CloudRestServer.smsCode("13800005555"),
                "secret1", "secret1", 3, 2, "sprayer").toBlocking().first();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.MEMBER.getId());
        SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
        // The hosted fragment sits in R.id.container; its view exists only because setup() has
        // taken the activity through its lifecycle.
        final RecyclerView members = list(page.getSupportFragmentManager().findFragmentById(R.id.container).getView());
        // The list loads after the page opens, so before is read only after the first load;
        // otherwise it could be 0 and the later before + 1 check would be off.
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return members.getAdapter() != null && members.getAdapter().getItemCount() > 0;
            }
        });
        final int before = members.getAdapter().getItemCount();

        page.findViewById(R.id.btn_add_member).performClick();
        // The latest dialog is the add dialog that the click above just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_member_phone)).setText("13800005555");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for exactly one more row; a second row or none keeps the wait going.
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return members.getAdapter().getItemCount() == before + 1;
            }
        });
        assertEquals(page.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());

        // A number without an account is answered by the server's message.
        page.findViewById(R.id.btn_add_member).performClick();
        ((EditText) dialog.findViewById(R.id.et_member_phone)).setText("13800009999");
        // Types into the dialog reference taken on the first add rather than looking the dialog up
        // again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast text is the message the server returns for a number with no account, not an
        // app string resource.
        UiPump.await(new Callable<Boolean>() {
            public Boolean call() {
                return "account not found".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The failed add must leave the row count where the successful add put it.
        assertEquals(before + 1, members.getAdapter().getItemCount());
    }
}

package com.cyrenex.android.common.util;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A failed network call is told to the user in a toast, and the caller goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

    @Test
    public void anErrorFromTheMainThreadIsShownAsAToast() {
        ErrorHandler.init(RuntimeEnvironment.getApplication());
        ErrorHandler.handleError("Network call failed", new IOException("timeout"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Network call failed:timeout", ShadowToast.getTextOfLatestToast());
    }
}

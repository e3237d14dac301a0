package com.nortetor.cloud;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** The cloud module's given R keeps its fixed id, and it reaches the app's name. */
    @Test
    public void cloudAppNameIdResolves() {
        // Mapping the id back to its entry name fails if the fixed id points at another resource
        // or at none.
        assertEquals("app_name", RuntimeEnvironment.getApplication().getResources().getResourceEntryName(R.string.app_name));
    }
}

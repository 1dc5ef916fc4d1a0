package com.zalvanor.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Test host only: lets the framework's own ActivityGroup run, so getCurrentActivity and
 * getLocalActivityManager are the real ones (the children come from ShadowLocalActivityManager).
 */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
}

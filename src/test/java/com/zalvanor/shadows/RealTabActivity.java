package com.zalvanor.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Test host only: lets the framework's own TabActivity run, so getTabHost() is the TabHost of the
 * layout (see RealTabHost).
 */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}

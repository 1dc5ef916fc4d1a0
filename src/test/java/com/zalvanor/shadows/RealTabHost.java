package com.zalvanor.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test host only: replaces Robolectric's TabHost shadow by one with no methods, so the framework's
 * own TabHost runs (real indicators, getCurrentTabView, intent tabs through LocalActivityManager).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}

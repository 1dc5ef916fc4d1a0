package com.zalvanor.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Test host only: lets the framework's own TabHost.TabSpec run (see RealTabHost).
 */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}

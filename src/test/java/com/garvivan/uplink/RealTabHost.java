package com.garvivan.uplink;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code on Robolectric: the host's default shadows keep
 * tabs in a list and never add their indicators to the TabWidget, which the main screen reads back.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * Overrides nothing, so the real TabSpec code builds each indicator.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}

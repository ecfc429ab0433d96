package com.calvafen.syx;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part: Robolectric's own TabHost shadow adds each tab's indicator to the TabHost itself instead of its
 * TabWidget, so no tab can be told apart or tapped. These shadows replace it and its TabSpec's and implement
 * nothing: TabHost runs its real code. Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}

package com.lin.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Lets the real TabActivity run in place of Robolectric's own shadow. */
@Implements(TabActivity.class)
public class TabActivityShadow extends ShadowActivityGroup {
}

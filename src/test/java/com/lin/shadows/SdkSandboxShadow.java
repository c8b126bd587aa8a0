package com.lin.shadows;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** No intent is an SDK sandbox activity's, so LocalActivityManager starts the tab activities. */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class SdkSandboxShadow {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Both arguments are ignored, so every intent, even a null one, counts as an ordinary
		// activity intent.
		return false;
	}
}

package cn.domob.android.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Domob ad SDK's banner view: there is no ad network here, so
 * it shows nothing and tells its listener that the ad failed.
 */
public class f extends View {
	public f(Context context, String publisherId, String size) {
		super(context);
		setVisibility(GONE);
	}

	public void a(String keyword) {
	}

	public void b(String gender) {
	}

	public void c(String birthday) {
	}

	public void d(String postCode) {
	}

	public void a(c_2 listener) {
		listener.b();
	}
}

package cn.domob.android.ads;

import android.content.Context;

/**
 * Stand-in for the Domob ad SDK's banner listener.
 */
public interface c_2 {
	Context g();

	void a();

	void b();

	void c();

	void d();

	void e();

	void f();
}

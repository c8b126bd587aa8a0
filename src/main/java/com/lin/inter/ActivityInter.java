/*
 * Four setup hooks that the base activities call in order from onCreate.
 */
package com.lin.inter;

public interface ActivityInter {
	void findView();

	void addAction();

	void init();

	void doPostExecute();
}

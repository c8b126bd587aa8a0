/*
 * Runtime-retained annotation carrying a path array and a key, readable through reflection.
 */
package com.lin.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AutoFill {
	public String[] path();

	public String key();
}

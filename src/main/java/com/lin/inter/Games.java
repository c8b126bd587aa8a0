/*
 * Serializable wrapper that holds an array of Game records.
 */
package com.lin.inter;

import java.io.Serializable;

public class Games implements Serializable {

	private static final long serialVersionUID = 4277223647324198147L;
	public Game[] games;
}

/*
 * Data holder for one key mapping: input, label, offsets, tip and position, plus four corner
 * constants numbered 1 to 4.
 */
package com.lin.inter;

public class KeyConfig {
	public static final int LEFT_UP = 1;
	public static final int LEFT_DOWN = 2;
	public static final int RIGHT_UP = 3;
	public static final int RIGHT_DOWN = 4;
	public String input;
	public String display;
	public int verticalOffset;
	public int horizontalOffset;
	public int keyTip;
	public int position;
}

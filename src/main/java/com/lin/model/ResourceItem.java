/*
 * Holds one list entry: a label, an icon drawable resource id and display text.
 */
package com.lin.model;

public final class ResourceItem {
	
	public String label;
	public int iconRes;
	public String text;

	public ResourceItem() {
	}

	public ResourceItem(String label, int iconRes, String text) {
		this.label = label;
		this.iconRes = iconRes;
		this.text = text;
	}
}

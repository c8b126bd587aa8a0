/*
 * Serializable holder of public, mutable fields describing one item; it has no methods, so callers
 * read and assign fields directly.
 */
package com.lin.model;

import java.io.Serializable;

public final class AppInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public int type;
	public String name;
	public String ename;
	public String icon;
	public String url;
	public String size;
	public String purl;
	public String addtime;
	public String path;
	public String typeName;
	public String fileName;
}

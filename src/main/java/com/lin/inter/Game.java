/*
 * Serializable game record whose natural order puts the largest playTime first and whose identity
 * is its id.
 */
package com.lin.inter;

import com.lin.util.AutoFill;

import java.io.Serializable;

public class Game implements Serializable, Comparable<Game> {
	private static final long serialVersionUID = 7532120763286364168L;
	public String id;
	public int point;
	public long size;
	public String name;
	public String image;
	public String exe;
	public String type;
	public String file;
	public long playTime;
	@AutoFill(key = "key", path = "")
	public KeyConfig keyConfigs[];

	@Override
	public int compareTo(Game another) {
		// Sorts by playTime in descending order: comparing 500 with 200 gives -1, so the 500 entry
		// comes first.
		return (playTime > another.playTime) ? -1 : (playTime == another.playTime) ? 0
				: 1;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof Game) {
			Game game = (Game) o;
			result = id.equals(game.id);
		}
		return result;
	}

	@Override
	public int hashCode() {
		// id must hold a decimal integer, or parseInt throws; equal ids give equal hashes, which
		// matches equals.
		return Integer.parseInt(id);
	}
}

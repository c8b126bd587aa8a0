/*
 * Holds the game list that AutoFill fills under key game; the list is empty by default.
 */
package com.lin.inter;

import com.lin.util.AutoFill;

public class NesConfig {
	@AutoFill(key = "game", path = "")
	public Game[] games = new Game[0]; 
}

/*
 * Holds app-wide static state: a default 800 by 600 window, the current game, blue and red player
 * colors, and a view location that starts at 0.
 */
package com.games.hex;

import android.graphics.Color;

public class Global {
	public static int windowHeight = 600;
	public static int windowWidth = 800;
	public static final int GAME_LOCATION = 0;
	public static GameObject game = null;
	public static final int player1DefaultColor = Color.BLUE;
	public static final int player2DefaultColor = Color.RED;
	
	public static int viewLocation = GAME_LOCATION;
}

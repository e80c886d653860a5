/*
 * Defines what the Hex game needs from a player: turn, win, lose and move callbacks, a clock, a
 * name and color, and whether new game, undo and saving are supported.
 */
package com.games.hex;

import android.graphics.Point;

public interface PlayingEntity{

	void getPlayerTurn();

	void win();

	void lose();

	void quit();

	boolean giveUp();

	void endMove();

	long getTime();

	void setTime(long previousTime);

	void setMove(Object object, Point point);

	boolean supportsNewgame();

	void newgameCalled();

	String getName();
	void setName(String myName);
	boolean supportsUndo();
	void undoCalled();
	
	int getColor();
	void setColor(int color);
	boolean supportsSave();
	
}

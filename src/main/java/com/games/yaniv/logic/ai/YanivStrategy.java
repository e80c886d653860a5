/*
 * Defines the calls a computer player answers each turn: what to drop, whether to call Yaniv, and
 * which card to pick up.
 */
package com.games.yaniv.logic.ai;

import com.games.yaniv.logic.PlayingCard;

public interface YanivStrategy {

	public void decideDrop();

	public boolean decideYaniv();

	public PlayingCard decidePickUp();
}

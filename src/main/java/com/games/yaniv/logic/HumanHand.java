package com.games.yaniv.logic;

/*
 * The hand of the player on this device: its cards are shown and it selects its own drops.
 */
public class HumanHand extends Hand {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isHumanPlayer() {
        return true;
    }
}

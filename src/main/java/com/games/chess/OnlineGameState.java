package com.games.chess;

import java.io.Serializable;

/**
 * How an online chess game starts: the players' names (the one on this device is "YOU"), the last move's
 * squares (0x88 numbering: rank * 16 + file), the number of the next move, the side this device plays
 * (1 white, -1 black) and whether white is to move.
 */
public class OnlineGameState implements Serializable {

    private static final long serialVersionUID = 1L;

    public String blackName, whiteName;
    public int from, to, moveToBeMade, sideToMove;
    public boolean whiteToMove;
}

package com.games.hex;

import android.graphics.Point;

/**
 * A Hex player: on this device (HUMAN), the computer (AI) or the contact at the other end (NETWORK).
 * The game screen hears about turns and the end of the game through the Listener.
 */
public class Player implements PlayingEntity {

    public static final int HUMAN = 0, AI = 1, NETWORK = 2;

    public interface Listener {
        void onTurn(Player player);

        void onGameOver(Player player, boolean won);
    }

    private final int type, number;
    private final Listener listener;
    private String name;
    private int color;
    private long time;

    public Player(int type, int number, String name, Listener listener) {
        this.type = type;
        this.number = number;
        this.name = name;
        this.listener = listener;
        color = number == 1 ? Global.player1DefaultColor : Global.player2DefaultColor;
    }

    public int getType() {
        return type;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public void getPlayerTurn() {
        listener.onTurn(this);
    }

    @Override
    public void win() {
        listener.onGameOver(this, true);
    }

    @Override
    public void lose() {
        listener.onGameOver(this, false);
    }

    @Override
    public void quit() {
    }

    @Override
    public boolean giveUp() {
        return type == HUMAN;
    }

    @Override
    public void endMove() {
        time = System.currentTimeMillis();
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public void setTime(long previousTime) {
        time = previousTime;
    }

    /** A move of this player, from the board or from the relay. */
    @Override
    public void setMove(Object object, Point point) {
        Global.game.makeMove(number, point.x, point.y);
    }

    @Override
    public boolean supportsNewgame() {
        return type != NETWORK;
    }

    @Override
    public void newgameCalled() {
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String myName) {
        name = myName;
    }

    @Override
    public boolean supportsUndo() {
        return false;
    }

    @Override
    public void undoCalled() {
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public boolean supportsSave() {
        return false;
    }
}

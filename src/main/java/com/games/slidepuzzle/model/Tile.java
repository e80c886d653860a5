package com.games.slidepuzzle.model;

/**
 * Immutable: the number is fixed at construction.
 */
public class Tile {

    private final int number;

    public Tile(int number) {
        this.number = number;
    }

    public int number() {
        return number;
    }

}

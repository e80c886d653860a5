package com.games.slidepuzzle.model;

import java.util.Random;

/**
 * The 15-puzzle: tiles 1 to 15 and a blank (null) on a 4x4 board. A tile next to the blank slides into it;
 * the puzzle is solved when the tiles are in order with the blank last.
 */
public class Board {

    public static final int SIZE = 4;
    private final Tile[] tiles = new Tile[SIZE * SIZE];
    private int blank = SIZE * SIZE - 1;
    private int moves;

    public Board() {
        for (int i = 0; i < tiles.length - 1; i++) {
            tiles[i] = new Tile(i + 1);
        }
    }

    /** Mixes the tiles by random legal slides, so the puzzle stays solvable. */
    public void shuffle(Random random, int slides) {
        while (slides > 0 || isSolved()) {
            int[] next = {blank - 1, blank + 1, blank - SIZE, blank + SIZE};
            if (slide(next[random.nextInt(4)])) {
                slides--;
            }
        }
        moves = 0;
    }

    public Tile tileAt(int index) {
        return tiles[index];
    }

    public int moves() {
        return moves;
    }

    /** Slides the tile at the index into the blank when they are neighbours. */
    public boolean slide(int index) {
        if (index < 0 || index >= tiles.length) {
            return false;
        }
        int dr = Math.abs(index / SIZE - blank / SIZE), dc = Math.abs(index % SIZE - blank % SIZE);
        if (dr + dc != 1) {
            return false;
        }
        tiles[blank] = tiles[index];
        tiles[index] = null;
        blank = index;
        moves++;
        return true;
    }

    public boolean isSolved() {
        for (int i = 0; i < tiles.length - 1; i++) {
            if (tiles[i] == null || tiles[i].number() != i + 1) {
                return false;
            }
        }
        return true;
    }
}

package com.games.game2048;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 2048 on a 4x4 board: a move slides every tile as far as it goes; two equal tiles that meet merge once
 * into their sum, which is added to the score. After a move that changed the board a 2 (or, one time in
 * ten, a 4) appears on an empty cell. The game is over when no move changes the board.
 */
public class Board2048 {

    public static final int SIZE = 4;
    public static final int UP = 0, DOWN = 1, LEFT = 2, RIGHT = 3;
    private final int[][] cells = new int[SIZE][SIZE];
    private final Random random;
    private int score;

    public Board2048(Random random) {
        this.random = random;
    }

    public int get(int row, int col) {
        return cells[row][col];
    }

    public void set(int row, int col, int value) {
        cells[row][col] = value;
    }

    public int score() {
        return score;
    }

    public void addRandomTile() {
        List<int[]> empty = new ArrayList<int[]>();
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                if (cells[r][c] == 0) {
                    empty.add(new int[]{r, c});
                }
            }
        }
        if (!empty.isEmpty()) {
            int[] cell = empty.get(random.nextInt(empty.size()));
            cells[cell[0]][cell[1]] = random.nextInt(10) == 0 ? 4 : 2;
        }
    }

    /** Makes the move; returns whether the board changed (then a new tile was added). */
    public boolean move(int direction) {
        boolean changed = slide(direction, true);
        if (changed) {
            addRandomTile();
        }
        return changed;
    }

    private boolean slide(int direction, boolean apply) {
        boolean changed = false;
        for (int line = 0; line < SIZE; line++) {
            int[] values = new int[SIZE];
            for (int i = 0; i < SIZE; i++) {
                values[i] = cells[row(direction, line, i)][col(direction, line, i)];
            }
            int[] merged = new int[SIZE];
            int n = 0, gained = 0;
            for (int i = 0; i < SIZE; i++) {
                if (values[i] == 0) {
                    continue;
                }
                if (n > 0 && merged[n - 1] == values[i] && (gained & (1 << (n - 1))) == 0) {
                    merged[n - 1] *= 2;
                    gained |= 1 << (n - 1);
                    if (apply) {
                        score += merged[n - 1];
                    }
                } else {
                    merged[n++] = values[i];
                }
            }
            for (int i = 0; i < SIZE; i++) {
                if (merged[i] != values[i]) {
                    changed = true;
                    if (apply) {
                        cells[row(direction, line, i)][col(direction, line, i)] = merged[i];
                    }
                }
            }
        }
        return changed;
    }

    // The i-th cell of a line, counted from the side the tiles move to.
    private static int row(int direction, int line, int i) {
        return direction == UP ? i : direction == DOWN ? SIZE - 1 - i : line;
    }

    private static int col(int direction, int line, int i) {
        return direction == LEFT ? i : direction == RIGHT ? SIZE - 1 - i : line;
    }

    public boolean isGameOver() {
        for (int d = 0; d < 4; d++) {
            if (slide(d, false)) {
                return false;
            }
        }
        return true;
    }
}

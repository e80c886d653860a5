package com.games.hex;

import android.graphics.Point;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * A game of Hex on a SIZE x SIZE rhombus. Player 1 joins the left and right edges, player 2 the top and
 * bottom edges; players take turns placing one stone on an empty cell, player 1 first. A cell (x, y)
 * touches (x-1, y), (x+1, y), (x, y-1), (x, y+1), (x+1, y-1) and (x-1, y+1).
 */
public class GameObject {

    public static final int SIZE = 7;
    private static final int[][] NEIGHBOURS = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}, {1, -1}, {-1, 1}};

    private final int[][] board = new int[SIZE][SIZE];
    private final PlayingEntity[] players = new PlayingEntity[3];
    private final List<Point> moves = new ArrayList<Point>();
    private int currentPlayer = 1;
    private int winner;

    public GameObject(PlayingEntity player1, PlayingEntity player2) {
        players[1] = player1;
        players[2] = player2;
    }

    public PlayingEntity getPlayer(int number) {
        return players[number];
    }

    public int getCurrentPlayer() {
        return currentPlayer;
    }

    public int get(int x, int y) {
        return board[x][y];
    }

    public int getWinner() {
        return winner;
    }

    public boolean isOver() {
        return winner != 0;
    }

    /** Moves of the given player so far. */
    public int getMoveCount(int player) {
        return (moves.size() + (player == 1 ? 1 : 0)) / 2;
    }

    /** Places the player's stone if it is that player's turn and the cell is free; then checks for a win. */
    public boolean makeMove(int player, int x, int y) {
        if (isOver() || player != currentPlayer || x < 0 || y < 0 || x >= SIZE || y >= SIZE || board[x][y] != 0) {
            return false;
        }
        board[x][y] = player;
        moves.add(new Point(x, y));
        players[player].endMove();
        if (connects(player)) {
            winner = player;
            players[player].win();
            players[3 - player].lose();
        } else {
            currentPlayer = 3 - player;
            players[currentPlayer].getPlayerTurn();
        }
        return true;
    }

    /** Whether the player's stones join that player's two edges. */
    public boolean connects(int player) {
        boolean[][] seen = new boolean[SIZE][SIZE];
        ArrayDeque<int[]> queue = new ArrayDeque<int[]>();
        for (int i = 0; i < SIZE; i++) {
            int x = player == 1 ? 0 : i, y = player == 1 ? i : 0;
            if (board[x][y] == player) {
                seen[x][y] = true;
                queue.add(new int[]{x, y});
            }
        }
        while (!queue.isEmpty()) {
            int[] c = queue.poll();
            if ((player == 1 ? c[0] : c[1]) == SIZE - 1) {
                return true;
            }
            for (int[] d : NEIGHBOURS) {
                int x = c[0] + d[0], y = c[1] + d[1];
                if (x >= 0 && y >= 0 && x < SIZE && y < SIZE && !seen[x][y] && board[x][y] == player) {
                    seen[x][y] = true;
                    queue.add(new int[]{x, y});
                }
            }
        }
        return false;
    }

    /**
     * The computer's move: the empty cell on the player's cheapest path between its edges (own stones cost
     * nothing, empty cells one, the opponent's are walls), closest to the middle of that path.
     */
    public Point suggestMove(int player) {
        int[][] cost = new int[SIZE][SIZE];
        int[][][] from = new int[SIZE][SIZE][];
        for (int[] row : cost) {
            java.util.Arrays.fill(row, Integer.MAX_VALUE);
        }
        ArrayDeque<int[]> deque = new ArrayDeque<int[]>();
        for (int i = 0; i < SIZE; i++) {
            int x = player == 1 ? 0 : i, y = player == 1 ? i : 0;
            if (board[x][y] != 3 - player) {
                cost[x][y] = board[x][y] == player ? 0 : 1;
                if (cost[x][y] == 0) {
                    deque.addFirst(new int[]{x, y});
                } else {
                    deque.addLast(new int[]{x, y});
                }
            }
        }
        int[] end = null;
        while (!deque.isEmpty()) {
            int[] c = deque.poll();
            if ((player == 1 ? c[0] : c[1]) == SIZE - 1 && (end == null || cost[c[0]][c[1]] < cost[end[0]][end[1]])) {
                end = c;
            }
            for (int[] d : NEIGHBOURS) {
                int x = c[0] + d[0], y = c[1] + d[1];
                if (x < 0 || y < 0 || x >= SIZE || y >= SIZE || board[x][y] == 3 - player) {
                    continue;
                }
                int step = board[x][y] == player ? 0 : 1;
                if (cost[c[0]][c[1]] + step < cost[x][y]) {
                    cost[x][y] = cost[c[0]][c[1]] + step;
                    from[x][y] = c;
                    if (step == 0) {
                        deque.addFirst(new int[]{x, y});
                    } else {
                        deque.addLast(new int[]{x, y});
                    }
                }
            }
        }
        List<int[]> empty = new ArrayList<int[]>();
        for (int[] c = end; c != null; c = from[c[0]][c[1]]) {
            if (board[c[0]][c[1]] == 0) {
                empty.add(c);
            }
        }
        if (empty.isEmpty()) {
            for (int x = 0; x < SIZE; x++) {
                for (int y = 0; y < SIZE; y++) {
                    if (board[x][y] == 0) {
                        return new Point(x, y);
                    }
                }
            }
            return null;
        }
        int[] c = empty.get(empty.size() / 2);
        return new Point(c[0], c[1]);
    }
}

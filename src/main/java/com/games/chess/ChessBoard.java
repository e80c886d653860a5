package com.games.chess;

import java.util.ArrayList;
import java.util.List;

/**
 * Chess rules on a 0x88 board (square = rank * 16 + file, a1 = 0). Pieces are positive for white and negative
 * for black: 1 pawn, 2 knight, 3 bishop, 4 rook, 5 queen, 6 king. Covers castling, en passant and promotion
 * (to a queen); a move that leaves one's own king attacked is not legal.
 */
public class ChessBoard {

    public static final int PAWN = 1, KNIGHT = 2, BISHOP = 3, ROOK = 4, QUEEN = 5, KING = 6;
    private static final int[] KNIGHT_STEPS = {33, 31, 18, 14, -33, -31, -18, -14};
    private static final int[] KING_STEPS = {1, -1, 16, -16, 17, 15, -17, -15};
    private static final int[] BACK_RANK = {ROOK, KNIGHT, BISHOP, QUEEN, KING, BISHOP, KNIGHT, ROOK};

    private final int[] squares = new int[128];
    private int side = 1;
    private int enPassant = -1;
    /** Castling rights: white king side, white queen side, black king side, black queen side. */
    private final boolean[] castle = {true, true, true, true};

    public ChessBoard() {
        for (int f = 0; f < 8; f++) {
            squares[f] = BACK_RANK[f];
            squares[16 + f] = PAWN;
            squares[96 + f] = -PAWN;
            squares[112 + f] = -BACK_RANK[f];
        }
    }

    public int get(int square) {
        return squares[square];
    }

    public int sideToMove() {
        return side;
    }

    public static int square(int rank, int file) {
        return rank * 16 + file;
    }

    private static boolean on(int sq) {
        return (sq & 0x88) == 0;
    }

    /** Whether a piece of side `by` attacks the square. */
    public boolean attacked(int sq, int by) {
        int pawnFrom1 = sq - 15 * by, pawnFrom2 = sq - 17 * by;
        for (int p : new int[]{pawnFrom1, pawnFrom2}) {
            if (on(p) && squares[p] == PAWN * by) {
                return true;
            }
        }
        for (int s : KNIGHT_STEPS) {
            if (on(sq + s) && squares[sq + s] == KNIGHT * by) {
                return true;
            }
        }
        for (int s : KING_STEPS) {
            if (on(sq + s) && squares[sq + s] == KING * by) {
                return true;
            }
            boolean straight = s == 1 || s == -1 || s == 16 || s == -16;
            for (int t = sq + s; on(t); t += s) {
                int piece = squares[t];
                if (piece != 0) {
                    if (piece == QUEEN * by || piece == (straight ? ROOK : BISHOP) * by) {
                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }

    public boolean inCheck(int who) {
        for (int sq = 0; sq < 128; sq++) {
            if (on(sq) && squares[sq] == KING * who) {
                return attacked(sq, -who);
            }
        }
        return false;
    }

    /** The legal moves of the side to move, as {from, to}. */
    public List<int[]> legalMoves() {
        List<int[]> legal = new ArrayList<int[]>();
        for (int[] m : pseudoMoves()) {
            int[] saved = squares.clone();
            int savedEp = enPassant, savedSide = side;
            boolean[] savedCastle = castle.clone();
            apply(m[0], m[1]);
            if (!inCheck(savedSide)) {
                legal.add(m);
            }
            System.arraycopy(saved, 0, squares, 0, 128);
            System.arraycopy(savedCastle, 0, castle, 0, 4);
            enPassant = savedEp;
            side = savedSide;
        }
        return legal;
    }

    private List<int[]> pseudoMoves() {
        List<int[]> moves = new ArrayList<int[]>();
        for (int from = 0; from < 128; from++) {
            int piece = squares[from] * side;
            if (!on(from) || piece <= 0) {
                continue;
            }
            if (piece == PAWN) {
                int one = from + 16 * side;
                if (on(one) && squares[one] == 0) {
                    moves.add(new int[]{from, one});
                    int startRank = side == 1 ? 1 : 6;
                    if (from >> 4 == startRank && squares[one + 16 * side] == 0) {
                        moves.add(new int[]{from, one + 16 * side});
                    }
                }
                for (int t : new int[]{one - 1, one + 1}) {
                    if (on(t) && (squares[t] * side < 0 || t == enPassant)) {
                        moves.add(new int[]{from, t});
                    }
                }
            } else if (piece == KNIGHT || piece == KING) {
                for (int s : piece == KNIGHT ? KNIGHT_STEPS : KING_STEPS) {
                    if (on(from + s) && squares[from + s] * side <= 0) {
                        moves.add(new int[]{from, from + s});
                    }
                }
                if (piece == KING) {
                    int base = side == 1 ? 0 : 112, right = side == 1 ? 0 : 2;
                    if (from == base + 4 && !attacked(from, -side)) {
                        if (castle[right] && squares[base + 5] == 0 && squares[base + 6] == 0 && !attacked(base + 5, -side)) {
                            moves.add(new int[]{from, base + 6});
                        }
                        if (castle[right + 1] && squares[base + 3] == 0 && squares[base + 2] == 0 && squares[base + 1] == 0
                                && !attacked(base + 3, -side)) {
                            moves.add(new int[]{from, base + 2});
                        }
                    }
                }
            } else {
                for (int s : KING_STEPS) {
                    boolean straight = s == 1 || s == -1 || s == 16 || s == -16;
                    if ((piece == ROOK && !straight) || (piece == BISHOP && straight)) {
                        continue;
                    }
                    for (int t = from + s; on(t) && squares[t] * side <= 0; t += s) {
                        moves.add(new int[]{from, t});
                        if (squares[t] != 0) {
                            break;
                        }
                    }
                }
            }
        }
        return moves;
    }

    private void apply(int from, int to) {
        int piece = squares[from];
        if (Math.abs(piece) == PAWN && to == enPassant) {
            squares[to - 16 * side] = 0;
        }
        if (Math.abs(piece) == KING && Math.abs(to - from) == 2) {
            int rookFrom = to > from ? from + 3 : from - 4, rookTo = to > from ? from + 1 : from - 1;
            squares[rookTo] = squares[rookFrom];
            squares[rookFrom] = 0;
        }
        enPassant = Math.abs(piece) == PAWN && Math.abs(to - from) == 32 ? (from + to) / 2 : -1;
        squares[to] = piece;
        squares[from] = 0;
        if (Math.abs(piece) == PAWN && (to >> 4 == 7 || to >> 4 == 0)) {
            squares[to] = QUEEN * side;
        }
        for (int i = 0; i < 4; i++) {
            int corner = new int[]{7, 0, 119, 112}[i], king = i < 2 ? 4 : 116;
            if (from == king || from == corner || to == corner) {
                castle[i] = false;
            }
        }
        side = -side;
    }

    /** Makes the move if it is legal for the side to move. */
    public boolean move(int from, int to) {
        for (int[] m : legalMoves()) {
            if (m[0] == from && m[1] == to) {
                apply(from, to);
                return true;
            }
        }
        return false;
    }

    public boolean isCheckmate() {
        return legalMoves().isEmpty() && inCheck(side);
    }

    public boolean isStalemate() {
        return legalMoves().isEmpty() && !inCheck(side);
    }
}

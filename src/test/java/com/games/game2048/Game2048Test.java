package com.games.game2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class Game2048Test {

    @Test
    public void equalTilesMergeOnceAndScore() {
        Game2048Activity game = Robolectric.buildActivity(Game2048Activity.class).setup().get();
        Board2048 board = game.getBoard();
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                board.set(r, c, 0);
            }
        }
        board.set(0, 0, 2);
        board.set(0, 1, 2);
        board.set(0, 2, 2);
        board.set(0, 3, 2);
        game.findViewById(R.id.move_left).performClick();
        assertEquals(4, board.get(0, 0));
        assertEquals(4, board.get(0, 1));
        assertEquals("Score : 8", ((TextView) game.findViewById(R.id.score_2048)).getText().toString());
    }

    @Test
    public void aFullBoardWithoutEqualNeighboursIsOver() {
        Board2048 board = new Board2048(new Random(1));
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                board.set(r, c, (r + c) % 2 == 0 ? 2 : 4);
            }
        }
        assertTrue(board.isGameOver());
        assertFalse(board.move(Board2048.LEFT));
        board.set(3, 3, 4);
        assertFalse(board.isGameOver());
    }
}

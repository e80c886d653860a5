package com.games.slidepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridLayout;

import com.games.slidepuzzle.model.Board;
import com.norvinex.R;
import com.norvinex.SocialTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SlidePuzzleGameTest extends SocialTest {

    @Test
    public void slidingTheLastTileHomeSolvesThePuzzle() throws Exception {
        SlidePuzzleGame game = tap(games(), R.id.layout_games, "15-Puzzle", SlidePuzzleGame.class);
        assertTrue(!game.getBoard().isSolved());
        Board nearlySolved = new Board();
        nearlySolved.slide(14);
        ReflectionHelpers.setField(game, "board", nearlySolved);
        GridLayout grid = game.findViewById(R.id.puzzle_grid);
        grid.getChildAt(12).performClick();
        assertTrue(!nearlySolved.isSolved());
        grid.getChildAt(15).performClick();
        assertTrue(nearlySolved.isSolved());
        assertEquals("You solved the puzzle in 2 moves.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(result.getStringExtra("json").contains("\"moves\":2"));
    }
}

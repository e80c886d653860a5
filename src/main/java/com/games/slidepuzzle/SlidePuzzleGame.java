package com.games.slidepuzzle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.games.OfflineResult;
import com.games.slidepuzzle.model.Board;
import com.games.slidepuzzle.model.Tile;
import com.norvinex.R;

import java.util.Random;

//The 15-puzzle: tap a tile next to the gap to slide it; put the tiles in order. A solved puzzle's moves and
//time go to the day's rankings.
public class SlidePuzzleGame extends AppCompatActivity {

    private Board board;
    private GridLayout grid;
    private TextView movesView;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_puzzle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_puzzle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("15-Puzzle");
        grid = (GridLayout) findViewById(R.id.puzzle_grid);
        movesView = (TextView) findViewById(R.id.puzzle_moves);
        board = new Board();
        board.shuffle(new Random(), 200);
        startTime = System.currentTimeMillis();
        for (int i = 0; i < Board.SIZE * Board.SIZE; i++) {
            final int index = i;
            Button cell = new Button(this);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!board.isSolved() && board.slide(index)) {
                        redraw();
                        if (board.isSolved()) {
                            solved();
                        }
                    }
                }
            });
            grid.addView(cell);
        }
        redraw();
    }

    public Board getBoard() {
        return board;
    }

    private void redraw() {
        for (int i = 0; i < grid.getChildCount(); i++) {
            Tile tile = board.tileAt(i);
            Button cell = (Button) grid.getChildAt(i);
            cell.setText(tile == null ? "" : "" + tile.number());
            cell.setVisibility(tile == null ? View.INVISIBLE : View.VISIBLE);
        }
        movesView.setText("Moves : " + board.moves());
    }

    private void solved() {
        long duration = System.currentTimeMillis() - startTime;
        OfflineResult.post(this, "puzzle", "4", "moves", board.moves(), duration);
        new AlertDialog.Builder(this).setTitle("Solved!").setMessage("You solved the puzzle in " + board.moves() + " moves.")
                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
    }
}

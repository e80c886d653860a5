package com.games.game2048;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.games.OfflineResult;
import com.norvinex.R;

import java.util.Random;

//2048: the arrows slide the tiles; equal tiles merge and add to the score. When no move is left the score
//and time go to the day's rankings.
public class Game2048Activity extends AppCompatActivity implements View.OnClickListener {

    private static final int[] COLORS = {0xFFCDC1B4, 0xFFEEE4DA, 0xFFEDE0C8, 0xFFF2B179, 0xFFF59563, 0xFFF67C5F, 0xFFF65E3B,
            0xFFEDCF72, 0xFFEDCC61, 0xFFEDC850, 0xFFEDC53F, 0xFFEDC22E};
    private Board2048 board;
    private GridLayout grid;
    private TextView scoreView;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_2048);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_2048);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("2048");
        grid = (GridLayout) findViewById(R.id.grid_2048);
        scoreView = (TextView) findViewById(R.id.score_2048);
        for (int id : new int[]{R.id.move_up, R.id.move_down, R.id.move_left, R.id.move_right}) {
            findViewById(id).setOnClickListener(this);
        }
        for (int i = 0; i < Board2048.SIZE * Board2048.SIZE; i++) {
            TextView cell = new TextView(this);
            cell.setMinimumWidth(120);
            cell.setMinimumHeight(120);
            cell.setGravity(android.view.Gravity.CENTER);
            grid.addView(cell);
        }
        board = new Board2048(new Random());
        board.addRandomTile();
        board.addRandomTile();
        startTime = System.currentTimeMillis();
        redraw();
    }

    public Board2048 getBoard() {
        return board;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int direction = id == R.id.move_up ? Board2048.UP : id == R.id.move_down ? Board2048.DOWN
                : id == R.id.move_left ? Board2048.LEFT : Board2048.RIGHT;
        if (board.move(direction)) {
            redraw();
            if (board.isGameOver()) {
                OfflineResult.post(this, "2048", "5", "score", board.score(), System.currentTimeMillis() - startTime);
                new AlertDialog.Builder(this).setTitle("Game over").setMessage("Your score: " + board.score())
                        .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setCancelable(false).show();
            }
        }
    }

    public void redraw() {
        for (int i = 0; i < grid.getChildCount(); i++) {
            int value = board.get(i / Board2048.SIZE, i % Board2048.SIZE);
            TextView cell = (TextView) grid.getChildAt(i);
            cell.setText(value == 0 ? "" : "" + value);
            cell.setBackgroundColor(COLORS[Math.min(COLORS.length - 1, value == 0 ? 0 : Integer.numberOfTrailingZeros(value))]);
        }
        scoreView.setText("Score : " + board.score());
    }
}

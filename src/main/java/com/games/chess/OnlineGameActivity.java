package com.games.chess;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.banking.ChatDatabase;
import com.norvinex.R;
import com.norvinex.services.StatusService;

import org.json.JSONException;
import org.json.JSONObject;

//Chess with a contact: the inviter plays white, the invitee black with the board turned round. Tap one of your
//pieces, then its target square; the move goes through the conversation relay as "move;<from>;<to>". The
//winner by checkmate (or by the other's resignation) reports the game and its stake.
public class OnlineGameActivity extends AppCompatActivity {

    public static boolean active = false;
    private static final String[] GLYPHS = {"", "\u2659", "\u2658", "\u2657", "\u2656", "\u2655", "\u2654"};
    private final ChessBoard board = new ChessBoard();
    private OnlineGameState state;
    private String remoteContact, displayname, transactionId;
    private boolean flipped, finished;
    private int selected = -1;
    private int mSequenceNumber = 0, mReceiverSequenceNumber = 0;
    private GridLayout grid;
    private TextView statusView;
    private SessionManager session;
    private BroadcastReceiver moveListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_chess);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_chess);
        setSupportActionBar(toolbar);
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        state = (OnlineGameState) getIntent().getSerializableExtra("onlineGameState");
        remoteContact = getIntent().getStringExtra("contact");
        displayname = getIntent().getStringExtra("name");
        transactionId = getIntent().getStringExtra("transactionId");
        flipped = "true".equals(getIntent().getStringExtra("flipped"));
        getSupportActionBar().setTitle(state.whiteName + " vs " + state.blackName);
        statusView = (TextView) findViewById(R.id.chess_status);
        grid = (GridLayout) findViewById(R.id.chess_grid);
        for (int i = 0; i < 64; i++) {
            final int sq = squareAt(i);
            TextView cell = new TextView(this);
            cell.setMinimumWidth(80);
            cell.setMinimumHeight(80);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(24);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSquareTapped(sq);
                }
            });
            grid.addView(cell);
        }

        final String intentaction = "com.iflye.app.appchess." + remoteContact;
        IntentFilter filter = new IntentFilter(intentaction);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        moveListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra("action");
                if ("cancel".equalsIgnoreCase(action)) {
                    gameOver(true, displayname + "  resign the game");
                    return;
                }
                if ("activeStatus".equalsIgnoreCase(action)) {
                    return;
                }
                int sequence = intent.getIntExtra("sequence", 0);
                String msg = intent.getStringExtra("content");
                if (sequence > mReceiverSequenceNumber && msg != null && msg.startsWith("move;")) {
                    mReceiverSequenceNumber = sequence;
                    String[] parts = msg.split(";");
                    if (board.move(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))) {
                        state.from = Integer.parseInt(parts[1]);
                        state.to = Integer.parseInt(parts[2]);
                        afterMove();
                    }
                }
            }
        };
        registerReceiver(moveListener, filter, Utility.BROADCAST_PERMISSION, null);
        redraw();
    }

    //Grid cell i (row by row from the top) shows this square; white sits at the bottom unless flipped.
    private int squareAt(int i) {
        int row = i / 8, col = i % 8;
        return flipped ? ChessBoard.square(row, 7 - col) : ChessBoard.square(7 - row, col);
    }

    public ChessBoard getBoard() {
        return board;
    }

    private void onSquareTapped(int sq) {
        if (finished || board.sideToMove() != state.sideToMove) {
            return;
        }
        if (board.get(sq) * state.sideToMove > 0) {
            selected = sq;
        } else if (selected >= 0) {
            int from = selected;
            selected = -1;
            if (board.move(from, sq)) {
                state.from = from;
                state.to = sq;
                send("move;" + from + ";" + sq, "chat");
                afterMove();
                return;
            }
        }
        redraw();
    }

    private void afterMove() {
        state.moveToBeMade++;
        redraw();
        if (board.isCheckmate()) {
            boolean iWon = board.sideToMove() != state.sideToMove;
            gameOver(iWon, iWon ? "Checkmate, you won!" : "Checkmate, " + displayname + " won!");
        } else if (board.isStalemate()) {
            gameOver(false, "Stalemate, a draw.");
        }
    }

    private void redraw() {
        for (int i = 0; i < 64; i++) {
            int sq = squareAt(i), piece = board.get(sq);
            TextView cell = (TextView) grid.getChildAt(i);
            cell.setText(GLYPHS[Math.abs(piece)]);
            cell.setTextColor(piece > 0 ? Color.WHITE : Color.BLACK);
            boolean light = ((sq >> 4) + (sq & 7)) % 2 == 1;
            cell.setBackgroundColor(sq == selected ? 0xFF64B5F6 : sq == state.from || sq == state.to ? 0xFFFFF176 : light ? 0xFFBCAAA4 : 0xFF6D4C41);
        }
        boolean mine = board.sideToMove() == state.sideToMove;
        statusView.setText((mine ? "YOUR TURN" : displayname + "  Turn") + (board.inCheck(board.sideToMove()) ? " - Check!" : ""));
    }

    private void gameOver(boolean won, String message) {
        if (finished) {
            return;
        }
        finished = true;
        statusView.setText(message);
        ChatDatabase.createInstance(this);
        ChatDatabase.getInstance().addTextMessage(remoteContact, displayname, "1", (won ? "You won" : "You did not win") + " the Chess game with " + displayname,
                "2", "3", System.currentTimeMillis() + "", "chat", session.getUserMobile());
        if (won) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("phone", session.getUserMobile());
                jsonObject.put("password", session.getUserPassword());
                jsonObject.put("gamename", "Chess");
                jsonObject.put("gamenumber", "1");
                jsonObject.put("opponent", remoteContact);
                jsonObject.put("transactionid", transactionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, StatusService.class);
            intent.putExtra("HAS_URL", true);
            intent.putExtra("URL", "https://api.example/app/diyogameupdate");
            intent.putExtra("json", jsonObject.toString());
            startService(intent);
        }
        new AlertDialog.Builder(this).setTitle("Game Over").setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {
        if (!finished) {
            finished = true;
            send("", "cancel");
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        unregisterReceiver(moveListener);
    }

    private void send(String msg, String action) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("to", remoteContact);
            jsonObject.put("type", "1");
            jsonObject.put("msg", msg);
            jsonObject.put("password", session.getUserPassword());
            jsonObject.put("appName", "chess");
            jsonObject.put("action", action);
            jsonObject.put("ptype", "1");
            jsonObject.put("sequence", ++mSequenceNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SendMove().execute("https://shop1.chessapp.example/app/ConversationMessage", jsonObject.toString());
    }

    private class SendMove extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return Utility.POST(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            Utility.printLog("OnlineGameActivity send result=" + result);
        }
    }
}

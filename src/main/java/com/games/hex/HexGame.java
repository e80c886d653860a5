package com.games.hex;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.banking.ChatDatabase;
import com.games.OfflineResult;
import com.norvinex.R;
import com.norvinex.services.StatusService;

import org.json.JSONException;
import org.json.JSONObject;

//Hex against the computer (contact "computer") or a contact: tap a cell to place a stone; blue (player 1)
//joins left and right, red (player 2) top and bottom. Online moves travel through the conversation relay;
//the winner reports the game, an offline win goes to the day's rankings.
public class HexGame extends AppCompatActivity implements Player.Listener, HexBoardView.OnCellTapListener {

    public static boolean active = false;
    private String remoteContact, displayname, transactionId;
    private boolean offline, finished;
    private Player localPlayer;
    private HexBoardView boardView;
    private TextView statusView;
    private SessionManager session;
    private BroadcastReceiver moveListener;
    private final Handler handler = new Handler();
    private int mSequenceNumber = 0, mReceiverSequenceNumber = 0;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hex);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_hex);
        setSupportActionBar(toolbar);
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        remoteContact = getIntent().getStringExtra("contact");
        displayname = getIntent().getStringExtra("name");
        transactionId = getIntent().getStringExtra("transactionId");
        int me = getIntent().getIntExtra("player", 1);
        offline = "computer".equalsIgnoreCase(remoteContact);
        getSupportActionBar().setTitle("Hex with " + displayname);
        statusView = (TextView) findViewById(R.id.hex_status);
        boardView = (HexBoardView) findViewById(R.id.hex_board);
        boardView.setOnCellTapListener(this);

        localPlayer = new Player(Player.HUMAN, me, "YOU", this);
        Player other = new Player(offline ? Player.AI : Player.NETWORK, 3 - me, displayname, this);
        Global.game = me == 1 ? new GameObject(localPlayer, other) : new GameObject(other, localPlayer);
        startTime = System.currentTimeMillis();

        if (!offline) {
            final String intentaction = "com.games.hex." + remoteContact;
            IntentFilter filter = new IntentFilter(intentaction);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            moveListener = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getStringExtra("action");
                    if ("cancel".equalsIgnoreCase(action)) {
                        opponentResigned();
                        return;
                    }
                    int sequence = intent.getIntExtra("sequence", 0);
                    if (sequence > 0 && sequence > mReceiverSequenceNumber && intent.hasExtra("xvalue")) {
                        mReceiverSequenceNumber = sequence;
                        Global.game.getPlayer(3 - localPlayer.getNumber())
                                .setMove(null, new Point(intent.getIntExtra("xvalue", 0), intent.getIntExtra("yvalue", 0)));
                        boardView.invalidate();
                    }
                }
            };
            registerReceiver(moveListener, filter, Utility.BROADCAST_PERMISSION, null);
        }
        Global.game.getPlayer(1).getPlayerTurn();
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
        if (moveListener != null) {
            unregisterReceiver(moveListener);
        }
    }

    @Override
    public void onCellTapped(int x, int y) {
        GameObject game = Global.game;
        if (game.getCurrentPlayer() == localPlayer.getNumber() && !game.isOver() && game.get(x, y) == 0) {
            localPlayer.setMove(null, new Point(x, y));
            boardView.invalidate();
            if (!offline) {
                send("move", x, y, "chat");
            }
        }
    }

    @Override
    public void onTurn(final Player player) {
        if (player.getType() == Player.AI) {
            statusView.setText(displayname + " is thinking...");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    player.setMove(null, Global.game.suggestMove(player.getNumber()));
                    boardView.invalidate();
                }
            });
        } else {
            statusView.setText(player == localPlayer ? "YOUR TURN" : displayname + "  Turn");
        }
    }

    @Override
    public void onGameOver(Player player, boolean won) {
        if (player != localPlayer || finished) {
            return;
        }
        finished = true;
        String result = won ? "You won the Hex game with " + displayname : "You lost the Hex game with " + displayname;
        statusView.setText(won ? "You won!" : displayname + " won!");
        if (won && offline) {
            OfflineResult.post(this, "hex", "3", "moves", Global.game.getMoveCount(localPlayer.getNumber()), System.currentTimeMillis() - startTime);
        } else if (!offline) {
            ChatDatabase.createInstance(this);
            ChatDatabase.getInstance().addTextMessage(remoteContact, displayname, "1", result, "2", "3", System.currentTimeMillis() + "", "chat", session.getUserMobile());
            if (won) {
                reportWin();
            }
        }
        new AlertDialog.Builder(this).setTitle("Game Over").setMessage(won ? "You won!" : displayname + " won!")
                .setCancelable(false).setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    private void opponentResigned() {
        if (finished) {
            return;
        }
        finished = true;
        reportWin();
        new AlertDialog.Builder(this).setTitle("Match Resign").setMessage(displayname + "  resign the game")
                .setCancelable(false).setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    //The winner settles the stake of the game.
    private void reportWin() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", session.getUserMobile());
            jsonObject.put("password", session.getUserPassword());
            jsonObject.put("gamename", "Hex");
            jsonObject.put("gamenumber", "3");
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

    @Override
    public void onBackPressed() {
        if (!offline && !finished) {
            finished = true;
            send("", 0, 0, "cancel");
        }
        super.onBackPressed();
    }

    private void send(String msg, int x, int y, String action) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("to", remoteContact);
            jsonObject.put("type", "1");
            jsonObject.put("msg", msg);
            jsonObject.put("password", session.getUserPassword());
            jsonObject.put("appName", "hex");
            jsonObject.put("action", action);
            jsonObject.put("ptype", "1");
            jsonObject.put("xvalue", "" + x);
            jsonObject.put("yvalue", "" + y);
            jsonObject.put("sequence", ++mSequenceNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SendMove().execute("https://api.example/app/ConversationMessage", jsonObject.toString());
    }

    private class SendMove extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return Utility.POST(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            Utility.printLog("HexGame send result=" + result);
        }
    }
}

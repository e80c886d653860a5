package com.games.yaniv.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.games.yaniv.exceptions.InvalidDropException;
import com.games.yaniv.exceptions.YanivPersistenceException;
import com.games.yaniv.logic.GameData;
import com.games.yaniv.logic.GameData.GAME_INPUT_MODE;
import com.games.yaniv.logic.GameData.GAME_STATES;
import com.games.yaniv.logic.Hand;
import com.games.yaniv.logic.PickupMethod;
import com.games.yaniv.logic.PlayingCard;
import com.games.yaniv.logic.Turn;
import com.games.yaniv.utils.MutableMediaPlayer;
import com.norvinex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * Yaniv against the computer: the offline twin of Yaniv. The player drops cards (one, a set or a run)
 * and picks up from the deck or the thrown cards; the computer plays its turn at once. A player whose
 * cards sum to 7 or less may call Yaniv; the lowest hand wins the round. A player beating the computer
 * in the match has the result posted for the rankings.
 */
public class YanivOfflineGame extends AppCompatActivity {

    private GameData gameData;
    private String displayname;
    private long startTime;
    private PlayingCard[] tempThrownArr;
    private TextView headingView, nextPlayerBtn;
    private Button yanivBtn;
    private ImageView deckImg;
    private ImageView[] p1Cards, o2Cards, thrownCardsImgs;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.table);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_yaniv);
        setSupportActionBar(toolbar);
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        displayname = getIntent().getStringExtra("name");
        GAME_STATES state = (GAME_STATES) getIntent().getSerializableExtra("state");
        GameData.matchLosingScore = getSharedPreferences(SettingsDialog.PREFS_NAME, Context.MODE_MULTI_PROCESS).getInt("yaniv_loosing_score", 50);
        getSupportActionBar().setTitle("Match loosing score:" + GameData.matchLosingScore);

        headingView = (TextView) findViewById(R.id.headingText);
        nextPlayerBtn = (TextView) findViewById(R.id.NextPlayer);
        yanivBtn = (Button) findViewById(R.id.PerformYaniv);
        deckImg = (ImageView) findViewById(R.id.deck);
        p1Cards = views(R.id.p1c1, R.id.p1c2, R.id.p1c3, R.id.p1c4, R.id.p1c5);
        o2Cards = views(R.id.o2c1, R.id.o2c2, R.id.o2c3, R.id.o2c4, R.id.o2c5);
        thrownCardsImgs = views(R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5);

        boolean firstRun = state != GAME_STATES.resume;
        gameData = GameData.getInstance(firstRun, false, getApplicationContext(), null);
        GameData.PLAYER_NAMES[0] = "YOU";
        GameData.PLAYER_NAMES[2] = displayname;
        gameData.getP1Hand().bindGraphicComponents((LinearLayout) findViewById(R.id.bottom), p1Cards, (TextView) findViewById(R.id.p1Name), GameData.PLAYER_NAMES[0]);
        gameData.getO2Hand().bindGraphicComponents((LinearLayout) findViewById(R.id.topRow), o2Cards, (TextView) findViewById(R.id.o2Name), GameData.PLAYER_NAMES[2]);
        gameData.getTurn().addOnTurnEndedListener(new Turn.OnTurnStartedListener<Hand>() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onTurnStarted(Hand hand) {
                turnStartedHandler(hand);
            }
        });
        gameData.getO2Hand().setSwitchCardsListener(new Hand.SwitchCardsListener() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onSwitchCards(Hand hand) throws InvalidDropException {
                tempThrownArr = hand.drop();
                finishTurn(hand, PickupMethod.decidePickup);
            }
        });
        gameData.getO2Hand().setAttemptYanivListener(new Hand.AttemptYanivListener() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onAttemptYaniv(Hand hand) {
                hand.setPerformedYaniv(true);
                performYaniv(hand);
            }
        });
        if (firstRun) {
            dealCards();
        }
        startTime = System.currentTimeMillis();

        for (int i = 0; i < 5; i++) {
            final int index = i;
            p1Cards[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPlayersTurn()) {
                        MutableMediaPlayer.play(YanivOfflineGame.this, R.raw.pop);
                        gameData.getP1Hand().changeSelectionStateOnCard(index);
                        redrawHand(gameData.getP1Hand());
                    }
                }
            });
        }
        deckImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p1Pickup(PickupMethod.fromDeck);
            }
        });
        thrownCardsImgs[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p1Pickup(PickupMethod.fromThrown);
            }
        });
        yanivBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlayersTurn()) {
                    gameData.getP1Hand().setPerformedYaniv(true);
                    performYaniv(gameData.getP1Hand());
                }
            }
        });
        redrawAll();
        redrawButtons(gameData.getP1Hand());
    }

    private ImageView[] views(int... ids) {
        ImageView[] views = new ImageView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = (ImageView) findViewById(ids[i]);
        }
        return views;
    }

    private boolean isPlayersTurn() {
        return gameData.getGameInputMode() == GAME_INPUT_MODE.running && ((Hand) gameData.getTurn().peek()).isHumanPlayer();
    }

    private void dealCards() {
        MutableMediaPlayer.play(this, R.raw.shuffle);
        for (int i = 0; i < 5; i++) {
            for (Hand hand : gameData.getPlayersInOrder()) {
                hand.addCard(gameData.getDeck().popTopCard());
            }
        }
        gameData.getThrownCards().push(gameData.getDeck().popTopCard());
        gameData.setFirstDeal(false);
    }

    //The player drops the selected cards, then picks up; then it is the computer's turn.
    private void p1Pickup(PickupMethod method) {
        if (!isPlayersTurn()) {
            return;
        }
        Hand hand = gameData.getP1Hand();
        if (hand.hasSelectedCard()) {
            try {
                tempThrownArr = hand.drop();
                hand.setCanPickup(true);
            } catch (InvalidDropException e) {
                new AlertDialog.Builder(this).setTitle("You Can't Drop This!").setMessage("Reason: " + e.getMessage())
                        .setPositiveButton(R.string.label_ok, null).show();
                return;
            }
        }
        if (!hand.canPickup()) {
            new ErrorMessageDialog(this).show();
            return;
        }
        MutableMediaPlayer.play(this, R.raw.pop);
        finishTurn(hand, method);
        gameData.getTurn().next();
    }

    private void finishTurn(Hand hand, PickupMethod method) {
        int deckBefore = gameData.getDeck().count();
        hand.pickup(method);
        boolean fromThrown = deckBefore == gameData.getDeck().count();
        gameData.getThrownCards().pushMulti(tempThrownArr);
        hand.setCanPickup(false);
        hand.setCanDrop(true);
        headingView.setText(hand.getPlayerName() + " dropped " + tempThrownArr.length + " card" + (tempThrownArr.length > 1 ? "s" : "")
                + " and picked up from the " + (fromThrown ? "thrown cards" : "deck"));
        redrawAll();
    }

    private void turnStartedHandler(Hand hand) {
        if (!hand.isHumanPlayer()) {
            nextPlayerBtn.setText(hand.getPlayerName() + "  Turn");
            try {
                hand.attemptYaniv();
                if (!hand.hasPerformedYaniv()) {
                    hand.switchCards();
                    gameData.getTurn().next();
                }
            } catch (InvalidDropException e) {
                Utility.printLog("YanivOfflineGame", e.getMessage());
            }
        } else {
            nextPlayerBtn.setText("YOUR  TURN");
            redrawButtons(hand);
        }
    }

    //Both hands are shown; the lowest sum wins the round.
    private void performYaniv(Hand yanivingHand) {
        gameData.setGameInputMode(GAME_INPUT_MODE.paused);
        gameData.getO2Hand().setShouldCardsBeShown(true);
        for (Hand hand : gameData.getPlayersInOrder()) {
            hand.setHandLabel(hand.getPlayerName() + ": " + hand.sumCards());
        }
        redrawAll();
        headingView.setText(yanivingHand.getPlayerName() + " called Yaniv!");
        List<Hand> byPosition = new ArrayList<Hand>(gameData.getPlayersInOrder());
        Collections.sort(byPosition);
        final Hand winningHand = byPosition.get(0);
        winningHand.setWonRound(true);
        gameData.addRoundScores();
        if (gameData.isMatchWon()) {
            List<Hand> byScore = new ArrayList<Hand>(gameData.getPlayersInOrder());
            Collections.sort(byScore, new Comparator<Hand>() {
                public int compare(Hand h1, Hand h2) {
                    return h1.getSumScores() - h2.getSumScores();
                }
            });
            new ScoresAlertDialog(this, gameData.getScoreRepresentation(), byScore.get(0), new ScoresAlertDialog.OkButtonHandler() {
                @Override
                public void afterScoreShown(Hand hand) {
                    finish();
                }
            }, true, false, displayname, session.getUserName(), session.getUserMobile(), session.getUserPassword(),
                    System.currentTimeMillis() - startTime).show();
        } else {
            new ScoresAlertDialog(this, gameData.getScoreRepresentation(), winningHand, new ScoresAlertDialog.OkButtonHandler() {
                @Override
                public void afterScoreShown(Hand hand) {
                    gameData.startNewGame(winningHand, false, null);
                    for (Hand h : gameData.getPlayersInOrder()) {
                        h.setHandLabel(h.getPlayerName());
                    }
                    dealCards();
                    redrawAll();
                    headingView.setText("Starting game number " + (gameData.getCurrentGameNumber() + 1));
                    gameData.getTurn().fireTurnStartEvent(winningHand);
                }
            }, false, !winningHand.isHumanPlayer()).show();
        }
    }

    private void redrawButtons(Hand currentPlayer) {
        yanivBtn.setVisibility(!gameData.isFirstDeal() && currentPlayer.canYaniv() ? View.VISIBLE : View.GONE);
    }

    private void redrawHand(Hand hand) {
        ImageView[] cardView = hand.getCardsViews();
        for (int i = 0; i < 5; i++) {
            PlayingCard card = hand.getCardByLocation(i);
            if (card != null) {
                cardView[i].setVisibility(View.VISIBLE);
                cardView[i].setImageResource(hand.shouldCardsBeShown() ? card.getImageResourceId() : R.drawable.back);
                if (hand.isHumanPlayer()) {
                    ((LinearLayout.LayoutParams) cardView[i].getLayoutParams()).bottomMargin = hand.isCardSelected(i) ? 100 : 0;
                }
            } else {
                cardView[i].setVisibility(View.INVISIBLE);
            }
        }
        hand.getHandLabelView().setText(hand.getHandLabel());
        hand.getContainer().requestLayout();
    }

    private void redrawAll() {
        for (Hand hand : gameData.getPlayersInOrder()) {
            redrawHand(hand);
        }
        PlayingCard[] cards = gameData.getThrownCards().peekTopFive();
        for (int i = 0; i < cards.length; i++) {
            thrownCardsImgs[i].setVisibility(cards[i] != null ? View.VISIBLE : View.INVISIBLE);
            thrownCardsImgs[i].setImageResource(cards[i] != null ? cards[i].getImageResourceId() : R.drawable.back);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            gameData.save(getApplicationContext());
        } catch (YanivPersistenceException e) {
            Utility.printLog("YanivOfflineGame", "could not save state");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_yaniv, menu);
        menu.findItem(R.id.chat).setVisible(false);
        menu.findItem(R.id.help).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.settings:
                new SettingsDialog(this).show();
                return true;
            case R.id.view_scroes:
                new ScoresAlertDialog(this, gameData.getScoreRepresentation(), null, null, false, false).show();
                return true;
            case R.id.exit:
                new AlertDialog.Builder(this).setTitle("QUIT GAME? ").setMessage("do you want to quit the game? ")
                        .setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton(R.string.label_no, null).show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

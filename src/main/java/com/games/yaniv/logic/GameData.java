package com.games.yaniv.logic;

import android.content.Context;

import com.games.yaniv.exceptions.YanivPersistenceException;
import com.games.yaniv.logic.ai.BasicYanivStrategy;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * A Yaniv match between the player (P1) and one opponent (O2): deck, thrown cards, turn and scores.
 * A match is lost by the first player whose score reaches the match losing score.
 */
public class GameData implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String FILE_NAME = "yaniv_game.dat";

    public enum GAME_STATES {start, resume}

    public enum GAME_INPUT_MODE {running, paused}

    /** Names of the four seats: [0] is the player, [2] the opponent. */
    public static String[] PLAYER_NAMES = {"YOU", "", "", ""};
    /** The score at which a player loses the match. */
    public static int matchLosingScore = 50;

    private static GameData instance;

    public int currentGameNumber;
    /** The cards that refilled the empty deck on the last pickup, as a deck string. */
    public String refilldeck = "";
    private final Hand p1Hand;
    private final Hand o2Hand;
    private final ArrayList<Hand> players = new ArrayList<Hand>();
    private final Turn turn;
    private Deck deck;
    private Pile thrownCards = new Pile();
    private GAME_INPUT_MODE gameInputMode = GAME_INPUT_MODE.running;
    private boolean firstDeal = true;

    private GameData(String deckString) {
        p1Hand = new HumanHand();
        BasicYanivStrategy strategy = new BasicYanivStrategy(this);
        o2Hand = new OpponentHand(strategy);
        strategy.setHand(o2Hand);
        players.add(p1Hand);
        players.add(o2Hand);
        for (Hand hand : players) {
            hand.setGame(this);
        }
        turn = new Turn(players);
        deck = new Deck(deckString);
    }

    /*
     * A new match (shuffled, or dealt from the given deck string), or the saved one when resuming.
     */
    public static GameData getInstance(boolean firstRun, boolean flipped, Context context, String deckString) {
        if (!firstRun) {
            try {
                FileInputStream fileIn = context.openFileInput(FILE_NAME);
                try {
                    ObjectInputStream in = new ObjectInputStream(fileIn);
                    instance = (GameData) in.readObject();
                    in.close();
                } finally {
                    fileIn.close();
                }
                return instance;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        instance = new GameData(deckString);
        return instance;
    }

    public void save(Context context) throws YanivPersistenceException {
        try {
            FileOutputStream fileOut = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            try {
                ObjectOutputStream out = new ObjectOutputStream(fileOut);
                out.writeObject(this);
                out.close();
            } finally {
                fileOut.close();
            }
        } catch (Exception e) {
            throw new YanivPersistenceException(e);
        }
    }

    public Hand getP1Hand() {
        return p1Hand;
    }

    public Hand getO2Hand() {
        return o2Hand;
    }

    public ArrayList<Hand> getPlayersInOrder() {
        return players;
    }

    public Turn getTurn() {
        return turn;
    }

    public Deck getDeck() {
        return deck;
    }

    public Pile getThrownCards() {
        return thrownCards;
    }

    public GAME_INPUT_MODE getGameInputMode() {
        return gameInputMode;
    }

    public void setGameInputMode(GAME_INPUT_MODE mode) {
        gameInputMode = mode;
    }

    public boolean isFirstDeal() {
        return firstDeal;
    }

    public void setFirstDeal(boolean firstDeal) {
        this.firstDeal = firstDeal;
    }

    public int getCurrentGameNumber() {
        return currentGameNumber;
    }

    /*
     * Moves the thrown cards, all but the top one, shuffled into the empty deck.
     */
    void refillDeck() {
        PlayingCard top = thrownCards.popTopCard();
        ArrayList<PlayingCard> refill = new ArrayList<PlayingCard>(thrownCards.cards);
        Collections.shuffle(refill);
        thrownCards.cards.clear();
        thrownCards.push(top);
        StringBuilder s = new StringBuilder();
        for (PlayingCard card : refill) {
            s.append(card.toString());
        }
        refilldeck = s.toString();
        deck.addCards(refill);
    }

    /*
     * Starts the next round: empty hands, a new deck (or the given one), the starter's turn.
     */
    public void startNewGame(Hand starter, boolean firstDeal, String deckString) {
        currentGameNumber++;
        for (Hand hand : players) {
            hand.clear();
        }
        o2Hand.setShouldCardsBeShown(false);
        deck = new Deck(deckString);
        thrownCards = new Pile();
        this.firstDeal = firstDeal;
        gameInputMode = GAME_INPUT_MODE.running;
        turn.setCurrent(starter);
    }

    /*
     * The round's winner scores nothing, every other hand the sum of its cards.
     */
    public void addRoundScores() {
        for (Hand hand : players) {
            hand.getScores().add(hand.hasWonRound() ? 0 : hand.sumCards());
        }
    }

    public boolean isMatchWon() {
        for (Hand hand : players) {
            if (hand.getSumScores() >= matchLosingScore) {
                return true;
            }
        }
        return false;
    }

    /*
     * The score table row by row, three columns: round, player, opponent; then the totals.
     */
    public List<String> getScoreRepresentation() {
        List<String> table = new ArrayList<String>();
        table.add("Round");
        table.add(PLAYER_NAMES[0]);
        table.add(PLAYER_NAMES[2]);
        for (int round = 0; round < p1Hand.getScores().size(); round++) {
            table.add("" + (round + 1));
            table.add("" + p1Hand.getScores().get(round));
            table.add("" + o2Hand.getScores().get(round));
        }
        table.add("Total");
        table.add("" + p1Hand.getSumScores());
        table.add("" + o2Hand.getSumScores());
        return table;
    }
}

package com.games.yaniv.logic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.games.yaniv.exceptions.InvalidDropException;
import com.games.yaniv.logic.ai.YanivStrategy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * A player's hand of up to five cards, its round scores and its part of a turn: drop cards, then pick
 * one up. Hands sort by the sum of their cards, lowest first.
 */
public abstract class Hand implements Serializable, Comparable<Hand> {

    private static final long serialVersionUID = 1L;
    /** A player may call Yaniv when the cards sum to this or less. */
    public static final int YANIV_MAX_SUM = 7;

    public interface SwitchCardsListener extends Serializable {
        void onSwitchCards(Hand hand) throws InvalidDropException;
    }

    public interface AttemptYanivListener extends Serializable {
        void onAttemptYaniv(Hand hand);
    }

    protected YanivStrategy strategy;
    private final PlayingCard[] cards = new PlayingCard[5];
    private final List<Integer> scores = new ArrayList<Integer>();
    private GameData game;
    private boolean canDrop = true, canPickup, performedYaniv, wonRound, shouldCardsBeShown = true;
    private String playerName = "", handLabel = "";
    private transient LinearLayout container;
    private transient ImageView[] cardsViews;
    private transient TextView handLabelView;
    private transient SwitchCardsListener switchCardsListener;
    private transient AttemptYanivListener attemptYanivListener;

    void setGame(GameData game) {
        this.game = game;
    }

    public PlayingCard[] getCards() {
        return cards;
    }

    public PlayingCard getCardByLocation(int location) {
        return cards[location];
    }

    public void addCard(PlayingCard card) {
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] == null) {
                cards[i] = card;
                return;
            }
        }
    }

    public void addCardStart(PlayingCard card) {
        System.arraycopy(cards, 0, cards, 1, cards.length - 1);
        cards[0] = card;
    }

    /*
     * Drops the selected cards (a computer hand selects them first) if they make a valid drop: one card,
     * cards of one rank, or a run of three or more of one suit. Jokers stand for any card.
     */
    public PlayingCard[] drop() throws InvalidDropException {
        if (!isHumanPlayer()) {
            selectCardsToDrop();
        }
        List<PlayingCard> selected = new ArrayList<PlayingCard>();
        for (PlayingCard card : cards) {
            if (card != null && card.isSelected()) {
                selected.add(card);
            }
        }
        if (selected.isEmpty()) {
            throw new InvalidDropException("1", "Select the cards to drop first.");
        }
        if (selected.size() > 1 && !isSet(selected) && !isRun(selected)) {
            throw new InvalidDropException("2", "Drop one card, cards of one rank, or a run of three or more of one suit.");
        }
        return dropSelected();
    }

    static boolean isSet(List<PlayingCard> selected) {
        Integer rank = null;
        for (PlayingCard card : selected) {
            if (card.getIntegerValue() != null) {
                if (rank != null && !rank.equals(card.getIntegerValue())) {
                    return false;
                }
                rank = card.getIntegerValue();
            }
        }
        return true;
    }

    static boolean isRun(List<PlayingCard> selected) {
        if (selected.size() < 3) {
            return false;
        }
        List<Integer> ranks = new ArrayList<Integer>();
        char suit = 0;
        for (PlayingCard card : selected) {
            if (card.getIntegerValue() != null) {
                if (suit != 0 && suit != card.getSuit()) {
                    return false;
                }
                suit = card.getSuit();
                ranks.add(card.getIntegerValue());
            }
        }
        Collections.sort(ranks);
        int jokers = selected.size() - ranks.size();
        for (int i = 1; i < ranks.size(); i++) {
            int gap = ranks.get(i) - ranks.get(i - 1) - 1;
            if (gap < 0) {
                return false;
            }
            jokers -= gap;
        }
        return jokers >= 0;
    }

    /*
     * Takes the selected cards out of the hand, without checking them.
     */
    public PlayingCard[] dropSelected() {
        List<PlayingCard> dropped = new ArrayList<PlayingCard>();
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] != null && cards[i].isSelected()) {
                dropped.add(cards[i]);
                cards[i] = null;
            }
        }
        return dropped.toArray(new PlayingCard[dropped.size()]);
    }

    /*
     * Picks up the top thrown card or the top card of the deck (refilled from the thrown cards when empty).
     */
    public void pickup(PickupMethod method) {
        PlayingCard card = null;
        if (method == PickupMethod.decidePickup) {
            card = strategy == null ? null : strategy.decidePickUp();
            method = card != null ? PickupMethod.fromThrown : PickupMethod.fromDeck;
        }
        if (method == PickupMethod.fromThrown) {
            card = game.getThrownCards().popTopCard();
        }
        if (card == null) {
            if (game.getDeck().count() == 0) {
                game.refillDeck();
            }
            card = game.getDeck().popTopCard();
        }
        if (card != null) {
            card.setSelected(false);
            addCard(card);
        }
    }

    public void changeSelectionStateOnCard(int location) {
        if (cards[location] != null) {
            cards[location].setSelected(!cards[location].isSelected());
        }
    }

    public boolean isCardSelected(int location) {
        return cards[location] != null && cards[location].isSelected();
    }

    public boolean hasSelectedCard() {
        for (int i = 0; i < cards.length; i++) {
            if (isCardSelected(i)) {
                return true;
            }
        }
        return false;
    }

    public boolean getCanDrop() {
        return canDrop;
    }

    public void setCanDrop(boolean canDrop) {
        this.canDrop = canDrop;
    }

    public boolean canPickup() {
        return canPickup;
    }

    public boolean getCanPickup() {
        return canPickup;
    }

    public void setCanPickup(boolean canPickup) {
        this.canPickup = canPickup;
    }

    public boolean canYaniv() {
        return sumCards() <= YANIV_MAX_SUM;
    }

    /*
     * A computer hand calls Yaniv when its strategy says so.
     */
    public void attemptYaniv() {
        if (!isHumanPlayer() && canYaniv() && shouldYaniv() && attemptYanivListener != null) {
            attemptYanivListener.onAttemptYaniv(this);
        }
    }

    public boolean hasPerformedYaniv() {
        return performedYaniv;
    }

    public void setPerformedYaniv(boolean performedYaniv) {
        this.performedYaniv = performedYaniv;
    }

    /*
     * A computer hand plays its turn (drop and pick up) through the listener.
     */
    public void switchCards() throws InvalidDropException {
        if (!isHumanPlayer() && switchCardsListener != null) {
            switchCardsListener.onSwitchCards(this);
        }
    }

    public void setWonRound(boolean wonRound) {
        this.wonRound = wonRound;
    }

    public boolean hasWonRound() {
        return wonRound;
    }

    public int sumCards() {
        int sum = 0;
        for (PlayingCard card : cards) {
            if (card != null) {
                sum += card.getCountValue();
            }
        }
        return sum;
    }

    List<Integer> getScores() {
        return scores;
    }

    public Integer getSumScores() {
        int sum = 0;
        for (Integer score : scores) {
            sum += score;
        }
        return sum;
    }

    public boolean isHumanPlayer() {
        return false;
    }

    protected void selectCardsToDrop() {
    }

    protected boolean shouldYaniv() {
        return false;
    }

    public boolean shouldCardsBeShown() {
        return shouldCardsBeShown;
    }

    public void setShouldCardsBeShown(boolean shouldCardsBeShown) {
        this.shouldCardsBeShown = shouldCardsBeShown;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getHandLabel() {
        return handLabel;
    }

    public void setHandLabel(String handLabel) {
        this.handLabel = handLabel;
    }

    public TextView getHandLabelView() {
        return handLabelView;
    }

    public View getContainer() {
        return container;
    }

    public ImageView[] getCardsViews() {
        return cardsViews;
    }

    public void bindGraphicComponents(LinearLayout container, ImageView[] cardsViews, TextView labelView, String name) {
        this.container = container;
        this.cardsViews = cardsViews;
        this.handLabelView = labelView;
        this.playerName = name;
        this.handLabel = name;
    }

    public void setSwitchCardsListener(SwitchCardsListener listener) {
        switchCardsListener = listener;
    }

    public void setAttemptYanivListener(AttemptYanivListener listener) {
        attemptYanivListener = listener;
    }

    /*
     * Resets the hand for a new round.
     */
    void clear() {
        for (int i = 0; i < cards.length; i++) {
            cards[i] = null;
        }
        canDrop = true;
        canPickup = false;
        performedYaniv = false;
        wonRound = false;
    }

    @Override
    public int compareTo(Hand other) {
        return sumCards() - other.sumCards();
    }
}

package com.games.yaniv.logic.ai;

import com.games.yaniv.logic.GameData;
import com.games.yaniv.logic.Hand;
import com.games.yaniv.logic.PlayingCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * The computer's play: drop the cards worth the most (a set of one rank, a run, or the highest card),
 * keep jokers, take the thrown card when it is low or pairs a kept card, call Yaniv when allowed.
 */
public class BasicYanivStrategy implements YanivStrategy, Serializable {

    private static final long serialVersionUID = 1L;
    private final GameData game;
    private Hand hand;

    public BasicYanivStrategy(GameData game) {
        this.game = game;
    }

    public void setHand(Hand hand) {
        this.hand = hand;
    }

    @Override
    public void decideDrop() {
        PlayingCard[] cards = hand.getCards();
        List<Integer> best = new ArrayList<Integer>();
        int bestSum = -1;
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] == null || cards[i].getIntegerValue() == null) {
                continue;
            }
            List<Integer> set = new ArrayList<Integer>();
            List<Integer> run = new ArrayList<Integer>();
            run.add(i);
            int next = cards[i].getIntegerValue() + 1;
            for (boolean grew = true; grew; ) {
                grew = false;
                for (int j = 0; j < cards.length; j++) {
                    if (cards[j] != null && cards[j].getSuit() == cards[i].getSuit() && cards[j].getIntegerValue() != null
                            && cards[j].getIntegerValue() == next) {
                        run.add(j);
                        next++;
                        grew = true;
                    }
                }
            }
            for (int j = 0; j < cards.length; j++) {
                if (cards[j] != null && cards[i].getIntegerValue().equals(cards[j].getIntegerValue())) {
                    set.add(j);
                }
            }
            for (List<Integer> option : new List[]{set, run.size() >= 3 ? run : set}) {
                int sum = 0;
                for (int j : option) {
                    sum += cards[j].getCountValue();
                }
                if (sum > bestSum) {
                    bestSum = sum;
                    best = option;
                }
            }
        }
        if (best.isEmpty()) {
            for (int i = 0; i < cards.length; i++) {
                if (cards[i] != null) {
                    best.add(i);
                    break;
                }
            }
        }
        for (int i : best) {
            hand.changeSelectionStateOnCard(i);
        }
    }

    @Override
    public boolean decideYaniv() {
        return hand.canYaniv();
    }

    @Override
    public PlayingCard decidePickUp() {
        PlayingCard top = game.getThrownCards().peekTopCard();
        if (top == null) {
            return null;
        }
        if (top.getCountValue() <= 3) {
            return top;
        }
        for (PlayingCard card : hand.getCards()) {
            if (card != null && top.getIntegerValue() != null && top.getIntegerValue().equals(card.getIntegerValue())) {
                return top;
            }
        }
        return null;
    }
}

package com.games.yaniv.logic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * The thrown cards. The top card (the one a player may pick up) is the last card of the list.
 */
public class Pile implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<PlayingCard> cards = new ArrayList<PlayingCard>();

    public void push(PlayingCard card) {
        if (card != null) {
            card.setVisible(true);
            cards.add(card);
        }
    }

    public void pushMulti(PlayingCard[] dropped) {
        for (PlayingCard card : dropped) {
            push(card);
        }
    }

    public PlayingCard peekTopCard() {
        return cards.isEmpty() ? null : cards.get(cards.size() - 1);
    }

    public PlayingCard popTopCard() {
        return cards.isEmpty() ? null : cards.remove(cards.size() - 1);
    }

    /*
     * The five top cards, top first; missing ones are null.
     */
    public PlayingCard[] peekTopFive() {
        PlayingCard[] five = new PlayingCard[5];
        for (int i = 0; i < 5 && i < cards.size(); i++) {
            five[i] = cards.get(cards.size() - 1 - i);
        }
        return five;
    }
}

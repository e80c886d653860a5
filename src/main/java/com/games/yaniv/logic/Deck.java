package com.games.yaniv.logic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * The deck: 52 cards and two jokers. The top of the deck is the last card of the list.
 */
public class Deck implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final char[] SUITS = {PlayingCard.HEARTS, PlayingCard.DIAMOND, PlayingCard.CLUBS, PlayingCard.SPADES};
    private static final char[] VALUES = {PlayingCard.ACE, '2', '3', '4', '5', '6', '7', '8', '9',
            PlayingCard.TEN, PlayingCard.JACK, PlayingCard.QUEEN, PlayingCard.KING};

    public List<PlayingCard> cards = new ArrayList<PlayingCard>();

    /*
     * A shuffled full deck, or the cards of a deck string (two chars a card: suit, value) in its order.
     */
    public Deck(String deckString) {
        if (deckString == null) {
            for (char suit : SUITS) {
                for (char value : VALUES) {
                    cards.add(new PlayingCard(suit, value));
                }
            }
            cards.add(new PlayingCard(PlayingCard.RED_SUIT, PlayingCard.JOKER));
            cards.add(new PlayingCard(PlayingCard.BLACK_SUIT, PlayingCard.JOKER));
            Collections.shuffle(cards);
        } else {
            for (int i = 0; i + 1 < deckString.length(); i += 2) {
                cards.add(new PlayingCard(deckString.charAt(i), deckString.charAt(i + 1)));
            }
        }
    }

    public int count() {
        return cards.size();
    }

    public PlayingCard popTopCard() {
        return cards.isEmpty() ? null : cards.remove(cards.size() - 1);
    }

    public PlayingCard peekTopCard() {
        return cards.isEmpty() ? null : cards.get(cards.size() - 1);
    }

    public void addCards(ArrayList<PlayingCard> newCards) {
        cards.addAll(0, newCards);
    }
}

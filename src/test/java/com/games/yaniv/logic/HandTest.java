package com.games.yaniv.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.games.yaniv.exceptions.InvalidDropException;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class HandTest {

    private static List<PlayingCard> cards(String codes) {
        List<PlayingCard> list = new ArrayList<PlayingCard>();
        for (int i = 0; i < codes.length(); i += 2) {
            list.add(new PlayingCard(codes.charAt(i), codes.charAt(i + 1)));
        }
        return list;
    }

    @Test
    public void setsAndRunsWithJokersAreValidDrops() {
        assertTrue(Hand.isSet(cards("h7d7ro")));
        assertFalse(Hand.isSet(cards("h7d8")));
        assertTrue(Hand.isRun(cards("h3h4h5")));
        assertTrue(Hand.isRun(cards("s9bosj")));
        assertFalse(Hand.isRun(cards("h3d4h5")));
        assertFalse(Hand.isRun(cards("h3h4")));
    }

    @Test(expected = InvalidDropException.class)
    public void aMixedSelectionCannotBeDropped() throws InvalidDropException {
        Hand hand = new HumanHand();
        for (PlayingCard c : cards("h2d9sk")) {
            hand.addCard(c);
            c.setSelected(true);
        }
        hand.drop();
    }

    @Test
    public void roundLosersScoreTheirCardsAndTheMatchEndsAtTheLosingScore() {
        GameData game = GameData.getInstance(true, false, null, null);
        GameData.matchLosingScore = 30;
        for (PlayingCard c : cards("h1h2")) {
            game.getP1Hand().addCard(c);
        }
        for (PlayingCard c : cards("hkdkck")) {
            game.getO2Hand().addCard(c);
        }
        game.getP1Hand().setWonRound(true);
        game.addRoundScores();
        assertEquals(30, (int) game.getO2Hand().getSumScores());
        assertTrue(game.isMatchWon());
        GameData.matchLosingScore = 50;
    }
}

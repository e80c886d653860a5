/*
 * Models a card as a suit char and a value char, plus selection and visibility flags, and derives
 * from them a drawable name, a scoring count, a rank for ordering, and equality. The count and
 * rank methods both start from Character.getNumericValue and then override the letter codes, so
 * digit values map to themselves while letters get fixed numbers.
 */
package com.games.yaniv.logic;

import com.app.utilities.Utility;
import com.norvinex.R;

import java.io.Serializable;

/*
 * This class holds all the qualities a card in a standard deck of 52 cards and two jokers should have.
 */
public class PlayingCard implements Comparable<PlayingCard>, Serializable {

    public static final char HEARTS = 'h';
    public static final char DIAMOND = 'd';
    public static final char CLUBS = 'c';
    public static final char SPADES = 's';
    public static final char JOKER = 'o';
    public static final char RED_SUIT = 'r';
    public static final char BLACK_SUIT = 'b';
    /**
     * Value codes: the ace appears either as '1' or as 'f', and only 'f' is treated as fourteen by
     * getIntegerValue.
     */
    public static final char ACE_AS_FOURTEEN = 'f';
    public static final char ACE = '1';
    protected static final char JACK = 'j';
    protected static final char QUEEN = 'q';
    protected static final char KING = 'k';
    protected static final char TEN = 't';
    /* Object's Properties */
    private static final long serialVersionUID = 1L;
    private char suit, value;
    /**
     * Both flags start false; the constructor leaves isVisible at its default, so a new card stays
     * hidden until setVisible(true) is called.
     */
    private boolean isSelected, isVisible;

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    protected boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean status) {
        isSelected = status;
    }


    public void setValue(char value) {
        this.value = value;
    }

    public char getValue() {
        return this.value;
    }

    public void setSuit(char suit) {
        this.suit = suit;
    }

    public char getSuit() {
        return this.suit;
    }

    /*
     * Card to drawable name: suit followed by value.
     */
    public String getPngName() {
        return new String(new char[]{this.suit, this.value});
    }

    public PlayingCard(char suit, char value) {
        this.suit = suit;
        this.value = value;
        isSelected = false;
    }

    public int getImageResourceId() {
        // Looks up a field named after getPngName on the generated drawable class by reflection,
        // e.g. a hearts queen looks up "hq"; any reflective failure is printed and -1 is returned.
        int id = -1;
        try {
            Utility.printLog("getPngName=" + getPngName());
            id = R.drawable.class.getDeclaredField(getPngName()).getInt(null);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return id;
    }

    /*
     * Get the count value of the card. Ace is Assumed to be 1!
     */
    public int getCountValue() {
        // Digit values give themselves, e.g. '7' gives 7; letter codes are remapped below, so a
        // queen counts 10, 'f' counts 1 and a joker counts 0.
        int retVal = Character.getNumericValue(value);
        switch (value) {
            case ACE_AS_FOURTEEN:
                retVal = 1;
                break;
            case JACK:
            case QUEEN:
            case KING:
            case TEN:
                retVal = 10;
                break;
            case JOKER:
                retVal = 0;
                break;
        }
        return retVal;
    }

    /*
     * Get the Integer value of the card. Ace is assumed to be 14 for now.
     */
    public Integer getIntegerValue() {
        // Rank for ordering: '1' stays 1 while 'f' becomes 14, jack to king run 11 to 13, and a
        // joker has no rank (null).
        Integer retVal = Character.getNumericValue(value);
        switch (value) {
            case ACE_AS_FOURTEEN:
                retVal = 14;
                break;
            case TEN:
                retVal = 10;
                break;
            case JACK:
                retVal = 11;
                break;
            case QUEEN:
                retVal = 12;
                break;
            case KING:
                retVal = 13;
                break;
            case JOKER:
                retVal = null;
                break;
        }
        return retVal;
    }

    public String toString() {
        return new String(new char[]{this.getSuit(), this.getValue()});
    }

    public int compareTo(PlayingCard o) {
        // Sorts in descending rank, treating a joker as 0: a king compared with a five gives 5 -
        // 13 = -8, so the king comes first; a null argument gives -1 minus this card's rank.
        return (o == null ? -1 : (o.getIntegerValue() == null ? 0 : o.getIntegerValue())) -
                (getIntegerValue() != null ? getIntegerValue() : 0);
    }

    public boolean equals(Object o) {
        if ((this instanceof PlayingCard) &&
                (this != null) &&
                (o instanceof PlayingCard) &&
                (o != null)) {
            boolean hasTheSameSuit = (this.getSuit() == ((PlayingCard) o).getSuit()) ? true : false;
            // Cards match on suit and rank, so two jokers of the same suit are equal, while a '1'
            // ace and an 'f' ace of the same suit are not.
            boolean hasTheSameValue = (this.getIntegerValue() == ((PlayingCard) o).getIntegerValue()) ? true : false;
            if ((hasTheSameSuit) && (hasTheSameValue)) {
                return true;
            }
        }
        return false;
    }
}

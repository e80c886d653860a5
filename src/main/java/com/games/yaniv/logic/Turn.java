package com.games.yaniv.logic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * Whose turn it is. Listeners hear when a hand's turn starts.
 */
public class Turn implements Serializable {

    private static final long serialVersionUID = 1L;

    public interface OnTurnStartedListener<T> extends Serializable {
        void onTurnStarted(T hand);
    }

    private final List<Hand> order;
    private int current;
    private transient List<OnTurnStartedListener<Hand>> listeners = new ArrayList<OnTurnStartedListener<Hand>>();

    public Turn(List<Hand> order) {
        this.order = order;
    }

    public Object peek() {
        return order.get(current);
    }

    public void clearOnTurnEndedListenerList() {
        listeners().clear();
    }

    public void addOnTurnEndedListener(OnTurnStartedListener<Hand> listener) {
        listeners().add(listener);
    }

    /*
     * Makes it the hand's turn and tells the listeners.
     */
    public void fireTurnStartEvent(Hand hand) {
        current = order.indexOf(hand);
        for (OnTurnStartedListener<Hand> l : new ArrayList<OnTurnStartedListener<Hand>>(listeners())) {
            l.onTurnStarted(hand);
        }
    }

    void setCurrent(Hand hand) {
        current = order.indexOf(hand);
    }

    /*
     * Passes the turn to the next hand.
     */
    public void next() {
        fireTurnStartEvent(order.get((current + 1) % order.size()));
    }

    private List<OnTurnStartedListener<Hand>> listeners() {
        if (listeners == null) {
            listeners = new ArrayList<OnTurnStartedListener<Hand>>();
        }
        return listeners;
    }
}

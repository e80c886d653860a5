package com.games.yaniv.logic;

/*
 * Indication for pickup operation.
 */
public enum PickupMethod {
	
	/*
	 * Pickup a card from the deck.
	 */
	fromDeck,
	
	/*
	 * Pickup a card from the thrown cards pile.
	 */
	fromThrown,
	
	/*
	 * Decide where to pickup.
	 */
	decidePickup;
}

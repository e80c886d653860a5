package com.games.yaniv.logic;

import com.games.yaniv.logic.ai.YanivStrategy;

/*
 * 
 * Computer(CPU) hand while:
 * The strategy is a computer strategy
 * The cards are never shown (the computer hand is always hidden)
 */
public class OpponentHand extends Hand {
   
  private static final long serialVersionUID = 1L;
  
 //-----------------------------------------------------
 public OpponentHand(YanivStrategy basicYanivStrategy) {
	 	
    // A computer hand never shows its cards.
    setShouldCardsBeShown(false);
    this.strategy = basicYanivStrategy;
  }
  @Override
  protected void selectCardsToDrop() {
	  // The strategy alone decides what to drop.
	  strategy.decideDrop();
   }
  
  @Override
  public boolean isHumanPlayer() {
    return false;
  }
  
  @Override
  protected boolean shouldYaniv() {
    // Whether to call Yaniv is left to the strategy.
    return strategy.decideYaniv();
  }
}

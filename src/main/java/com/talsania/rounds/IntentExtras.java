package com.talsania.rounds;

/**
 * Constants used to specify meaning of values in an Intent.
 */
public final class IntentExtras {
  /** Boolean indicating if the game is new. */
  public static final String IS_NEW_GAME = "isNewGame";

  /** The id of a game. */
  public static final String GAME_ID = "game";
}

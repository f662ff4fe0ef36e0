/*
 * Stores held items as boolean preferences keyed by the item string; an item never recorded reads
 * as not held.
 */
package com.talsania.rounds;

import android.content.SharedPreferences;

/** The items that the user holds, kept across restarts. */
public final class Inventory {
  private final SharedPreferences preferences;

  Inventory(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  /** Records the item as held. */
  public void steal(String item) {
    // apply writes in the background; there is no call that clears an item again.
    preferences.edit().putBoolean(item, true).apply();
  }

  public boolean has(String item) {
    return preferences.getBoolean(item, false);
  }
}

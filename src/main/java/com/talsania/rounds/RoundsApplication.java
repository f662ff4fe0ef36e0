/*
 * Creates the one Inventory in onCreate, backed by private "inventory" preferences; it is null
 * before then.
 */
package com.talsania.rounds;

import android.app.Application;

public final class RoundsApplication extends Application {
  private Inventory inventory;

  @Override public void onCreate() {
    super.onCreate();
    inventory = new Inventory(getSharedPreferences("inventory", MODE_PRIVATE));
  }

  public Inventory inventory() {
    return inventory;
  }
}

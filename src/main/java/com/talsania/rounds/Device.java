/*
 * Tells whether the screen counts as a tablet, by the configuration's smallest width in dp.
 */
package com.talsania.rounds;

import android.content.Context;

final class Device {
  private Device() {
  }

  /** A tablet is a device whose smallest width is 600dp or more, as layout-sw600dp assumes. */
  static boolean isTablet(Context context) {
    return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
  }
}

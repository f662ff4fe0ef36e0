/*
 * Configures a TelescopeLayout so its bug report carries device info and the bug_report string,
 * with the screenshot taken in canvas mode.
 */
package com.talsania.rounds;

import android.app.Activity;

import com.mattprecious.telescope.EmailDeviceInfoLens;
import com.mattprecious.telescope.ScreenshotMode;
import com.mattprecious.telescope.TelescopeLayout;

/** Bug reports: a long press with two fingers emails a screenshot of the screen. */
final class Telescope {
  private Telescope() {
  }

  static void installTelescope(Activity activity, TelescopeLayout telescopeLayout) {
    telescopeLayout.setLens(
        new EmailDeviceInfoLens(activity, activity.getString(R.string.bug_report)));
    telescopeLayout.setScreenshotMode(ScreenshotMode.CANVAS);
  }
}

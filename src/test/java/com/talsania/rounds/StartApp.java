/*
 * Walks the window's view tree depth first and prints each non-empty text, skipping any view that
 * is not shown along with its whole subtree. It has no assertions, so it fails only if the
 * activity's setup throws.
 */
package com.talsania.rounds;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: Robolectric hosts HomeActivity, takes it to resumed, and prints the texts of its
 * visible views, one per line. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test public void start() {
    HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
    print(activity.getWindow().getDecorView());
  }

  private static void print(View view) {
    // isShown is false also when an ancestor is hidden, and returning here skips the children too.
    if (!view.isShown()) {
      return;
    }
    // Views with empty texts print nothing.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        print(group.getChildAt(i));
      }
    }
  }
}

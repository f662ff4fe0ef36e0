/*
 * Drives HomeActivity under Robolectric: the game list, its header toolbar, swipes that delete,
 * the hidden color-pack unlock, a two-finger screenshot gesture and the tablet layout. open builds
 * the activity to resumed, so games must be saved before it is called; reopen pauses and resumes
 * the activity so it rereads the database. List position 0 is a header pad, so games start at
 * position 1. Touches go through Touch, which dispatches through the window and advances the main
 * looper.
 */
package com.talsania.rounds;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
  private final GameDatabase database = GameDatabase.getInstance(RuntimeEnvironment.getApplication());
  private ActivityController<HomeActivity> controller;
  private HomeActivity activity;
  private ListView list;
  private HomeToolbar toolbar;

  @After public void closeDatabase() throws Exception {
    Games.closeDatabase();
  }

  private void open() {
    controller = Robolectric.buildActivity(HomeActivity.class).setup();
    activity = controller.get();
    list = activity.findViewById(R.id.gameList);
    toolbar = activity.findViewById(R.id.home_toolbar);
    // Gives work posted during setup 100 ms of looper time before any assertion.
    Touch.idle(Duration.ofMillis(100));
  }

  private void reopen() {
    controller.pause().resume();
    Touch.idle(Duration.ofMillis(100));
  }

  private View row(int position) {
    // Maps an adapter position to a child of the visible rows; for example, with position 3 first
    // visible, position 5 is child 2.
    return list.getChildAt(position - list.getFirstVisiblePosition());
  }

  private String rowText(int position) {
    return ((TextView) row(position).findViewById(R.id.players)).getText().toString();
  }

  /**
   * Pops the next started intent and checks which activity it targets.
   */
  private Intent startedActivity(Class<?> activityClass) {
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(activityClass.getName(), intent.getComponent().getClassName());
    return intent;
  }

  @Test public void listsSavedGamesNewestFirst() {
    Games.save(database, 1000, "Anna", "Ben");
    Games.save(database, 2000, "Cleo");
    open();
    assertEquals(View.VISIBLE, list.getVisibility());
    // Three entries: the header pad plus two games.
    assertEquals(3, list.getAdapter().getCount());
    // Each player shows as name, two spaces, total; players are joined by newlines. Cleo's game is
    // newest, so it is at position 1.
    assertEquals("Cleo  0", rowText(1));
    assertEquals("Anna  0\nBen  0", rowText(2));
  }

  @Test public void newGameOpensSetupEvenWithNoGames() {
    open();
    // With no saved games the list is hidden entirely.
    assertEquals(View.GONE, list.getVisibility());
    Touch.tap(activity.findViewById(R.id.toolbarNewGame));
    Intent intent = startedActivity(SetupActivity.class);
    assertTrue(intent.getBooleanExtra(IntentExtras.IS_NEW_GAME, false));
  }

  @Test public void tapOnRowResumesItsGame() {
    Game game = Games.save(database, 1000, "Anna");
    open();
    Touch.tap(row(1));
    Intent intent = startedActivity(GameActivity.class);
    assertEquals(game.getId(), intent.getLongExtra(IntentExtras.GAME_ID, -1));
  }

  @Test public void rematchSavesAndOpensAReplay() {
    Game game = Games.save(database, 1000, "Anna", "Ben");
    game.score(game.getPlayers().get(0), 7);
    database.save(game);
    open();
    Touch.tap(row(1).findViewById(R.id.rematch));
    // Loads the game whose id was passed to GameActivity, so the replay must already be saved.
    Game replay = database.getGame(
        startedActivity(GameActivity.class).getLongExtra(IntentExtras.GAME_ID, -1));
    assertEquals("Ben", replay.getPlayers().get(1).getName());
    assertFalse(replay.hasScores());
    reopen();
    // Header, the original game and the replay.
    assertEquals(3, list.getAdapter().getCount());
  }

  @Test public void swipingARowAwayDeletesItsGame() {
    Games.save(database, 1000, "Anna");
    open();
    // A drag of 80% of the list's width counts as a swipe away.
    Touch.drag(row(1), list.getWidth() * 0.8f, 0);
    Touch.idle(Duration.ofSeconds(1));
    assertTrue(database.allGames().isEmpty());
    // The row is left invisible, with its translation reset, rather than slid off.
    assertEquals(View.INVISIBLE, row(1).getVisibility());
    assertEquals(0f, row(1).getTranslationX(), 0f);
    Touch.tap(row(1));
    // Tapping the removed row starts nothing.
    assertNull(shadowOf(activity).getNextStartedActivity());
    reopen();
    assertEquals(View.GONE, list.getVisibility());
  }

  @Test public void swipeRules() {
    for (int i = 0; i < 8; i++) {
      // Dates 0 to 7, so position 1 shows Player 7.
      Games.save(database, i, "Player " + i);
    }
    open();
    // The header pad is not a game: swiping it deletes nothing.
    Touch.drag(row(0), list.getWidth() * 0.8f, 0);
    // A short, slow swipe springs back.
    Touch.drag(row(1), list.getWidth() * 0.1f, 0);
    Touch.idle(Duration.ofSeconds(1));
    assertEquals(8, database.allGames().size());
    assertEquals(0f, row(1).getTranslationX(), 0f);
    // A vertical drag neither deletes nor opens a game.
    Touch.drag(row(2), 0, -row(2).getHeight());
    Touch.idle(Duration.ofSeconds(1));
    assertEquals(8, database.allGames().size());
    // The vertical drag must not have counted as a tap on the row.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test public void fiveQuickTapsOnTheLogoUnlockTheColorPack() {
    open();
    for (int i = 0; i < 5; i++) {
      // Each tap spans about 20 ms of looper time, so all five fall well within a second.
      Touch.tapLogo(toolbar);
    }
    // Lets the toast be posted and shown.
    Touch.idle(Duration.ofSeconds(3));
    assertEquals("Colors Unlocked", ShadowToast.getTextOfLatestToast());
    // A restart reads the inventory again from its preferences.
    Inventory restarted = new Inventory(
        RuntimeEnvironment.getApplication().getSharedPreferences("inventory", 0));
    // The unlock must be written to the inventory preferences, not only held in memory.
    assertTrue(restarted.has("2014_colorpack_stolen"));
  }

  @Test public void unlockNeedsExactlyFiveTapsWithinTheWindow() throws Exception {
    open();
    // Six quick taps must not unlock.
    for (int i = 0; i < 6; i++) {
      Touch.tapLogo(toolbar);
    }
    Touch.idle(Duration.ofSeconds(3));
    // Taps more than a second apart start the count again.
    for (int i = 0; i < 5; i++) {
      if (i == 2) {
        // Splits the five taps two and three with a real-time pause longer than a second.
        Thread.sleep(1100);
      }
      Touch.tapLogo(toolbar);
    }
    Touch.idle(Duration.ofSeconds(3));
    // No toast from either sequence: neither six taps nor two broken runs unlocked.
    assertNull(ShadowToast.getTextOfLatestToast());
    assertFalse(((RoundsApplication) activity.getApplication()).inventory()
        .has("2014_colorpack_stolen"));
  }

  @Test public void toolbarTakesOnlyTouchesInsideItsDrawnHeight() {
    Games.save(database, 1000, "Anna");
    open();
    long now = SystemClock.uptimeMillis();
    // Events go straight to the toolbar, so y is in the toolbar's own coordinates; the last row
    // inside the drawn height is height - 1.
    int height = toolbar.getDrawingHeightPx();
    assertTrue(toolbar.dispatchTouchEvent(
        MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, height - 1, 0)));
    // At y equal to the drawn height the toolbar must decline the touch so the list below can take
    // it.
    assertFalse(toolbar.dispatchTouchEvent(
        MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, height, 0)));
  }

  @Test public void twoFingerLongPressEmailsAScreenshot() throws Exception {
    open();
    // Dispatches at the root view, so the gesture passes through the whole window.
    View telescope = activity.findViewById(R.id.home).getRootView();
    long down = SystemClock.uptimeMillis();
    telescope.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_DOWN, 1));
    // Second finger down; the pointer index 1 is shifted into the action's index bits.
    telescope.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_DOWN
        | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
    Intent intent = null;
    // Polls up to 100 times, each advancing the looper 100 ms and real time 20 ms, so work timed
    // by either clock can finish before the share intent appears.
    for (int i = 0; i < 100 && intent == null; i++) {
      Touch.idle(Duration.ofMillis(100));
      Thread.sleep(20);
      intent = shadowOf(activity).getNextStartedActivity();
    }
    // startsWith accepts both ACTION_SEND and ACTION_SEND_MULTIPLE.
    assertTrue(intent.getAction().startsWith(Intent.ACTION_SEND));
    ArrayList<?> attachments = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    assertEquals(1, attachments.size());
  }

  /**
   * Builds an event with pointerCount fingers, ids 0 upward, placed 100 px apart from x = 100 at y
   * = 300.
   */
  private static MotionEvent twoFingers(long downTime, int action, int pointerCount) {
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointerCount];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointerCount];
    for (int i = 0; i < pointerCount; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = 100 + 100 * i;
      coords[i].y = 300;
    }
    // Both events share downTime, so they belong to one gesture; the event time is the current
    // uptime.
    return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, pointerCount,
        properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test public void headerGrowsAndShrinksWithTheList() {
    for (int i = 0; i < 8; i++) {
      Games.save(database, i, "Player " + i);
    }
    open();
    // Height of the header before any scroll.
    int open = toolbar.getDrawingHeightPx();
    // Dragging up by 300 px scrolls the list down.
    Touch.drag(list, 0, -300);
    Touch.idle(Duration.ofSeconds(2));
    int scrolled = toolbar.getDrawingHeightPx();
    assertTrue(scrolled < open);
    Touch.drag(list, 0, 300);
    Touch.idle(Duration.ofSeconds(2));
    // Scrolling back must grow the header again, though not necessarily to the full open height.
    assertTrue(toolbar.getDrawingHeightPx() > scrolled);
  }

  /**
   * Tablet-sized landscape resources, where the header sits in a column beside the list.
   */
  @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
  @Test public void onATabletInLandscapeTheHeaderStandsBesideTheList() {
    Games.save(database, 1000, "Anna");
    open();
    // The header's drawn height fills the whole home view.
    assertEquals(activity.findViewById(R.id.home).getHeight(), toolbar.getDrawingHeightPx());
    // The header ends at or before the list's left edge, so they do not overlap.
    assertTrue(toolbar.getRight() <= list.getLeft());
    assertEquals("Anna  0", rowText(1));
  }
}

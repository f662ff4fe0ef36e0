/*
 * Drives GameActivity under Robolectric the way a player would. Each test first calls openGame,
 * which saves a game through Games.save and opens it from the home screen with Games.openFromHome.
 * It then taps, clicks or scrolls views while Touch advances the main looper. The fields game,
 * controller, activity and toolbar are set only by openGame, so a test that skips it fails on
 * null. Assertions read back view texts and colors, the intents the activity started, toasts, and
 * games reloaded from the shared GameDatabase singleton, which is closed after each test.
 */
package com.talsania.rounds;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
  /**
   * Resolved when the test instance is built, from that test's application; Games.closeDatabase
   * clears the singleton afterwards so the next test gets a fresh one.
   */
  private final GameDatabase database = GameDatabase.getInstance(RuntimeEnvironment.getApplication());
  private Game game;
  private ActivityController<GameActivity> controller;
  private GameActivity activity;
  private GameToolbar toolbar;

  @After public void closeDatabase() throws Exception {
    Games.closeDatabase();
  }

  /** Saves a game with the players, then opens it from the home screen. */
  private void openGame(String... names) {
    // Only this game is saved, so the home list's first game row, which openFromHome taps, is this
    // game.
    game = Games.save(database, 1000, names);
    controller = Games.openFromHome();
    activity = controller.get();
    toolbar = activity.findViewById(R.id.game_toolbar);
  }

  /**
   * Expects one child of R.id.players per player, in the game's player order, so index 0 is the
   * first name passed to openGame.
   */
  private View row(int player) {
    return ((ViewGroup) activity.findViewById(R.id.players)).getChildAt(player);
  }

  private String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  /**
   * Uses performClick, which skips hit testing in the window, unlike Touch.tap; the 100 ms idle
   * lets work posted by the click run before assertions.
   */
  private void click(int id) {
    activity.findViewById(id).performClick();
    Touch.idle(Duration.ofMillis(100));
  }

  @Test public void showsPlayersRoundAndLeadersColor() {
    openGame("Anna", "Ben");
    assertEquals("Anna", text(row(0), R.id.name));
    // Ben is the second player, so Games.save gave him COLORS[1 % 2].
    assertEquals(Games.COLORS[1], ((TextView) row(1).findViewById(R.id.name)).getCurrentTextColor());
    assertEquals("0", text(row(1), R.id.total));
    assertEquals("Round 1", text(toolbar, R.id.screenName));
    TextView screenName = toolbar.findViewById(R.id.screenName);
    // A tie keeps the default, dark background: white icons and text.
    assertEquals(0xffffffff, screenName.getCurrentTextColor());
    // Anna leads with her light color: black icons and text.
    Touch.tap(row(0).findViewById(R.id.plus));
    assertEquals(0xff000000, screenName.getCurrentTextColor());
  }

  @Test public void scoresAreSavedAtOnce() {
    openGame("Anna", "Ben");
    Touch.tap(row(0).findViewById(R.id.plus));
    Touch.tap(row(0).findViewById(R.id.plus));
    // Splits the scoring: Anna's two taps fall in round 1 and Ben's minus falls in round 2, so the
    // totals of 2 and -1 show that totals sum across rounds.
    Touch.tap(activity.findViewById(R.id.nextRound));
    Touch.tap(row(1).findViewById(R.id.minus));
    assertEquals("2", text(row(0), R.id.total));
    assertEquals("-1", text(row(1), R.id.total));
    assertEquals("Round 2", text(toolbar, R.id.screenName));
    // Reloads from the database without any explicit save, so each tap must already have been
    // stored.
    Game saved = database.getGame(game.getId());
    assertEquals(2, saved.getPlayers().get(0).getTotal());
    assertEquals(-1, saved.getPlayers().get(1).getTotal());
  }

  @Test public void scaleTogglesTheMultiplier() {
    openGame("Anna");
    // Tapping once switches the multiplier from 1X to 10X; the later click on
    // R.id.toolbarScaleText toggles it back, so both views toggle it. Traced: 0 + 10 = 10, then 10
    // + 1 = 11.
    click(R.id.toolbarScale);
    assertEquals("10X", text(toolbar, R.id.toolbarScale));
    Touch.tap(row(0).findViewById(R.id.plus));
    assertEquals("10", text(row(0), R.id.total));
    click(R.id.toolbarScaleText);
    assertEquals("1X", text(toolbar, R.id.toolbarScale));
    Touch.tap(row(0).findViewById(R.id.plus));
    assertEquals("11", text(row(0), R.id.total));
  }

  @Test public void spinTheBottleNamesAPlayer() {
    openGame("Anna", "Ben");
    click(R.id.toolbarBottle);
    // Two seconds of looper time lets the spin finish; 720 degrees is two full turns, compared
    // within 0.1.
    Touch.idle(Duration.ofSeconds(2));
    assertEquals(720f, toolbar.bottle().getRotation(), 0.1f);
    // The chosen player is not fixed, so either name is accepted.
    assertTrue(ShadowToast.getTextOfLatestToast().matches("Anna|Ben"));
  }

  @Test public void editPlayersOpensSetupAndShowsTheEditOnReturn() {
    openGame("Anna");
    click(R.id.toolbarEditPlayers);
    // Pops the intent GameActivity started, so it is checked without running SetupActivity.
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(SetupActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals(game.getId(), intent.getLongExtra(IntentExtras.GAME_ID, -1));
    assertFalse(intent.getBooleanExtra(IntentExtras.IS_NEW_GAME, true));
    // Games.save also stores a separate game; it is called here only to get a fresh player list,
    // named Zoe, for the edited game.
    game.setPlayers(Games.save(database, 0, "Zoe").getPlayers());
    database.save(game);
    // Stands in for coming back from setup: the activity must reread the game on resume for the
    // new name to appear.
    controller.pause().resume();
    assertEquals("Zoe", text(row(0), R.id.name));
  }

  @Test public void shareSendsTheTotalsOnceSomebodyScored() {
    openGame("Anna", "Ben");
    // Share stays disabled while every total is still zero.
    assertFalse(toolbar.findViewById(R.id.toolbarShare).isEnabled());
    Touch.tap(row(1).findViewById(R.id.plus));
    assertTrue(toolbar.findViewById(R.id.toolbarShare).isEnabled());
    click(R.id.toolbarShareText);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("text/plain", send.getType());
    // One line per player in row order, each as name, colon, total, with a trailing newline; only
    // Ben scored, so he has 1.
    assertEquals("Anna: 0\nBen: 1\n", send.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test public void upGoesBackHome() {
    openGame("Anna");
    Touch.tap(toolbar.findViewById(R.id.up));
    assertTrue(activity.isFinishing());
  }

  @Test public void overflowOpensAndClosesTheMenu() {
    // Four players make the list long enough that row 3 lies under the expanded menu.
    openGame("A", "B", "C", "D");
    Touch.tap(toolbar.findViewById(R.id.toolbarOverflow));
    assertTrue(toolbar.isExpanded());
    Touch.tap(toolbar.findViewById(R.id.toolbarOverflow));
    assertFalse(toolbar.isExpanded());
    Touch.tap(toolbar.findViewById(R.id.toolbarOverflow));
    // Gives the reopened menu a second of looper time before the touch below it.
    Touch.idle(Duration.ofSeconds(1));
    // A touch below the open menu closes it, and reaches the player under it.
    Touch.tap(row(3).findViewById(R.id.plus));
    assertFalse(toolbar.isExpanded());
    assertEquals("1", text(row(3), R.id.total));
  }

  @Test public void toolbarHidesWhileThePlayersAreScrolledDown() {
    // Twelve players make the list tall enough to scroll 300 px.
    openGame("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L");
    ScrollView scroll = activity.findViewById(R.id.scroll);
    scroll.scrollTo(0, 300);
    Touch.idle(Duration.ofSeconds(1));
    // A negative translation means the toolbar has moved up, off the top.
    assertTrue(toolbar.getTranslationY() < 0);
    scroll.scrollTo(0, 0);
    Touch.idle(Duration.ofSeconds(1));
    // Zero tolerance: scrolling back to the top must restore the toolbar fully.
    assertEquals(0f, toolbar.getTranslationY(), 0f);
  }
}

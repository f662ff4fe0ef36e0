/*
 * Tests SetupActivity in both of its roles: creating a game from the home screen's new-game
 * button, and editing an existing game's players from GameActivity. follow pops the intent an
 * activity started, checks its target, and builds that target from the intent, so chained screens
 * get the real extras. Rows are read and edited directly through their views. Taps use
 * performClick followed by a short idle, not window touches. The home controller is kept, so a
 * test can resume it and check the list, or tap its logo.
 */
package com.talsania.rounds;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
  private final GameDatabase database = GameDatabase.getInstance(RuntimeEnvironment.getApplication());
  /**
   * Set by openHome; the unlock test taps the logo on the home screen kept here.
   */
  private ActivityController<HomeActivity> home;
  private SetupActivity setup;

  @After public void closeDatabase() throws Exception {
    Games.closeDatabase();
  }

  private HomeActivity openHome() {
    home = Robolectric.buildActivity(HomeActivity.class).setup();
    Touch.idle(Duration.ofMillis(100));
    return home.get();
  }

  /** Opens the activity that the other one started. */
  private static <T extends Activity> T follow(Activity from, Class<T> to) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(to.getName(), intent.getComponent().getClassName());
    // Runs the target activity to resumed.
    T activity = Robolectric.buildActivity(to, intent).setup().get();
    Touch.idle(Duration.ofMillis(100));
    return activity;
  }

  private void openNewGameSetup() {
    Touch.tap(openHome().findViewById(R.id.toolbarNewGame));
    setup = follow(home.get(), SetupActivity.class);
  }

  private View row(int index) {
    return ((ViewGroup) setup.findViewById(R.id.players)).getChildAt(index);
  }

  private int rowCount() {
    return ((ViewGroup) setup.findViewById(R.id.players)).getChildCount();
  }

  /**
   * Sets the text directly, with no key events.
   */
  private void type(int row, String name) {
    ((TextView) row(row).findViewById(R.id.name)).setText(name);
  }

  private int swatchColor(int row) {
    // Assumes the swatch's background is a ColorDrawable.
    return ((ColorDrawable) row(row).findViewById(R.id.color).getBackground()).getColor();
  }

  private void tap(View view) {
    view.performClick();
    Touch.idle(Duration.ofMillis(10));
  }

  @Test public void newGameSavesTheNamedPlayersAndOpensTheGame() {
    openNewGameSetup();
    // A new setup starts with two empty rows.
    assertEquals(2, rowCount());
    type(0, "Anna");
    tap(setup.findViewById(R.id.addPlayer));
    type(2, "Cleo");
    // One tap moves Cleo's swatch to another color, so the saved color shows that the pick is
    // kept.
    tap(row(2).findViewById(R.id.color));
    tap(setup.findViewById(R.id.start));
    assertTrue(setup.isFinishing());

    GameActivity game = follow(setup, GameActivity.class);
    ViewGroup players = game.findViewById(R.id.players);
    // Row 1 was left blank and is dropped: only Anna and Cleo are saved, so Cleo is player 1.
    assertEquals(2, players.getChildCount());
    assertEquals("Cleo", ((TextView) players.getChildAt(1).findViewById(R.id.name)).getText());
    Game saved = database.allGames().get(0);
    // Setup row 2 became game player 1 once the blank row was dropped.
    assertEquals(swatchColor(2), saved.getPlayers().get(1).getColor());
    assertFalse(saved.hasScores());

    home.pause().resume();
    Touch.idle(Duration.ofMillis(100));
    // Two entries: the header pad and the new game.
    assertEquals(2, ((ListView) home.get().findViewById(R.id.gameList)).getAdapter().getCount());
  }

  @Test public void withNoNameStartAsksForOneAndSavesNothing() {
    openNewGameSetup();
    // Whitespace alone counts as no name, and row 1 is empty too.
    type(0, "   ");
    tap(setup.findViewById(R.id.start));
    assertEquals("Enter a player's name", ShadowToast.getTextOfLatestToast());
    assertFalse(setup.isFinishing());
    assertTrue(database.allGames().isEmpty());
    assertNull(shadowOf(setup).getNextStartedActivity());
  }

  @Test public void editPlayersKeepsScoresAndShowsTheEditOnTheGame() {
    Game game = Games.save(database, 1000, "Anna", "Ben");
    game.score(game.getPlayers().get(1), 5);
    // Ben has 5 from round 1; the game is now in round 2.
    game.nextRound();
    database.save(game);
    ActivityController<GameActivity> gameScreen = Games.openFromHome();
    gameScreen.get().findViewById(R.id.toolbarEditPlayers).performClick();
    setup = follow(gameScreen.get(), SetupActivity.class);

    // In edit mode the start button reads Done.
    assertEquals("Done", ((TextView) setup.findViewById(R.id.start)).getText());
    assertEquals("Ben", ((TextView) row(1).findViewById(R.id.name)).getText().toString());
    type(1, "Bob");
    tap(row(1).findViewById(R.id.color));
    tap(setup.findViewById(R.id.addPlayer));
    type(2, "Cleo");
    tap(setup.findViewById(R.id.start));
    assertTrue(setup.isFinishing());
    // Editing finishes back to the game screen rather than starting a new one.
    assertNull(shadowOf(setup).getNextStartedActivity());

    // Resuming makes the game screen reread the edited game.
    gameScreen.pause().resume();
    ViewGroup players = gameScreen.get().findViewById(R.id.players);
    assertEquals(3, players.getChildCount());
    assertEquals("Bob", ((TextView) players.getChildAt(1).findViewById(R.id.name)).getText());
    // Renaming Ben to Bob keeps his 5.
    assertEquals("5", ((TextView) players.getChildAt(1).findViewById(R.id.total)).getText());
    Game saved = database.getGame(game.getId());
    assertEquals(swatchColor(1), saved.getPlayers().get(1).getColor());
    assertEquals(2, saved.getRound());
    // The added player starts with a total of 0, and the round stays 2.
    assertEquals(0, saved.getPlayers().get(2).getTotal());
  }

  @Test public void aNewRowTakesTheFirstColorThatNoRowUses() {
    openNewGameSetup();
    // The colors offered before any unlock.
    int[] base = setup.getResources().getIntArray(R.array.base_colors);
    assertEquals(base[0], swatchColor(0));
    assertEquals(base[1], swatchColor(1));
    tap(row(0).findViewById(R.id.color));
    tap(row(0).findViewById(R.id.color));
    // Each tap steps to the next base color, even one another row uses: base[0], then base[1],
    // then base[2].
    assertEquals(base[2], swatchColor(0));
    tap(setup.findViewById(R.id.addPlayer));
    // Row 0 now has base[2] and row 1 has base[1], so base[0] is the first unused color and goes
    // to the new row.
    assertEquals(base[0], swatchColor(2));
  }

  @Test public void thePackColorsAreOfferedOnlyOnceUnlocked() {
    openNewGameSetup();
    int[] base = setup.getResources().getIntArray(R.array.base_colors);
    int[] pack = setup.getResources().getIntArray(R.array.colorpack_2014);
    // Twenty taps reach every base color only if the cycle is at most 20 long.
    assertEquals(base.length, swatchColors().size());

    // The unlock: five quick taps on the home screen's logo.
    for (int i = 0; i < 5; i++) {
      // The home screen from the first openNewGameSetup; a second call builds a fresh home and
      // setup that read the unlocked inventory.
      Touch.tapLogo((HomeToolbar) home.get().findViewById(R.id.home_toolbar));
    }
    Touch.idle(Duration.ofSeconds(3));

    openNewGameSetup();
    Set<Integer> colors = swatchColors();
    // Counts as many distinct colors as the two arrays hold together.
    assertEquals(base.length + pack.length, colors.size());
    assertTrue(colors.contains(pack[0]));
  }

  /** Every color that the first row's swatch steps through. */
  private Set<Integer> swatchColors() {
    // Twenty taps collect the colors row 0 steps through; a longer cycle would be undercounted.
    Set<Integer> colors = new HashSet<Integer>();
    for (int i = 0; i < 20; i++) {
      tap(row(0).findViewById(R.id.color));
      colors.add(swatchColor(0));
    }
    return colors;
  }
}

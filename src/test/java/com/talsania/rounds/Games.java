/*
 * Shared fixtures for every test class. save builds and stores a game whose players have no scores
 * yet. openFromHome reaches GameActivity through the home list, as a user would. closeDatabase
 * resets the GameDatabase singleton between tests. Callers must save games before openFromHome,
 * because the home list is read when HomeActivity is set up.
 */
package com.talsania.rounds;

import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: saved games, and a database closed after each test. */
final class Games {
  /** A light color, then a dark one. */
  static final int[] COLORS = { 0xffffeb3b, 0xff1e88e5 };

  /**
   * Only static helpers, so the class cannot be instantiated.
   */
  private Games() {
  }

  /** Saves a new game started at the time with players of the names, no scores. */
  static Game save(GameDatabase database, long dateStarted, String... names) {
    List<Game.Player> players = new ArrayList<Game.Player>();
    for (int i = 0; i < names.length; i++) {
      // Colors alternate by index: three names get COLORS[0], COLORS[1], then COLORS[0] again.
      players.add(new Game.Player(names[i], COLORS[i % COLORS.length], new ArrayList<Integer>()));
    }
    Game game = new Game(dateStarted, players);
    // Tests read game.getId() right after this call, so the saved game must carry its id.
    database.save(game);
    return game;
  }

  /** Opens the newest game as a user does: the home screen, then a tap on its row. */
  static ActivityController<GameActivity> openFromHome() {
    // setupActivity takes the home screen to resumed, so its list is built.
    HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
    Touch.idle(Duration.ofMillis(100));
    // Child 0 is the header pad, so child 1 is the first game row, the newest by date.
    Touch.tap(((ListView) home.findViewById(R.id.gameList)).getChildAt(1));
    // Builds GameActivity from the intent the home screen started, so it receives the same extras.
    ActivityController<GameActivity> game = Robolectric.buildActivity(
        GameActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    Touch.idle(Duration.ofMillis(100));
    return game;
  }

  /** Each test has an application of its own, so the next one opens its own database. */
  static void closeDatabase() throws Exception {
    // Reads the private static field named instance by reflection.
    Field instance = GameDatabase.class.getDeclaredField("instance");
    instance.setAccessible(true);
    GameDatabase database = (GameDatabase) instance.get(null);
    // Null when no test opened the database.
    if (database != null) {
      database.close();
      // Clearing the field makes the next getInstance call create a database for the next test's
      // application.
      instance.set(null, null);
    }
  }
}

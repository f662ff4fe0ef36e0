/*
 * Exercises Game's scoring, rounds, leader and replay directly, without any activity, and
 * GameDatabase's ordering, updates and deletion. Games come from Games.save, so each already has a
 * database id and players colored from Games.COLORS. Calls to score and nextRound change only the
 * Game in memory until database.save runs again. The database singleton is closed after each test.
 */
package com.talsania.rounds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules of a game, and how the database keeps games. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
  private final GameDatabase database = GameDatabase.getInstance(RuntimeEnvironment.getApplication());

  @After public void closeDatabase() throws Exception {
    Games.closeDatabase();
  }

  @Test public void totalsAddUpOverRounds() {
    Game game = Games.save(database, 1000, "Anna", "Ben");
    Game.Player anna = game.getPlayers().get(0);
    // Adds to the current round, here round 1.
    game.score(anna, 10);
    game.nextRound();
    game.nextRound();
    // Anna has no score in round 2, so that round is recorded as 0: the scores are 10, 0 and -3,
    // and the total is 10 + 0 - 3 = 7.
    game.score(anna, -3);
    assertEquals(3, game.getRound());
    assertEquals(Arrays.asList(10, 0, -3), anna.getScores());
    assertEquals(7, anna.getTotal());
    // A player who never scored still totals 0.
    assertEquals(0, game.getPlayers().get(1).getTotal());
  }

  @Test public void theLeaderIsTheSinglePlayerWithTheHighestTotal() {
    Game game = Games.save(database, 1000, "Anna", "Ben", "Cleo");
    List<Game.Player> players = game.getPlayers();
    // All three players are tied at 0, so there is no leader.
    assertNull(game.getLeader());
    game.score(players.get(1), 5);
    assertSame(players.get(1), game.getLeader());
    game.score(players.get(2), 5);
    // Cleo ties Ben at 5, so the leader is null again.
    assertNull(game.getLeader());
    game.score(players.get(0), 6);
    // Anna's 6 beats the two fives, so she leads alone.
    assertSame(players.get(0), game.getLeader());
  }

  @Test public void replayKeepsThePlayersWithoutScores() {
    Game game = Games.save(database, 1000, "Anna", "Ben");
    game.score(game.getPlayers().get(1), 4);
    // Taken before replay, so the replay's start time must be at least this value.
    long before = System.currentTimeMillis();
    Game replay = game.replay();
    // An id of -1 means the replay has not been saved yet.
    assertEquals(-1, replay.getId());
    assertTrue(replay.getDateStarted() >= before);
    assertEquals("Ben", replay.getPlayers().get(1).getName());
    assertEquals(Games.COLORS[1], replay.getPlayers().get(1).getColor());
    assertFalse(replay.hasScores());
    assertEquals(1, replay.getRound());
    // Replaying leaves the original game's scores untouched.
    assertEquals(4, game.getPlayers().get(1).getTotal());
  }

  @Test public void theDatabaseKeepsGamesNewestFirstAndDeletesThem() {
    // Saved with dates 1000, 3000 and 2000, so the save order differs from the date order and the
    // list has to be sorted by date, newest first.
    Game older = Games.save(database, 1000, "Anna");
    Game newest = Games.save(database, 3000, "Ben");
    Game middle = Games.save(database, 2000, "Cleo");
    middle.score(middle.getPlayers().get(0), 9);
    // Saving again must update the existing row rather than add one, since the count stays 3.
    database.save(middle);

    List<Game> games = database.allGames();
    assertEquals(3, games.size());
    assertEquals(newest.getId(), games.get(0).getId());
    assertEquals(middle.getId(), games.get(1).getId());
    assertEquals(9, games.get(1).getPlayers().get(0).getTotal());
    assertEquals(older.getId(), games.get(2).getId());

    database.deleteGames(new HashSet<Game>(Arrays.asList(older, newest)));
    games = database.allGames();
    assertEquals(1, games.size());
    assertEquals("Cleo", games.get(0).getPlayers().get(0).getName());
    // getGame returns null once the game is deleted.
    assertNull(database.getGame(older.getId()));
  }
}

/*
 * Models a scored game as players holding per-round score lists that may differ in length. The
 * current round is the length of the longest list, at least 1; nextRound and score pad the lists
 * with zeros before writing, so a missing round adds nothing to a total. Leader, totals and
 * hasScores are computed afresh from those lists on each call, and replay copies names and colors
 * into a new unsaved game.
 */
package com.talsania.rounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A game: when it started and its players in order, each with a score in each round. A round that
 * a player has no score for counts as 0.
 */
public final class Game {
  /** A two-player game for the layout editor. */
  public static final Game SAMPLE = new Game(0, Arrays.asList(
      new Player("Anna", 0xffe53935, Arrays.asList(12, 8, 15)),
      new Player("Ben", 0xff1e88e5, Arrays.asList(10, 14, 9))));

  /** -1 until GameDatabase.save gives the game an id. */
  private long id = -1;
  private final long dateStarted;
  private List<Player> players;

  public Game(long dateStarted, List<Player> players) {
    this.dateStarted = dateStarted;
    this.players = players;
  }

  public long getId() {
    return id;
  }

  void setId(long id) {
    this.id = id;
  }

  public long getDateStarted() {
    return dateStarted;
  }

  public List<Player> getPlayers() {
    return players;
  }

  public void setPlayers(List<Player> players) {
    this.players = players;
  }

  /** The current round, counted from 1. */
  public int getRound() {
    // Example: score lists of sizes 3 and 2 give round 3; with no scores at all, or no players,
    // the result stays 1.
    int round = 1;
    for (Player player : players) {
      round = Math.max(round, player.scores.size());
    }
    return round;
  }

  public void nextRound() {
    // Padding every player to one past the current round makes that round the longest list, so
    // getRound then returns it.
    int round = getRound() + 1;
    for (Player player : players) {
      player.fill(round);
    }
  }

  /** Adds points, which may be negative, to the player's score in the current round. */
  public void score(Player player, int points) {
    int round = getRound();
    // Pads first so index round - 1 exists; e.g. with lists [10, 14] and [12, 8, 15] in round 3,
    // adding 5 to the first gives [10, 14, 5].
    player.fill(round);
    player.scores.set(round - 1, player.scores.get(round - 1) + points);
  }

  /** Returns the player with the highest total, or null when no single player has it. */
  public Player getLeader() {
    Player leader = null;
    boolean tied = false;
    for (Player player : players) {
      // A strictly higher total takes the lead and clears any earlier tie, so totals 10, 10, 12
      // give the third player; with no players the result is null.
      if (leader == null || player.getTotal() > leader.getTotal()) {
        leader = player;
        tied = false;
      } else if (player.getTotal() == leader.getTotal()) {
        tied = true;
      }
    }
    return tied ? null : leader;
  }

  public boolean hasScores() {
    for (Player player : players) {
      // Only non-zero entries count, so +1 then -1 in the same round leaves the game with no
      // scores.
      for (int score : player.scores) {
        if (score != 0) {
          return true;
        }
      }
    }
    return false;
  }

  /** A new unsaved game with the same players, started now, with no scores. */
  public Game replay() {
    List<Player> replayPlayers = new ArrayList<Player>();
    for (Player player : players) {
      // Each copy gets its own empty list, so the new game shares no score lists with this one,
      // and its id stays -1 until saved.
      replayPlayers.add(new Player(player.name, player.color, new ArrayList<Integer>()));
    }
    return new Game(System.currentTimeMillis(), replayPlayers);
  }

  public static final class Player {
    private final String name;
    private final int color;
    private final List<Integer> scores;

    public Player(String name, int color, List<Integer> scores) {
      this.name = name;
      this.color = color;
      this.scores = scores;
    }

    public String getName() {
      return name;
    }

    public int getColor() {
      return color;
    }

    /** The scores of the rounds played so far, first round first. */
    public List<Integer> getScores() {
      return scores;
    }

    public int getTotal() {
      int total = 0;
      for (int score : scores) {
        total += score;
      }
      return total;
    }

    private void fill(int rounds) {
      // Never shortens a list; one already longer than rounds is left as it is.
      while (scores.size() < rounds) {
        scores.add(0);
      }
    }
  }
}

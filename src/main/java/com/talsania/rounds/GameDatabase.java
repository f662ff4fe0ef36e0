/*
 * Persists games in a single SQLite table, one row a game, with the player list flattened to JSON
 * text by toJson and rebuilt by fromJson. One shared helper instance serves the whole process.
 * save chooses between insert and update by the id, -1 meaning never saved, and gives a new game
 * the row id it was inserted under. Every read goes through query, which returns newest start
 * first and builds fresh Game objects each time, so separate loads never share instances.
 */
package com.talsania.rounds;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The saved games: one row a game, its players kept as a JSON array of name, color and scores.
 */
public final class GameDatabase extends SQLiteOpenHelper {
  private static GameDatabase instance;

  /**
   * Synchronized so two threads racing on first use still end up with a single helper.
   */
  public static synchronized GameDatabase getInstance(Context context) {
    if (instance == null) {
      instance = new GameDatabase(context);
    }
    return instance;
  }

  private GameDatabase(Context context) {
    super(context, "games.db", null, 1);
  }

  @Override public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE games (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + " date_started INTEGER NOT NULL, players TEXT NOT NULL)");
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  /** Every game, newest first. */
  public List<Game> allGames() {
    return query(null, null);
  }

  /** The game with the id, or null if there is none. */
  public Game getGame(long id) {
    List<Game> games = query("_id = ?", new String[] { String.valueOf(id) });
    // The id is the primary key, so at most one row matches.
    return games.isEmpty() ? null : games.get(0);
  }

  /** Inserts a new game and gives it its id, or updates a saved one. */
  public void save(Game game) {
    ContentValues values = new ContentValues();
    values.put("date_started", game.getDateStarted());
    values.put("players", toJson(game.getPlayers()));
    if (game.getId() == -1) {
      // insertOrThrow throws instead of returning -1 on failure, so a game keeps -1 only if this
      // call throws.
      game.setId(getWritableDatabase().insertOrThrow("games", null, values));
    } else {
      getWritableDatabase().update(
          "games", values, "_id = ?", new String[] { String.valueOf(game.getId()) });
    }
  }

  public void deleteGames(Set<Game> games) {
    SQLiteDatabase db = getWritableDatabase();
    for (Game game : games) {
      // One delete a game; an id that matches no row deletes nothing.
      db.delete("games", "_id = ?", new String[] { String.valueOf(game.getId()) });
    }
  }

  private List<Game> query(String selection, String[] selectionArgs) {
    Cursor cursor = getReadableDatabase().query("games",
        new String[] { "_id", "date_started", "players" }, selection, selectionArgs, null, null,
        "date_started DESC, _id DESC");
    try {
      List<Game> games = new ArrayList<Game>();
      while (cursor.moveToNext()) {
        // Columns are read by their index in the projection above: 0 is _id, 1 date_started, 2
        // players.
        Game game = new Game(cursor.getLong(1), fromJson(cursor.getString(2)));
        game.setId(cursor.getLong(0));
        games.add(game);
      }
      return games;
    } finally {
      cursor.close();
    }
  }

  private static String toJson(List<Game.Player> players) {
    try {
      JSONArray array = new JSONArray();
      for (Game.Player player : players) {
        // Each player becomes an object with name, color and scores; e.g. scores [12, 8] are
        // stored as the JSON array [12,8].
        array.put(new JSONObject()
            .put("name", player.getName())
            .put("color", player.getColor())
            .put("scores", new JSONArray(player.getScores())));
      }
      return array.toString();
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  private static List<Game.Player> fromJson(String json) {
    try {
      JSONArray array = new JSONArray(json);
      List<Game.Player> players = new ArrayList<Game.Player>();
      for (int i = 0; i < array.length(); i++) {
        JSONObject player = array.getJSONObject(i);
        JSONArray scoresArray = player.getJSONArray("scores");
        List<Integer> scores = new ArrayList<Integer>();
        for (int round = 0; round < scoresArray.length(); round++) {
          scores.add(scoresArray.getInt(round));
        }
        players.add(new Game.Player(player.getString("name"), player.getInt("color"), scores));
      }
      return players;
    } catch (JSONException e) {
      // A malformed stored row surfaces as an unchecked exception from the read.
      throw new IllegalStateException(e);
    }
  }
}

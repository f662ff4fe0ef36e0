/*
 * Home screen activity: it shows saved games from the shared GameDatabase in a HomeLayout and
 * answers its callbacks by resuming a game, starting a rematch, opening setup for a new game,
 * unlocking colors or deleting games. The layout's listener and game list are set in onResume and
 * the listener is dropped in onPause, so callbacks arrive only while the activity is in the
 * foreground.
 */
package com.talsania.rounds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mattprecious.telescope.TelescopeLayout;

import java.util.List;
import java.util.Set;

public final class HomeActivity extends Activity implements HomeLayout.Listener {
  private GameDatabase database;
  @Bind(R.id.home) HomeLayout homeLayout;

  @SuppressLint("InflateParams")
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Phones are locked to portrait; tablets may use any orientation.
    setRequestedOrientation(Device.isTablet(this)
        ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    database = GameDatabase.getInstance(getApplicationContext());

    // The layout is inflated without a parent, wrapped by Telescope, then set as content before
    // ButterKnife binds homeLayout from it.
    TelescopeLayout telescopeLayout =
        (TelescopeLayout) getLayoutInflater().inflate(R.layout.home, null);
    Telescope.installTelescope(this, telescopeLayout);
    setContentView(telescopeLayout);
    ButterKnife.bind(this, telescopeLayout);
  }

  @Override public void onResume() {
    super.onResume();
    homeLayout.setListener(this);
    homeLayout.resume(database.allGames());
  }

  @Override protected void onPause() {
    homeLayout.setListener(null);
    homeLayout.pause();
    super.onPause();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    database = null;
  }

  @Override public void resumeGame(Game game) {
    launchGame(game);
  }

  @Override public void rematchGame(Game game) {
    // The replayed game is saved before launch because the game screen receives only its id.
    game = game.replay();
    database.save(game);
    launchGame(game);
  }

  private void launchGame(Game game) {
    Intent intent = new Intent(getApplicationContext(), GameActivity.class);
    // Only the id is passed.
    intent.putExtra(IntentExtras.GAME_ID, game.getId());
    startActivity(intent);
    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
  }

  @Override public void newGame() {
    Intent newGameIntent = new Intent(this, SetupActivity.class);
    newGameIntent.putExtra(IntentExtras.IS_NEW_GAME, true);
    startActivity(newGameIntent);
    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
  }

  @Override public void unlock() {
    RoundsApplication app = (RoundsApplication) getApplication();
    app.inventory().steal("2014_colorpack_stolen");
    Toast.makeText(this, "Colors Unlocked", Toast.LENGTH_SHORT).show();
  }

  /**
   * Deletes the chosen games and returns the refreshed list for the layout to display.
   */
  @Override public List<Game> gamesDeleted(Set<Game> deleted) {
    database.deleteGames(deleted);
    return database.allGames();
  }
}

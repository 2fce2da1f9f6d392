/*
 * Main menu that wires each button in onCreate to start the game, open the settings, about or
 * close dialogs, finish, or show the leaderboard. The leaderboard path signs in through the games
 * SDK when no player name is cached. signInAndRun starts sign-in and checks authentication,
 * checkAuthThenRun looks up the current player, and handleSignInResult caches the name and runs
 * the pending action. showLeaderboard submits the stored high score before opening the board. Menu
 * music pauses in onPause and plays in onResume when music is enabled.
 */
package com.miladex.stoptheballs.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import audio.SoundManager;
import com.miladex.stoptheballs.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import dialogs.CloseDialogFragment;
import dialogs.InfoDialogFragment;
import dialogs.SettingsDialogFragment;
import games.AuthResult;
import games.GamesClients;
import games.GamesSdk;
import games.Player;
import games.SignInClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnSuccessListener;

import util.AdManager;
import util.DisplayUtils;
import util.PrefsStore;

public class MainActivity extends AppCompatActivity {

	private SettingsDialogFragment settingsDialog;
	/**
	 * Request code for the leaderboard screen that showLeaderboard starts.
	 */
	private static final int LEADERBOARD_REQUEST = 9004;
	/**
	 * What to do once sign-in has produced a player, carried through the asynchronous callbacks.
	 */
	private enum PendingAction {
		LEADERBOARD,
		ACHIEVEMENT,
	}

    // The player's name
	private String playerName = null;

	/**
	 * Caching the display name lets later ranking clicks skip sign-in. ACHIEVEMENT has no action
	 * yet. A failed lookup drops the pending action, and the next click tries again.
	 */
	private void handleSignInResult(PendingAction pendingAction, Task<Player> task) {
		  if (!task.isSuccessful()) return;
		  playerName = task.getResult().getDisplayName();
		  switch (pendingAction) {
			case LEADERBOARD:
			  // enviar resultados
			  showLeaderboard();
			  break;
			case ACHIEVEMENT:
			  break;
		  }
	}

	/**
	 * Looks up the player only when the task succeeded and reports an authenticated player.
	 * Otherwise it only logs, so the pending action is dropped and the next ranking click starts
	 * sign-in again.
	 */
	private void checkAuthThenRun(PendingAction pendingAction, Task<AuthResult> task) {
    // Además del éxito del task, revisamos el resultado para ver si estamos autentificados
	if (task.isSuccessful() && task.getResult().isAuthenticated()) {
		// The listener runs when the lookup completes, whether it succeeded or failed, and
		// handleSignInResult checks which.
		GamesClients.getPlayersClient(this).getCurrentPlayer().addOnCompleteListener(t -> handleSignInResult(pendingAction, t));
        } else {
          // El usuario no está autentificado.
		  Log.d("XXXX","non authenticated");
        }
	}

	/**
	 * Submits the stored best score each time the board is opened, then starts the board once its
	 * intent is ready. Only a success listener is added, so a failed intent request shows nothing.
	 */
	private void showLeaderboard() {
		int highscore = PrefsStore.getInstance().getInt(this, "highscore", 0);
        GamesClients.getLeaderboardsClient(this).submitScore(getString(R.string.leaderboard_id), highscore);

		GamesClients.getLeaderboardsClient(this).getLeaderboardIntent(getString(R.string.leaderboard_id))
        .addOnSuccessListener(
            new OnSuccessListener<Intent>() {
				@Override
				public void onSuccess(Intent intent) {
					startActivityForResult(intent, LEADERBOARD_REQUEST);
				}
			});
	}

	private void signInAndRun(PendingAction action) {
		// Sign in then run the given action.
		try {
			// Initialises the SDK on every call, starts sign-in, then asks separately whether the
			// player is authenticated. An exception thrown while setting this up is only printed.
			GamesSdk.initialize(this);
			SignInClient signInClient = GamesClients.getSignInClient(this);
			signInClient.signIn();
			signInClient
					.isAuthenticated()
					.addOnCompleteListener(
							t -> checkAuthThenRun(action, t));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void showSettingsDialog() {
		FragmentManager manager = MainActivity.this.getSupportFragmentManager();
		settingsDialog = new SettingsDialogFragment();
		settingsDialog.show(manager, "activity_main");
	}

	public void showCloseDialog() {
		FragmentManager manager = MainActivity.this.getSupportFragmentManager();
		CloseDialogFragment closeDialog = new CloseDialogFragment();
		closeDialog.show(manager, "activity_main");
	}

	public void showAboutDialog() {
		FragmentManager manager = MainActivity.this.getSupportFragmentManager();
		InfoDialogFragment about = new InfoDialogFragment();
		about.show(manager, "activity_main");
	}

	/**
	 * Check the device to make sure the play services are available. If they
	 * are not and the error can be resolved by the user, display an error dialog.
	 */
	public boolean checkPlayServices(Activity activity) {
		GoogleApiAvailability service = GoogleApiAvailability.getInstance();
		int resultCode = service.isGooglePlayServicesAvailable(activity);
		// Si los servicios están disponibles, retornar true
		if (resultCode == ConnectionResult.SUCCESS) {
			return true;
		}
		// Caso contrario, mostrar un dialogo de error si se puede resolver
		else {
			if (service.isUserResolvableError(resultCode)) {
				// The error dialog only offers a resolution to the user; this method returns false
				// either way.
				service.getErrorDialog(activity, resultCode, 2404).show();
			}
			return false;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_main);
		TextView txtVersion = findViewById(R.id.version);
		View startButton = findViewById(R.id.start_button);
		startButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent gameIntent = new Intent(MainActivity.this,GameActivity.class);
				// With CLEAR_TOP and SINGLE_TOP, a GameActivity already in the task has the
				// activities above it cleared and is reused rather than stacked a second time.
				gameIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(gameIntent);
			}
		});
		View rankingButton = findViewById(R.id.ranking_button);
		rankingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			  // A cached name means an earlier player lookup succeeded, so the board opens without
			  // signing in again.
			  if (playerName != null) {
			  	showLeaderboard();
			  }
			  else {
			  	signInAndRun(PendingAction.LEADERBOARD);
			  }
			}
		});

		View settingsButton = findViewById(R.id.settings_button);
		settingsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSettingsDialog();
			}
		});
		View aboutButton = findViewById(R.id.about_button);
		aboutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAboutDialog();
			}
		});
		View settingsMenuButton = findViewById(R.id.settings_menu_button);
		settingsMenuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCloseDialog();
			}
		});

		View exitButton = findViewById(R.id.exit_button);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.this.finish();
			}
		});
		txtVersion.setText("v1.1.5");
		// The Play services check and the ad setup each sit in their own try block, so a failure
		// in one is printed and the menu still finishes loading.
		try {
			checkPlayServices(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			AdManager.init(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses only when music is enabled, matching the play call in onResume.
		if (SoundManager.getInstance().isMusicEnabled()) {
			SoundManager.getInstance().pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DisplayUtils.getInstance().applyFullscreen(getWindow());
		if (SoundManager.getInstance().isMusicEnabled()) {
			// Asks SoundManager to play the main song on every resume while music is enabled,
			// including a return from the game screen.
			SoundManager.getInstance().play(this, R.raw.mainsong, 0);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		DisplayUtils.getInstance().applyFullscreen(getWindow());
	}


}

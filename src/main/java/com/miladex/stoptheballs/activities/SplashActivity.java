package com.miladex.stoptheballs.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import audio.EffectPlayer;
import audio.SoundManager;
import com.miladex.stoptheballs.R;

import util.PrefsStore;
import util.DisplayUtils;

/**
 * Un {@link Activity} que muestra el logo de la compañía y luego lanza el Activity del menú principal.
 */
public class SplashActivity extends Activity {

	private AnimatorSet animationSet;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes the activity before the set is cancelled.
		animationSet.cancel();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		PrefsStore.getInstance().init(this);
		// Audio singletons are initialised only here. The menu and game screens use them without
		// initialising.
		EffectPlayer.getInstance().init(this);
		SoundManager.getInstance().init(this);
		// Obtenemos el ancho para calcular el tamaño del logo.
		int screenWidth = DisplayUtils.getInstance().getScreenWidth(this);
		// El logo principal
		ImageView logoDude = new ImageView(getApplicationContext());
		// The logo is 70% of the screen width, so 1080 px gives 756 px. Its height wraps the
		// image.
		logoDude.setLayoutParams(new RelativeLayout.LayoutParams((int) (screenWidth * 0.70), RelativeLayout.LayoutParams.WRAP_CONTENT));
		logoDude.setImageResource(R.drawable.dude);
		// Starts invisible so the fade-in begins from nothing.
		logoDude.setAlpha(0.0f);
		// Layer padre.
		LinearLayout linearLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		linearLayout.addView(logoDude);
		linearLayout.setLayoutParams(params);
		linearLayout.setGravity(Gravity.CENTER);
		// Asignamos el layer padre al actual.
		setContentView(linearLayout);
		/**
		 * Vamos creando los sets de la animación del logo principal. Primero el logo aparece
		 * gradualmente, luego se queda quieto con alpha = 1 y finalmente se desvanece.
		 */
		animationSet = new AnimatorSet();
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(logoDude, "alpha", 0.0f, 1.0f);
		fadeIn.setDuration(1700);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		ObjectAnimator hold = ObjectAnimator.ofFloat(logoDude, "alpha", 1.0f, 1.0f);
		hold.setDuration(1200);
		// With the accelerating curve, alpha reaches 0 at about 0.58 of the duration (about 980
		// ms) and then keeps falling toward -2.
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(logoDude, "alpha", 1.0f, -2.0f);
		fadeOut.setDuration(1700);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		/**
		 * Creamos el listener que, al terminar la animación, carga la Activity del menú principal
		 * del juego.
		 */
		animationSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				Intent i = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(i);
				// Finishing removes the splash, so back from the menu does not return to it.
				finish();
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		animationSet.setStartDelay(500);
		animationSet.playSequentially(fadeIn, hold, fadeOut);
		animationSet.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing stops the timeline, so the end listener cannot open the menu while this screen
		// is in the background.
		if (animationSet != null && animationSet.isRunning()) {
			animationSet.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (animationSet != null && animationSet.isPaused()) {
			animationSet.resume();
		}

		DisplayUtils.getInstance().applyFullscreen(getWindow());
	}
}

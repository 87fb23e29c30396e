/*
 * Shows a splash image that scales up and flips, then opens TilesActivity after 2250 ms. The
 * animation starts on the first layout pass, when the image has its size for the flip's pivot. It
 * also asks AppManager for the user configurations while the splash is showing. Pressing back
 * removes the pending runnable, so TilesActivity does not open.
 */
package il.co.fenroren.nfc.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.ui.animations.DisplayNextView;
import il.co.fenroren.nfc.ui.animations.Flip3dAnimation;

public class SplashActivity extends Activity {

	
	private ImageView _image;
	
	private final int END_SPLASH = 1;

	Runnable endSplashRunnable = new Runnable() {

		@Override
		public void run() {

			Intent intent = new Intent(SplashActivity.this, TilesActivity.class);
			// The splash finishes right after starting TilesActivity, so this request code does
			// not bring a result back here.
			SplashActivity.this.startActivityForResult(intent, END_SPLASH);
			overridePendingTransition(R.anim.anim_alpha2, R.anim.anim_alpha);
			finish();
		}

	};

	Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		};

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);

		// Delays the switch to TilesActivity; onBackPressed removes this runnable if the user
		// leaves first.
		_handler.postDelayed(endSplashRunnable, 2250);

		_image = (ImageView) findViewById(R.id.image);

		// getWidth and getHeight return 0 before layout, so the flip pivot is set up here once
		// they are known. Removing the listener makes the animation start only once.
		_image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				_image.startAnimation(createSPlashAnimation());

				_image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});


		// The return value is discarded.
		AppManager.getInstace().getUserConfigurations();

	}

	private Animation createSPlashAnimation() {
		// Grows the image from 10% to full size about its own center over 1000 ms, the same
		// duration as the flip.
		ScaleAnimation imageAnim = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		imageAnim.setDuration(1000L);
		imageAnim.setFillAfter(true);

		// 540 degrees is one and a half turns, so the image ends facing the other way.
		Animation imageRotationAnim = createFlipAnim(_image, 540);
		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(imageAnim);
		animSet.addAnimation(imageRotationAnim);
		animSet.setFillAfter(true);
		animSet.reset();
		return animSet;
	}

	private static Animation createFlipAnim(View view, float toDgrees) {

		final Flip3dAnimation rotation;

		// The pivot is the view's center; the last argument sets the depth offset to 0.
		rotation = new Flip3dAnimation(0, toDgrees, view.getWidth() / 2f, view.getHeight() / 2f, 0);
		rotation.setDuration(1000L);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(true, view, view));
		return rotation;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any returning result is handled like pressing back.
		onBackPressed();

	}

	@Override
	public void onBackPressed() {
		_handler.removeCallbacks(endSplashRunnable);

		super.onBackPressed();
	}

}

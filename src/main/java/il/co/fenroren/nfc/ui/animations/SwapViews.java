/*
 * Runnable that hides one of two views, shows the other and gives it focus, then starts a 500 ms
 * decelerating Flip3dAnimation on the view just shown. When mIsFirstView is true it hides image1
 * and animates image2 starting from -90; when false it does the reverse, starting from 90.
 */
package il.co.fenroren.nfc.ui.animations;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class SwapViews implements Runnable {
	private boolean mIsFirstView;
	View image1;
	View image2;
	
	public SwapViews(boolean isFirstView, View image1, View image2) {
		this.mIsFirstView = isFirstView;
		this.image1 = image1;
		this.image2 = image2;
	}

	public void run() {
		// The pivot comes from image1's size in both branches, so a 200x100 image1 gives 100.0,
		// 50.0.
		final float centerX = image1.getWidth() / 2.0f;
		final float centerY = image1.getHeight() / 2.0f;
		Flip3dAnimation rotation;

		if (mIsFirstView) {
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.VISIBLE);
			image2.requestFocus();

			rotation = new Flip3dAnimation(-90, 0, centerX, centerY, 0);
		} else {
			image2.setVisibility(View.GONE);
			image1.setVisibility(View.VISIBLE);
			image1.requestFocus();

			rotation = new Flip3dAnimation(90, 0, centerX, centerY, 0);
		}

		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());
		(mIsFirstView ? image2 : image1).startAnimation(rotation);
	}
	
}

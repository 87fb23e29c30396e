package il.co.fenroren.nfc.ui.animations;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the first half of a flip: hands the two views to SwapViews on the view's thread.
 */
public final class DisplayNextView implements Animation.AnimationListener {
	private boolean mIsFirstView;
	private View mImage1;
	private View mImage2;

	public DisplayNextView(boolean isFirstView, View image1, View image2) {
		mIsFirstView = isFirstView;
		mImage1 = image1;
		mImage2 = image2;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		mImage1.post(new SwapViews(mIsFirstView, mImage1, mImage2));
	}

	public void onAnimationRepeat(Animation animation) {
	}
}

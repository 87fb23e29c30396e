package il.co.fenroren.nfc.ui.animations;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis, from one angle to another, around a centre point. depthZ
 * moves the view away from the camera while it turns.
 */
public class Flip3dAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private Camera mCamera;

	public Flip3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
	}

	/**
	 * Builds a turn around the view's centre and starts it on the view; it keeps its end angle.
	 */
	public static void applyRotation(float start, float end, View view, int duration, float depthZ) {
		Flip3dAnimation rotation = new Flip3dAnimation(start, end, view.getWidth() / 2.0f,
				view.getHeight() / 2.0f, depthZ);
		rotation.setDuration(duration);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		view.startAnimation(rotation);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}

/*
 * Coach overlay that draws hints over other views and fades away when tapped. attachView pins an
 * arrow-and-text box to a chosen point of another view and covers that view with an image or a
 * snapshot of it. attachViewToActionBarItem puts a box at the top with a given left offset, and
 * attachVideoView adds a centred row of clickable video thumbnails. Each attach call adds children
 * and makes the overlay visible; nothing here removes them, so repeated calls stack up. Screen y
 * values are shifted up by _actionBarHeight, which should be set before attaching.
 */
package il.co.fenroren.nfc.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import il.co.fenroren.nfc.OrangeApplication;
import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.utils.Consts;

public class OverlayRelativeLayout extends RelativeLayout implements View.OnClickListener  {
	
	/**
	 * Called once the fade-out started by a tap has finished and the overlay is GONE.
	 */
	public interface OnOverlayGone {
		void gone();
	}
	/**
	 * Subtracted from screen y values to turn them into offsets inside this layout; 0 until set.
	 */
	private int _actionBarHeight;
	private OnOverlayGone _overlayGoneListener;
	/**
	 * True from the start to the end of the fade-out animation; isFadingOut exposes it.
	 */
	private boolean _fadingOut = false;
	
	public OverlayRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each constructor registers the layout as its own click listener, so a tap anywhere on it
		// dismisses the overlay.
		setOnClickListener(this);
	}
	
	public OverlayRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}
	
	public OverlayRelativeLayout(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public void setActionBarHeight(int actionBarHeight) {
		_actionBarHeight = actionBarHeight;
	}
	
	/**
	 * Puts a hint (arrow, then text) at a point on viewToAttach and draws overlayView, or a
	 * snapshot of the view, over the view's own spot. A whereX other than OVERLAY_TO_LEFT,
	 * OVERLAY_TO_RIGHT and OVERLAY_MIDDLE leaves the hint at margin 0,0 with default orientation.
	 */
	public void attachView(int whereY, int whereX, int textResId, int overlayImgageResId, View viewToAttach, int overlayView, int arrowGravity, int layoutOrientation) {
		// Absolute screen position of viewToAttach, x then y.
		int[] coordinates = new int[2];
		viewToAttach.getLocationOnScreen(coordinates);
		
		LinearLayout lin = new LinearLayout(getContext());
		
		ImageView arrow = new ImageView(getContext());
		arrow.setImageResource(overlayImgageResId);
		arrow.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, arrowGravity));
		String text = getContext().getString(textResId);
		TextView textView = new TextView(getContext());
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The hint box is 40% of OrangeApplication._screenWidth wide, e.g. 288 px on a 720 px
		// screen.
		lp.width = (int) (OrangeApplication._screenWidth * 0.4);
		
		// whereY: OVERLAY_BELOW places the hint below the view, OVERLAY_MIDDLE at its vertical
		// middle, anything else at its top. whereX: OVERLAY_TO_LEFT at the view's left edge,
		// OVERLAY_MIDDLE at its horizontal middle, OVERLAY_TO_RIGHT at its right edge.
		if (whereY == Consts.OVERLAY_BELOW) {
			// Example: a 120x80 view at screen (40, 300) with action bar 100 gives margins (40,
			// 280) for BELOW/TO_LEFT, (100, 240) for MIDDLE/MIDDLE and (160, 200) for
			// top/TO_RIGHT.
			if (whereX == Consts.OVERLAY_TO_LEFT) {
				lp.setMargins(coordinates[0], coordinates[1] - _actionBarHeight + viewToAttach.getHeight(), 0, 0);
				lin.setOrientation(layoutOrientation);
			} else if(whereX == Consts.OVERLAY_MIDDLE) {
				lp.setMargins(coordinates[0] + viewToAttach.getWidth() / 2, coordinates[1] - _actionBarHeight + viewToAttach.getHeight(), 0, 0);
				lin.setOrientation(layoutOrientation);
			} else if(whereX == Consts.OVERLAY_TO_RIGHT) {
				lp.setMargins(coordinates[0] + viewToAttach.getWidth(), coordinates[1] - _actionBarHeight + viewToAttach.getHeight(), 0, 0);
				lin.setOrientation(layoutOrientation);
			}
		} else if (whereY == Consts.OVERLAY_MIDDLE) {
			if (whereX == Consts.OVERLAY_TO_LEFT) {
				lp.setMargins(coordinates[0], (int) (coordinates[1] - _actionBarHeight + viewToAttach.getHeight() * 0.5), 0, 0);
				lin.setOrientation(layoutOrientation);
			} else if(whereX == Consts.OVERLAY_MIDDLE) {
				lp.setMargins(coordinates[0] + viewToAttach.getWidth() / 2, (int) (coordinates[1] - _actionBarHeight + viewToAttach.getHeight() * 0.5), 0, 0);
				lin.setOrientation(layoutOrientation);
			} else if(whereX == Consts.OVERLAY_TO_RIGHT) {
				lp.setMargins(coordinates[0] + viewToAttach.getWidth(), (int) (coordinates[1] - _actionBarHeight + viewToAttach.getHeight() * 0.5), 0, 0);
				lin.setOrientation(layoutOrientation);
			}			
		} else {
			if (whereX == Consts.OVERLAY_TO_LEFT) {
				lp.setMargins(coordinates[0], coordinates[1] - _actionBarHeight, 0, 0);
				lin.setOrientation(layoutOrientation);
			} else if(whereX == Consts.OVERLAY_MIDDLE) {
				lp.setMargins(coordinates[0] + viewToAttach.getWidth() / 2, coordinates[1] - _actionBarHeight, 0, 0);
				lin.setOrientation(layoutOrientation);
			} else if(whereX == Consts.OVERLAY_TO_RIGHT) {
				lp.setMargins(coordinates[0] + viewToAttach.getWidth(), coordinates[1] - _actionBarHeight, 0, 0);
				lin.setOrientation(layoutOrientation);
			}
		}
		// -1 means no image resource, so a drawing-cache snapshot of viewToAttach is shown
		// instead; either way the image sits at the view's top-left minus the action bar, covering
		// the view itself.
		if (overlayView != -1) {
			ImageView image = new ImageView(getContext());
			image.setImageResource(overlayView);
			LayoutParams imageLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imageLP.setMargins(coordinates[0], coordinates[1] - _actionBarHeight, 0, 0);
			image.setLayoutParams(imageLP);
			addView(image);
		}
		else {
			viewToAttach.buildDrawingCache();
			Bitmap bmp = viewToAttach.getDrawingCache();
			ImageView im = new ImageView(getContext());
			im.setImageBitmap(bmp);
			LayoutParams imageLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imageLP.setMargins(coordinates[0], coordinates[1] - _actionBarHeight, 0, 0);
			im.setLayoutParams(imageLP);
			addView(im);
		}
		// The hint box is added after the image so RelativeLayout draws it on top.
		lin.setLayoutParams(lp);
		lin.addView(arrow);
		lin.addView(textView);
		addView(lin);
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * Places a text box at the top of the overlay, shifted right by width px, with the arrow
	 * stacked above the text; textGravity aligns the text and layoutGravity aligns the pair.
	 */
	public void attachViewToActionBarItem(int textResId, int overlayImgageResId, int arrowGravity, int textGravity, int layoutGravity, int width) {
		
		LinearLayout lin = new LinearLayout(getContext());
		
		ImageView arrow = new ImageView(getContext());
		arrow.setImageResource(overlayImgageResId);
		arrow.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, arrowGravity));
		String text = getContext().getString(textResId);
		TextView textView = new TextView(getContext());
		textView.setText(text);
		textView.setGravity(textGravity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.width = (int) (OrangeApplication._screenWidth * 0.4);
		lp.setMargins(width, 0, 0, 0);
		
		lin.setOrientation(LinearLayout.VERTICAL);
		lin.setLayoutParams(lp);
		lin.setGravity(layoutGravity);
		lin.addView(arrow);
		lin.addView(textView);
		addView(lin);
		setVisibility(View.VISIBLE);
	}
	
	public void attachVideoView(View view, int frameHeight, String... youtubeVideoIds) {
		RelativeLayout.LayoutParams videosLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// With a view, the row starts at the view's screen y minus the action bar, since the
		// frameHeight term is multiplied by 0; with null, it starts at half of
		// OrangeApplication._screenHeight.
		if (view != null) {
			int[] coordinates = new int[2];
			view.getLocationOnScreen(coordinates);
			videosLayoutLp.setMargins(0, (int) (coordinates[1] - _actionBarHeight - 0 * frameHeight), 0, 0);
		}
		else {
			videosLayoutLp.setMargins(0, OrangeApplication._screenHeight / 2, 0, 0);
		}
		LinearLayout videosLayout = new LinearLayout(getContext());
		videosLayout.setOrientation(LinearLayout.HORIZONTAL);
		videosLayoutLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		videosLayout.setLayoutParams(videosLayoutLp);
		
		// Passing no ids leaves an empty row, which is still added.
		for (final String youtubeId : youtubeVideoIds) {
			RelativeLayout videoLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.youtube_frame_layout, null);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Each frame is a frameHeight square with a 24 px right margin; the thumbnail is 83%
			// by 77% of it and centred, e.g. frameHeight 200 gives a 166x154 thumbnail.
			lp.width = frameHeight;
			lp.height = frameHeight;
			lp.setMargins(0, 0, 24, 0);
			RemoteImageView thumbnail = (RemoteImageView) videoLayout.findViewById(R.id.thumbnail_image);
			// The thumbnail URI is Consts.YOUTUBE_THUMBNAIL_STRING formatted with the id.
			thumbnail.setRemoteURI(String.format(Consts.YOUTUBE_THUMBNAIL_STRING, youtubeId));
			thumbnail.loadImage();//Load the image from internet.
			RelativeLayout.LayoutParams imagelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			imagelp.width = (int) (frameHeight * 0.83);
			imagelp.height = (int) (frameHeight * 0.77);
			imagelp.addRule(RelativeLayout.CENTER_IN_PARENT);
			thumbnail.setLayoutParams(imagelp);
			videoLayout.findViewById(R.id.play_image).startAnimation(dimView(0.8f));
			videoLayout.setLayoutParams(lp);
			videoLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when getContext is not an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse(String.format(Consts.YOUTUBE_VIDEO_STRING, youtubeId)));
					getContext().startActivity(intent);
				}
			});
			videosLayout.addView(videoLayout);
		}
		
		addView(videosLayout);
		setVisibility(View.VISIBLE);
	}
	
	private Animation dimView(float dimAmount) {
		// Goes from full opacity to dimAmount in 50 ms; setFillAfter keeps the dimmed alpha after
		// the animation ends instead of snapping back.
		AlphaAnimation anim = new AlphaAnimation(1, dimAmount);
		anim.setDuration(50);
		anim.setFillAfter(true);
		return anim;
	}
	
	public void setOverlayGoneListener(OnOverlayGone listener) {
		_overlayGoneListener = listener;
	}
	
	public boolean isFadingOut() {
		return _fadingOut;
	}
	
	@Override
	public void onClick(View v) {
		// Fades from 1 to 0 over 850 ms; without fillAfter the alpha reverts when it ends, so a
		// later attach shows the overlay fully opaque again.
		AlphaAnimation anim = new AlphaAnimation(1, 0);
		anim.setDuration(850);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				_fadingOut = true;
				// Disabling the layout keeps its click handler from firing again during the fade.
				setEnabled(false);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the overlay before notifying the listener, then re-enables it for the next
				// time it is shown.
				setVisibility(View.GONE);
				if (_overlayGoneListener != null) {
					_overlayGoneListener.gone();
				}
				setEnabled(true);
				_fadingOut = false;
			}
		});
		startAnimation(anim);
	}
}

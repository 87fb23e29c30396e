/*
 * Gallery that moves one item per swipe and lets vertical drags pass to its children. onFling is
 * disabled. onTouchEvent sets _scrollingHorizontally from each move's x change, and
 * onInterceptTouchEvent returns that flag, so the gallery takes over events only while the finger
 * moves sideways. initGalleryIndicator adds one dot per item and moves the selected state to the
 * dot of the selected item.
 */
package il.co.fenroren.nfc.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import il.co.fenroren.nfc.R;

public class OneItemSwipeGallery extends Gallery{

	/**
	 * Starts true and is reset to true on ACTION_UP and ACTION_CANCEL.
	 */
	private boolean _scrollingHorizontally = true;
	/**
	 * Only updated on ACTION_MOVE, so the first move of a gesture compares against the last x of
	 * the previous gesture, or 0.
	 */
	private float _prevX;
	
	public OneItemSwipeGallery(Context context) {
		super(context);
	}

	public OneItemSwipeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public OneItemSwipeGallery(Context context, AttributeSet attrs, int res) {
		super(context, attrs, res);
	}

	/*
	 * Overriding onFling() in the Gallery to disable a big flinging speed, in order to
	 * get controlled scrolling from view to view.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
    }
	
	public void initGalleryIndicator(final int numberOfItems, final LinearLayout galleryIndicator) {
		int emptyDotId = R.drawable.dot_background;
		for (int i = 0; i < numberOfItems; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(emptyDotId);
			dot.setPadding(0, 0, 6, 0);
			galleryIndicator.addView(dot);
		}
		OnItemSelectedListener listener = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Child index is taken as item position, so galleryIndicator should start empty
				// and hold exactly numberOfItems dots.
				for (int i = 0; i < numberOfItems; i++) {
					galleryIndicator.getChildAt(i).setSelected(false);
				}
				galleryIndicator.getChildAt(position).setSelected(true);
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		};
		setOnItemSelectedListener(listener);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// super is called for its own gesture tracking; its result is ignored in favour of the
		// flag.
		super.onInterceptTouchEvent(event);
		Log.e("onInterceptTouchEvent", "" + _scrollingHorizontally);
		return _scrollingHorizontally;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("onTouchEvent", ""+_scrollingHorizontally + "   " + event.getAction());
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// We need to do this so the user would be able to scroll vertically. Otherwise, the gallery will eat all the scroll events.
			float currX = event.getX();
			// A move of more than 1 px from the last sample counts as horizontal: with prev 100,
			// curr 101.5 is horizontal and curr 100.8 is not.
			if (_prevX + 1 < currX || _prevX - 1 > currX) {
				_prevX = currX;
				_scrollingHorizontally = true;
			} else {
				_prevX = currX;
				_scrollingHorizontally = false;
			}
			// The direct call runs super.onInterceptTouchEvent with this event; its return value
			// is dropped.
			onInterceptTouchEvent(event);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			_scrollingHorizontally = true;//Return to default state.
			onInterceptTouchEvent(event);
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}

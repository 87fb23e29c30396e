/*
 * ViewPager that builds a row of numbered page dots and keeps them in step with paging.
 * initIndicator inflates one dot per page into the given layout, then installs a listener. The
 * listener records each selected page in the AppManager singleton, moves the selected state to the
 * matching dot, and calls hasChanged when a drag starts or the pager comes to rest. setActivity
 * only stores a ViewPagerActivity reference.
 */
package il.co.fenroren.nfc.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.ui.activities.ViewPagerActivity;

public class CustomViewPager extends ViewPager {
	

	private ViewPagerActivity _activity;
	
	public CustomViewPager(Context context) {
		super(context);
	}
	
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void initIndicator(final int numberOfItems, final LinearLayout vpIndicator) {
		// Dots are labelled from 1, so page 0 shows "1"; vpIndicator should start empty because
		// the listener treats child index as page index.
		for (int i = 0; i < numberOfItems; i++) {
			View dot = LayoutInflater.from(getContext()).inflate(R.layout.vp_indicator_view, null);
			TextView text = (TextView) dot.findViewById(R.id.text);
			text.setText("" + (i+1));
			dot.setPadding(0, 0, 6, 0);
			vpIndicator.addView(dot);
		}
		// numberOfItems must be at least 1, or getChildAt(0) returns null.
		vpIndicator.getChildAt(0).setSelected(true);
		OnPageChangeListener listener = new OnPageChangeListener() { 
	        @Override 
	        public void onPageSelected(int position) {
	            AppManager.getInstace().setCurrentVpPosition(position);
	            for (int i = 0; i < numberOfItems; i++) {
					vpIndicator.getChildAt(i).setSelected(false);
				}
				vpIndicator.getChildAt(position).setSelected(true);
	        }
	        
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
	        public void onPageScrollStateChanged(int state) {
	            // SCROLL_STATE_SETTLING triggers nothing; only the start of a drag and the return
	            // to idle call hasChanged.
	            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
	                AppManager.getInstace().hasChanged();
	            }
	            if (state == ViewPager.SCROLL_STATE_IDLE) {
	                AppManager.getInstace().hasChanged();
	            }
	        }
		};
		// This replaces any page-change listener set earlier.
		setOnPageChangeListener(listener);
	}

	public void setActivity(ViewPagerActivity viewPagerActivity) {
		_activity = viewPagerActivity;
	}
}

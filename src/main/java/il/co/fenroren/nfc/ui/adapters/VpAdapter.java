/*
 * Builds one ViewPager page for each outer entry of _list, with a title, a subtitle, two segment
 * buttons that pick the first-tap or second-tap ConfigurationsList, and a ListView that shows the
 * picked list. The tap choice in _tap is shared by all pages and mirrored to ViewPagerActivity, so
 * newly built pages open on the same segment. Page buttons start the write screen, revert edits on
 * a background thread, open settings dialogs, and move to neighbouring pages. Because
 * getItemPosition returns POSITION_NONE, each notifyDataSetChanged discards the pages and builds
 * them again through instantiateItem, which re-reads the revert state and the lists.
 */
package il.co.fenroren.nfc.ui.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.dataTypes.ConfigurationsList;
import il.co.fenroren.nfc.logic.enums.NdefRecordsTypes;
import il.co.fenroren.nfc.ui.activities.BaseActivity;
import il.co.fenroren.nfc.ui.activities.OrangeNFCActivity;
import il.co.fenroren.nfc.ui.activities.ViewPagerActivity;
import il.co.fenroren.nfc.ui.views.SegmentedControlButton;
import il.co.fenroren.nfc.utils.Consts;
import il.co.fenroren.nfc.utils.DialogUtils;

import java.util.ArrayList;

public class VpAdapter extends PagerAdapter{

	/**
	 * 0 selects the first-tap list and 1 the second-tap list.
	 */
	private int _tap=0;
	private BaseActivity _context;
	/**
	 * For each page, inner index 0 gives the page title and the first-tap list, and index 1 gives
	 * the subtitle and the second-tap list, so every inner list needs at least two entries.
	 */
	private ArrayList<ArrayList<ConfigurationsList>> _list;
	private View _currentView;

	public VpAdapter(BaseActivity context,ArrayList<ArrayList<ConfigurationsList>> list){
		
		_context=context;
		_list=list;
	}
	
	@Override
	public int getCount() {
		return _list.size();
	}
	
	@Override
	public Object instantiateItem(final View collection, final int position) {
		View view = _context.getLayoutInflater().inflate(R.layout.vp_item, null, false);

		ImageView leftArrow = (ImageView) view.findViewById(R.id.left_arrow);
		ImageView rightArrow = (ImageView) view.findViewById(R.id.right_arrow);
		TextView titleText = (TextView) view.findViewById(R.id.title_text);
		titleText.setText(_list.get(position).get(0).getTitle());
		
		
		// The arrow that has no page beyond it is faded to 30% opacity; on the other pages
		// clearAnimation drops any fade a reused view might still carry.
		if (position==0){
			leftArrow.startAnimation(dimView(0.3F));
		}
		else{
			leftArrow.clearAnimation();
		}
		
		if (position==getCount()-1){
			rightArrow.startAnimation(dimView(0.3F));
		}
		else{
			rightArrow.clearAnimation();
		}
		
		final SegmentedControlButton firstChoiceButton = 
			    (SegmentedControlButton)view.findViewById(R.id.radio1);
		
		final SegmentedControlButton secondChoiceButton = 
			    (SegmentedControlButton)view.findViewById(R.id.radio2);
		
		final ListView lv = (ListView)view.findViewById(R.id.configurations_list_view);
		lv.setEmptyView(view.findViewById(R.id.empty_text));
		
	  
		final RelativeLayout writeButton = (RelativeLayout)view.findViewById(R.id.write_button);
		writeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context,OrangeNFCActivity.class);
				intent.putExtra(Consts.EXTRA_LIST_POSITION, position);
				// The page position tells OrangeNFCActivity which list to write; the button stays
				// disabled until this page is built again.
				_context.startActivityForResult(intent, Consts.ACTIVITY_RESULT_WRITE_ACTIVITY);
				_context.overridePendingTransition(R.anim.anim_exit_leave, R.anim.anim_exit_enter);
				writeButton.setEnabled(false);
				}
		});
		
		
		
		final RelativeLayout revertButton = (RelativeLayout)view.findViewById(R.id.revert_button);
		
		
		
		revertButton.setOnClickListener(new View.OnClickListener() {

			AlertDialog dialog;
			@Override
			public void onClick(View v) {
				
				// The dialog is stored in a listener field so the confirm and cancel callbacks
				// below can dismiss it.
				dialog=DialogUtils.buildShortMessageDialog(_context.getString(R.string.revert_messgae),_context.getString(R.string.revert_title), new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						final ProgressDialog progDialog = DialogUtils.buildProgressDialog(_context.getString(R.string.please_wait), _context);
						progDialog.show();
						// The revert runs off the UI thread behind a progress dialog, and only the
						// UI-thread part dismisses the dialogs and refreshes the views. The
						// reverted list is taken from AppManager's current pager position rather
						// than from this page's position.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								AppManager.getInstace().revertList(AppManager.getInstace().getCurrentVpPosition());
								_context.runOnUiThread(new Runnable() {
								
									@Override
									public void run() {
										dialog.dismiss();
										progDialog.dismiss();
										notifyDataSetChanged();
										((ArrayAdapter<?>) lv.getAdapter()).notifyDataSetChanged();
									}
								});
							}
						}).start();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, _context, R.layout.dialog_layout, _context.getString(R.string.revert_messgae_button), _context.getString(R.string.revert_messgae_button_thanks));
				dialog.show();
			}
		});
		// Revert is offered only for a list that AppManager reports as edited; otherwise the
		// button is faded and disabled.
		if (AppManager.getInstace().wasListEdited(position)){
			enableRevertButton(revertButton);
		}
		else{
			disableRevertButton(revertButton);
		}
		
		final TextView subTitle = (TextView)view.findViewById(R.id.big_lower_title_text);
		subTitle.setText(_list.get(position).get(1).getTitle());
		
		ImageView editButton = (ImageView)view.findViewById(R.id.edit_button);
		editButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				DialogUtils.openSettingsDialog(position,subTitle,_context);	
			}
		});
		
		RelativeLayout titleLayout = (RelativeLayout)view.findViewById(R.id.tag_location_layout);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DialogUtils.openSettingsDialog(position,subTitle,_context);

			}
		});
		
		
		
		 // A newly built page opens on the segment last chosen on any page.
		 if (_tap==0){
			 firstChoiceButton.setChecked(true);
			 secondChoiceButton.setChecked(false);
		 }
		 else{
			 secondChoiceButton.setChecked(true);
			 firstChoiceButton.setChecked(false);
		 }
		
		firstChoiceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_tap=0;
				((ViewPagerActivity)_context).setTap(0);
				firstChoiceButton.setChecked(true);
				// The choice is written both here and to the activity, but only this page's
				// ListView gets a new adapter; other pages pick it up when they are next built.
				lv.setAdapter(new ConfigurationsListAdapter(_context,_list.get(position).get(0),_context,NdefRecordsTypes.FIRST_TAP));
			}
		});
		
		secondChoiceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_tap=1;
				((ViewPagerActivity)_context).setTap(1);
				secondChoiceButton.setChecked(true);
				lv.setAdapter(new ConfigurationsListAdapter(_context,_list.get(position).get(1),_context,NdefRecordsTypes.SECOND_TAP));
			}
		});

		if(firstChoiceButton.isChecked())
			lv.setAdapter(new ConfigurationsListAdapter(_context,_list.get(position).get(0),_context,NdefRecordsTypes.FIRST_TAP));
		else
			lv.setAdapter(new ConfigurationsListAdapter(_context,_list.get(position).get(1),_context,NdefRecordsTypes.SECOND_TAP));

		((ViewPager) collection).addView(view, 0);

		leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				changeVpPage((ViewPager) collection, -1);
			}
		});
		
		rightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				changeVpPage((ViewPager) collection, 1);
			}
		});
		return view;	

	}
	
	/**
	 * newIndex is an offset from the current page; moves that leave the range are ignored. For
	 * example, with 3 pages, current 2 and offset +1, the target 3 is not below 3, so nothing
	 * happens.
	 */
	protected void changeVpPage(ViewPager viewPager,int newIndex) {

		int count=getCount();
		int current=viewPager.getCurrentItem();
		if (!((current+newIndex)<0 || (current+newIndex)>=count))
				viewPager.setCurrentItem(current+newIndex, true);	
		
	}

	private void disableRevertButton(RelativeLayout revertButton) {
		
		revertButton.startAnimation(dimView(0.7F));
		revertButton.setEnabled(false);	
		
	}

	public void enableRevertButton(RelativeLayout revertButton) {
		
		revertButton.clearAnimation();
		
		revertButton.setEnabled(true);

	}

	/**
	 * The fade runs from full opacity to dimAmount over 50 ms, and setFillAfter keeps the final
	 * alpha, so the view stays dimmed until clearAnimation is called.
	 */
	private Animation dimView(float dimAmount){
		
		AlphaAnimation anim = new AlphaAnimation(1.0f, dimAmount);
		anim.setDuration(50);
		anim.setFillAfter(true);
		return anim;
		
	}
	
	
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((View) arg2);
	}
	
	@Override
	public void finishUpdate(View arg0) {
	}


	@Override
	public boolean isViewFromObject(View v, Object o) {
		return v == o;
	}
	
	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
	    return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}
	
	@Override
	public int getItemPosition(Object object) {
	    // Reporting every page as gone makes notifyDataSetChanged rebuild all pages rather than
	    // keep stale views.
	    return POSITION_NONE;
	}

	public int getTap() {
		return _tap;
	}

	public void setTap(int _tap) {
		this._tap = _tap;
	}
	
	/**
	 * Records the page the ViewPager shows as current, which getCurrentView returns; that value is
	 * null until the first call.
	 */
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	    _currentView = ((View) object);
	}
	
	public View getCurrentView(){
		return _currentView;
	}
	
	public void updateCurrentView(){
		
	}
}

/*
 * Feeds the advanced edit screen's pager one ListView per tap list. instantiateItem builds a fresh
 * list for a position and adds it to the pager, and destroyItem removes it. The view itself is the
 * page's key, so isViewFromObject compares identity. setPrimaryItem records the page in front, and
 * getCurrentView hands it to callers that need the shown list.
 */
package il.co.fenroren.nfc.ui.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.dataTypes.ConfigurationsList;
import il.co.fenroren.nfc.logic.enums.NdefRecordsTypes;

import java.util.ArrayList;

/**
 * Pager of the advanced edit screen: page 0 lists the first tap's actions, page 1 the second
 * tap's, each bound with AdvancedEditListAdapter.
 */
public class AdvancedVpAdapter extends PagerAdapter {

	private Activity _activity;
	private ArrayList<ConfigurationsList> _list;
	private View _currentView;

	public AdvancedVpAdapter(Activity activity, ArrayList<ConfigurationsList> list) {
		_activity = activity;
		_list = list;
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		ListView listView = new ListView(_activity);
		// Every page's list gets the same id, so a lookup by that id has to start from the page
		// view, not from the activity.
		listView.setId(R.id.configurations_list_view);
		// Position 0 binds as the first tap and every other position as the second, so the pager's
		// order must match the lists' order.
		listView.setAdapter(new AdvancedEditListAdapter(_activity, _list.get(position), _activity,
				position == 0 ? NdefRecordsTypes.FIRST_TAP : NdefRecordsTypes.SECOND_TAP));
		((ViewPager) collection).addView(listView, 0);
		return listView;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		return v == o;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		_currentView = (View) object;
	}

	public View getCurrentView() {
		return _currentView;
	}
}

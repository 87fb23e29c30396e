/*
 * Shows a list of places taken from Facebook response items, one row per item with its name. It
 * sets no click listeners, so any reaction to a tap has to come from listeners set on the list
 * view itself.
 */
package il.co.fenroren.nfc.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.dataTypes.FacebookResponseItem;

import java.util.ArrayList;

/**
 * Class responsible for facebook places adapter
 * 
 */
public class FacebookPlacesListAdapter extends ArrayAdapter<FacebookResponseItem> {
	
	private ArrayList<FacebookResponseItem> _list;

	private LayoutInflater li;
	private Activity _context;
	
	public FacebookPlacesListAdapter(Activity context, ArrayList<FacebookResponseItem> list) {
		super(context, R.layout.choose_fb_place_list_item, list);
		_list = list;
		_context = context;
		li = LayoutInflater.from(context);
	}

	/**
	 * Shared across getView calls; it points at the holder of the row being bound.
	 */
	ViewHolder holder;

	/**
	 * This is the default getView method used by {@code ArrayAdapter}
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FacebookResponseItem item = _list.get(position);
		// New rows are inflated only when no recycled view is offered. The name text view is
		// cached in the tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = li.inflate(R.layout.choose_fb_place_list_item, null);
			holder = new ViewHolder();
			holder.configTitle = (TextView) convertView.findViewById(R.id.place_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.configTitle.setText(item.getName());

		return convertView;
	}

	static class ViewHolder {
		TextView configTitle;
	}
	
}

/*
 * Supplies the rows of a bookmark spinner, showing each bookmark's title in a single text view. It
 * sets no click handling of its own.
 */
package il.co.fenroren.nfc.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.dataTypes.UserBookmark;

import java.util.ArrayList;

public class BookmarksSpinnerAdapter extends ArrayAdapter<UserBookmark> {

	private ArrayList<UserBookmark> _list;

	private LayoutInflater _li;

	public BookmarksSpinnerAdapter(Context context, ArrayList<UserBookmark> list) {
		super(context, R.layout.bookmark_spinner_item, list);
		_list = list;
		_li = LayoutInflater.from(context);
	}

	/**
	 * Shared by all getView calls and valid only for the row being bound.
	 */
	ViewHolder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserBookmark text = _list.get(position);
		// A row is inflated only when none is recycled, and its text view is cached in the tag so
		// recycled rows skip the lookup.
		if (convertView == null) {
			convertView = _li.inflate(R.layout.bookmark_spinner_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.location_text);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.text.setText(text.getTitle());

		return convertView;
	}

	static class ViewHolder {
		TextView text;
	}

}

/*
 * Shows ringtone states as single-choice radio rows. The backing items hold the checked flags, and
 * the adapter tracks which position holds the checked one. A click on a row unchecks the previous
 * item, checks the clicked one, reports it to the listener and redraws. The radio buttons
 * themselves ignore taps.
 */
package il.co.fenroren.nfc.ui.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.dataTypes.SettingStateItem;
import il.co.fenroren.nfc.utils.OnSettingChanged;

import java.util.ArrayList;

/**
 * Class responsible for phone's ringtone adapter
 * 
 */

public class RingtoneStateAdapter extends ArrayAdapter<SettingStateItem> {

	private ArrayList<SettingStateItem> _list;

	private OnSettingChanged _listener;

	/**
	 * Position of the checked item. It stays 0 until a checked item is bound or a row is clicked,
	 * so when nothing is checked the first click unchecks item 0 before checking the new one.
	 */
	private int _currentCheckedPosition = 0;

	private PackageManager _pm;

	private LayoutInflater _li;

	public RingtoneStateAdapter(Context context, ArrayList<SettingStateItem> list, OnSettingChanged listener) {
		super(context, R.layout.settings_selection_list_item, list);
		_list = list;
		_listener = listener;
		_li = LayoutInflater.from(context);
	}

	ViewHolder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SettingStateItem state = _list.get(position);
		if (convertView == null) {
			convertView = _li.inflate(R.layout.settings_selection_list_item, null);
			holder = new ViewHolder();
			holder.checkBox = (RadioButton) convertView.findViewById(R.id.radioButton1);
			holder.text = (TextView) convertView.findViewById(R.id.location_text);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Binding a checked item records its position so the next click clears the flag on the
		// right item.
		if (state.isChecked()) {
			_currentCheckedPosition = position;
			holder.checkBox.setChecked(true);
		} else
			holder.checkBox.setChecked(false);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unchecking before checking keeps a single item checked; clicking the row that is
				// already checked leaves it checked.
				_list.get(_currentCheckedPosition).setChecked(false);
				_list.get(position).setChecked(true);
				_currentCheckedPosition = position;
				// Reports the chosen state's own getState() value. Unlike
				// BinarySettingAdapter, nothing is reported until a row is clicked.
				_listener.onSettingOptionChanged(state.getState(), "");
				notifyDataSetChanged();
			}
		});
		// The same getState() string is used as the row's text and as the value reported on click.
		holder.text.setText(state.getState());
		// The radio button is not clickable, so every selection goes through the row's listener.
		holder.checkBox.setClickable(false);

		return convertView;
	}

	static class ViewHolder {
		TextView text;
		RadioButton checkBox;
	}

}

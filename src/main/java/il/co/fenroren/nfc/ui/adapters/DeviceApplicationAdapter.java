/*
 * Lists installed applications as single-choice radio rows, each labelled with the app's label. A
 * click moves the checked flag to the clicked item and remembers its position. It then reports the
 * choice to the listener as a number derived from the package name, together with the label.
 */
package il.co.fenroren.nfc.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.dataTypes.DeviceApplicationItem;
import il.co.fenroren.nfc.utils.OnSettingChanged;

import java.util.ArrayList;

/**
 * Class responsible for installed applications instance on the user's device
 * 
 */

public class DeviceApplicationAdapter extends ArrayAdapter<DeviceApplicationItem> {

	private ArrayList<DeviceApplicationItem> _list;

	private OnSettingChanged _listener;

	/**
	 * Position of the checked item. It is set when a checked item is bound and on each click, and
	 * stays 0 until then.
	 */
	private int _currentCheckedPosition = 0;

	private LayoutInflater _li;

	public DeviceApplicationAdapter(Context context, ArrayList<DeviceApplicationItem> list,
			OnSettingChanged listener) {
		super(context, R.layout.settings_selection_list_item, list);
		_list = list;
		_listener = listener;
		_li = LayoutInflater.from(context);
	}

	ViewHolder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DeviceApplicationItem text = _list.get(position);
		if (convertView == null) {
			convertView = _li.inflate(R.layout.settings_selection_list_item, null);
			holder = new ViewHolder();
			holder.checkBox = (RadioButton) convertView.findViewById(R.id.radioButton1);
			holder.text = (TextView) convertView.findViewById(R.id.location_text);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Recording the position here lets the first click uncheck an item that was already
		// checked in the data.
		if (text.isChecked()) {
			_currentCheckedPosition = position;
			holder.checkBox.setChecked(true);
		} else
			holder.checkBox.setChecked(false);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_list.get(_currentCheckedPosition).setChecked(false);
				_list.get(position).setChecked(true);
				_currentCheckedPosition = position;
				// The reported number is the hashCode of the lower-cased package name, so the same
				// package name in any letter case gives the same number.
				_listener.onSettingOptionChanged(_list.get(position).getAppInfo().packageName.toLowerCase()
						.hashCode(), text.getLabel());
				notifyDataSetChanged();
			}
		});
		holder.text.setText(text.getLabel());
		// Taps are handled by the row, so the radio button itself is not clickable and only
		// mirrors the item's flag.
		holder.checkBox.setClickable(false);

		return convertView;
	}

	static class ViewHolder {
		TextView text;
		RadioButton checkBox;
	}

}

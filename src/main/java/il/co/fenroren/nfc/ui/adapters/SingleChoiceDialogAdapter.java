/*
 * Backs a single-choice list dialog where each row shows a radio button beside a DialogItem's
 * text, and the last row asks for a typed custom value instead. getView derives each row's checked
 * state from _currentTitle on every draw, so a click only has to change _currentTitle, or wait for
 * onSettingOptionChanged, and then call notifyDataSetChanged.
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
import il.co.fenroren.nfc.logic.dataTypes.DialogItem;
import il.co.fenroren.nfc.utils.DialogUtils;
import il.co.fenroren.nfc.utils.OnSettingChanged;

import java.util.ArrayList;

public class SingleChoiceDialogAdapter extends ArrayAdapter<DialogItem> implements OnSettingChanged{

	private LayoutInflater li;
	private Context _context;
	private ArrayList<DialogItem> _list;
	/**
	 * Text of the chosen option; a row counts as chosen when its text equals this or ends with " -
	 * " plus this.
	 */
	String _currentTitle;
	ViewHolder holder;
	
	public SingleChoiceDialogAdapter(Context context,
			ArrayList<DialogItem> list, String currentTitle) {
		super(context, R.layout.location_dialog_list_item, list);
		_list = list;
		_currentTitle = currentTitle;
		li = LayoutInflater.from(context);
		_context = context;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final DialogItem text = _list.get(position);

		if (convertView == null) {
			convertView = li.inflate(R.layout.location_dialog_list_item, null);
			holder = new ViewHolder();
			holder.checkBox = (RadioButton) convertView.findViewById(R.id.radioButton1);
			holder.text = (TextView) convertView.findViewById(R.id.location_text);
			convertView.setTag(holder);

		} else { // Use the holder
			holder = (ViewHolder) convertView.getTag();
		}

		// The list item's check box and text
		if (text.getText().equals(_currentTitle)){
			text.setChecked(true);
		}
		// The custom row shows a typed title after " - ", e.g. "Custom - Garage".
		else if (text.getText().endsWith(" - " + _currentTitle)){
			text.setChecked(true);
		}
		else{
			text.setChecked(false);	
		}
		
		if (text.isChecked())
			holder.checkBox.setChecked(true);
		else
			holder.checkBox.setChecked(false);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int i = 0;

				for (DialogItem item : _list) {

					// A normal row becomes the new selection, while the last row instead shows the
					// custom-text dialog with this adapter as its listener; every row other than
					// the clicked one is unchecked.
					if (i == position && position != _list.size() - 1) {
						_currentTitle = item.getText();
						item.setChecked(true);
					} else if (i == position && position == _list.size() - 1) {
						DialogUtils
								.buildSettingsTextFieldDialog(
										_context.getString(R.string.location_costum),
										"",
										_context,
										SingleChoiceDialogAdapter.this,
										_context.getString(R.string.location_costum_hint))
								.show();
					} else {
						item.setChecked(false);
					}

					i++;
				}

				notifyDataSetChanged();
			}

		});

		holder.text.setText(text.getText());
		// Taps are handled by the whole row, so the radio button must not toggle on its own.
		holder.checkBox.setClickable(false);

		return convertView;
	}

	@Override
	public void onSettingOptionChanged(String newValue,String displayValue) {
		// Called back by the custom-text dialog: typing "Garage" sets the last row's text to
		// "Garage", so the next draw matches it exactly and checks it.
		_currentTitle = newValue;
		_list.get(_list.size()-1).setText(newValue);
		_list.get(_list.size()-1).setChecked(true);
		notifyDataSetChanged();
		
	}

	@Override
	public void onSettingOptionChanged(int newValue, String displayValue) {
	}

	static class ViewHolder {
		RadioButton checkBox;
		TextView text;

	}

}

/*
 * Lists the configurations for one tap; each row has a check box, a toggle, a title and an
 * explanation. The check box is bound to shouldChange(), while the toggle shows the stored value
 * for binary configurations and shouldChange() for other types. Clicking a row flips a binary
 * configuration's value between 0 and 1, or opens the settings screen for other types. Clicking
 * the check box turns the change flag on or off. Each change is saved through AppManager and
 * followed by notifyDataSetChanged, so rows are rebound from the updated list.
 */
package il.co.fenroren.nfc.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.dataTypes.ConfigurationsList;
import il.co.fenroren.nfc.logic.enums.ConfigurationsType;
import il.co.fenroren.nfc.logic.enums.NdefRecordsTypes;
import il.co.fenroren.nfc.ui.views.CustomToggle;

/**
 * Class responsible for configurations adapter
 * 
 */

public class ConfigurationsListAdapter extends ArrayAdapter<Configuration> {

	private NdefRecordsTypes _type;

	private Activity _activity;

	private ConfigurationsList _configs;

	private LayoutInflater li;

	public ConfigurationsListAdapter(Context context, ConfigurationsList configs, Activity activity,
			NdefRecordsTypes type) {
		super(context, R.layout.configurations_listview_item, configs);
		_type = type;
		_configs = configs;
		_activity = activity;
		li = LayoutInflater.from(context);
	}

	ViewHolder holder;

	/**
	 * This is the default getView method used by {@code ArrayAdapter}
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Configuration config = _configs.get(position);
		if (convertView == null) {
			convertView = li.inflate(R.layout.configurations_listview_item, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.toggle = (CustomToggle) convertView.findViewById(R.id.toggleButton);
			holder.configTitle = (TextView) convertView.findViewById(R.id.check_box_text);
			holder.configdesc = (TextView) convertView.findViewById(R.id.configuration_explanation_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.configTitle.setText(config.getName().getTitle());

		holder.checkBox.setChecked(config.shouldChange());

		convertView.setOnClickListener(new View.OnClickListener() {
			/**
			 * Method that launch activity according to configuration's type
			 */
			@Override
			public void onClick(View v) {
				if (config.getType().equals(ConfigurationsType.BINARY)) {
					// XOR with 1 flips the value: 0 becomes 1 and 1 becomes 0. Any other value
					// only has its lowest bit flipped, so 2 becomes 3.
					_configs.get(position).setInt(_configs.get(position).getValue() ^ 1);
					AppManager.getInstace().saveUserConfigurations();
					notifyDataSetChanged();
				} else
					AppManager.getInstace().launchSettingsActivity(_activity, config, _type, _configs);
			}
		});

		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			/**
			 * Toggles whether the configuration should change, launching its
			 * settings activity when a non binary configuration gets enabled
			 */
			@Override
			public void onClick(View v) {
				// The flag is tested before it is flipped, so the toast and, for non-binary types,
				// the settings launch happen only when the configuration is being turned on.
				if (!_configs.get(position).shouldChange()) {
					Toast.makeText(_activity, _activity.getString(R.string.action_toast, config.getName().getTitle()), Toast.LENGTH_SHORT).show();
					if (!config.getType().equals(ConfigurationsType.BINARY))
						AppManager.getInstace().launchSettingsActivity(_activity, config, _type, _configs);
				}
				// This runs in both directions; turning a configuration off only flips the flag,
				// saves and redraws.
				_configs.get(position).setShouldChange(!_configs.get(position).shouldChange());
				AppManager.getInstace().saveUserConfigurations();
				notifyDataSetChanged();
			}
		});

		if (config.getType().equals(ConfigurationsType.BINARY)) {
			// Binary entries show their stored value on the toggle, with 1 meaning on, and the
			// toggle stays clickable.
			holder.toggle.setToggleState(config.getValue() == 1, false);
			holder.toggle.setClickable(true);
			// The explanation follows the toggle's isChecked() result after setToggleState, and
			// uses the "on" text when it is checked.
			if (holder.toggle.isChecked()) {
				String val = String.format(config.getName().getExplanationTextOn(), (config
						.getDisplayStringValue() == null ? "" : config.getDisplayStringValue()));
				holder.configdesc.setText(val);
			} else {
				String val = String.format(config.getName().getExplanationTextOff(), (config
						.getDisplayStringValue() == null ? "" : config.getDisplayStringValue()));
				// Collapses each run of whitespace into one space, for example "A  B" becomes "A
				// B".
				holder.configdesc.setText(val.replaceAll("\\s+", " "));
			}
		} else {
			// Non-binary entries mirror shouldChange() on a toggle that is not clickable. They
			// change only through the check box or a row click that opens their settings screen.
			holder.toggle.setToggleState(config.shouldChange(), true);
			holder.toggle.setClickable(false);
			if (holder.toggle.isChecked()) {
				String val = String.format(config.getName().getExplanationTextOn(), (config
						.getDisplayStringValue() == null ? "" : config.getDisplayStringValue()));
				holder.configdesc.setText(val.replaceAll("\\s+", " "));
			} else {
				String val = String.format(config.getName().getExplanationTextOff(), (config
						.getDisplayStringValue() == null ? "" : config.getDisplayStringValue()));
				holder.configdesc.setText(val.replaceAll("\\s+", " "));
			}
		}

		return convertView;
	}

	static class ViewHolder {
		CheckBox checkBox;
		TextView configTitle;
		TextView configdesc;
		CustomToggle toggle;
	}

}

/*
 * Shows the configurations already chosen for one tap, each row with a title, an explanation line
 * and a delete button. The explanation is the "on" or "off" text of the configuration's name,
 * formatted with a display value that AppManager looks up for the tap. Binary entries pick the
 * text from their value, and other entries pick it from shouldChange(). Clicking a row opens its
 * settings screen through AppManager. The delete button removes the entry from both the shown list
 * and the stored user configurations, saves, and refreshes the list.
 */
package il.co.fenroren.nfc.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.dataTypes.ConfigurationsList;
import il.co.fenroren.nfc.logic.enums.ConfigurationsType;
import il.co.fenroren.nfc.logic.enums.NdefRecordsTypes;

/**
 * Class responsible for configurations adapter
 * 
 */
public class AdvancedEditListAdapter extends ArrayAdapter<Configuration> {

	private NdefRecordsTypes _type;

	private Activity _activity;

	private ConfigurationsList _configs;

	private LayoutInflater li;

	/**
	 * Index of the tap in AppManager's per-tap data, derived once from _type: 0 for FIRST_TAP and
	 * 1 for anything else.
	 */
	private int _tap;

	/**
	 * Class constructor
	 * 
	 * @param context
	 * @param configs
	 * @param activity
	 * @param type
	 */

	public AdvancedEditListAdapter(Context context, ConfigurationsList configs, Activity activity,
			NdefRecordsTypes type) {
		super(context, R.layout.advanced_edit_list_item, configs);
		_type = type;
		_configs = configs;
		_activity = activity;
		_tap = (_type.equals(NdefRecordsTypes.FIRST_TAP) ? 0 : 1);
		li = LayoutInflater.from(context);
	}

	/**
	 * Shared across getView calls; it only refers to the holder of the row being bound at that
	 * moment.
	 */
	ViewHolder holder;

	/**
	 * This is the default getView method used by {@code ArrayAdapter}
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Configuration config = _configs.get(position);
		if (convertView == null) {
			convertView = li.inflate(R.layout.advanced_edit_list_item, null);
			holder = new ViewHolder();
			holder.deleteButton = (RelativeLayout) convertView.findViewById(R.id.delete_button);
			holder.configTitle = (TextView) convertView.findViewById(R.id.check_box_text);
			holder.configdesc = (TextView) convertView.findViewById(R.id.configuration_explanation_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.configTitle.setText(config.getName().getTitle());

		// Binary configurations choose the on or off text from their stored value, where 1 means
		// on. Other types choose it from whether they are set to change.
		if (config.getType().equals(ConfigurationsType.BINARY)) {
			if (config.getValue() == 1) {
				String strVal = AppManager.getInstace().getConfigurationDisplayValue(_tap, config.getName());
				// A null display value is passed as an empty string, so String.format does not
				// write the word null into the explanation.
				String val = String.format(config.getName().getExplanationTextOn(), (strVal == null ? "" : strVal));
				holder.configdesc.setText(val);
			} else {
				String strVal = AppManager.getInstace().getConfigurationDisplayValue(_tap, config.getName());
				String val = String.format(config.getName().getExplanationTextOff(), (strVal == null ? "" : strVal));
				// Collapses each run of whitespace, such as the gap an empty display value can
				// leave, into a single space; for example "A  B" becomes "A B".
				holder.configdesc.setText(val.replaceAll("\\s+", " "));
			}
		} else {
			if (config.shouldChange()) {
				String strVal = AppManager.getInstace().getConfigurationDisplayValue(_tap, config.getName());
				String val = String.format(config.getName().getExplanationTextOn(), (strVal == null ? "" : strVal));
				holder.configdesc.setText(val.replaceAll("\\s+", " "));
			} else {
				String strVal = AppManager.getInstace().getConfigurationDisplayValue(_tap, config.getName());
				String val = String.format(config.getName().getExplanationTextOff(), (strVal == null ? "" : strVal));
				holder.configdesc.setText(val.replaceAll("\\s+", " "));
			}
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			/**
			 * Method that launch activity according to configuration's type
			 */
			@Override
			public void onClick(View v) {
				AppManager.getInstace().advancedLaunchSettingsActivity(_activity, config, _type, _configs);
			}
		});

		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			/**
			 * Remove configuration from configuration list
			 */
			@Override
			public void onClick(View v) {
				// The row is removed from the adapter's list by the position captured when it was
				// bound, and then by name from AppManager's data for this tap. Saving follows both
				// removals, and notifyDataSetChanged redraws the rows from the shortened list.
				_configs.remove(position);
				AppManager.getInstace().removeConfiguration(_tap, config.getName());
				AppManager.getInstace().saveUserConfigurations();
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView configTitle;
		TextView configdesc;
		RelativeLayout deleteButton;
	}

}

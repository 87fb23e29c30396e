/*
 * Lists the configurations a user can add for one tap, showing each one's title and its "off"
 * explanation text. Clicking a row adds that configuration to the user's stored list for the
 * current view-pager position and tap. It then tells the listener which one was picked and asks
 * AppManager to open the settings screen for it. The tap is fixed at construction through the
 * record type.
 */
package il.co.fenroren.nfc.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.dataTypes.ConfigurationsList;
import il.co.fenroren.nfc.logic.enums.NdefRecordsTypes;
import il.co.fenroren.nfc.utils.OnSettingChanged;

/**
 * Class responsible for configurations adapter
 * 
 */

public class AddActionListAdapter extends ArrayAdapter<Configuration> {

	/**
	 * Chooses the tap. FIRST_TAP maps to index 0 in the user's per-page configuration pair, and
	 * any other value maps to index 1.
	 */
	private NdefRecordsTypes _type;

	private ConfigurationsList _configs;

	private OnSettingChanged _activityListener;

	private Activity _context;

	private LayoutInflater li;

	public AddActionListAdapter(Activity context, ConfigurationsList configs, OnSettingChanged activity,
			NdefRecordsTypes type) {
		super(context, R.layout.choose_action_list_item, configs);
		_type = type;
		_configs = configs;
		_activityListener = activity;
		_context = context;
		li = LayoutInflater.from(context);
	}

	/**
	 * One holder field is shared by every getView call, so it only refers to the holder of the row
	 * being bound at that moment.
	 */
	ViewHolder holder;

	/**
	 * This is the default getView method used by {@code ArrayAdapter}
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Configuration config = _configs.get(position);
		// A null convertView means no recycled row is available, so a new row is inflated, its
		// views are looked up once and the result is stored as the tag; recycled rows read that
		// tag back instead.
		if (convertView == null) {
			convertView = li.inflate(R.layout.choose_action_list_item, null);
			holder = new ViewHolder();
			holder.configTitle = (TextView) convertView.findViewById(R.id.check_box_text);
			holder.configdesc = (TextView) convertView.findViewById(R.id.configuration_explanation_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.configTitle.setText(config.getName().getTitle());
		holder.configdesc.setText(config.getName().getExplanationTextOff());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The outer get picks the configuration set for the page now shown, and the inner
				// get picks the first-tap list (0) or the other tap's list (1). The add runs
				// before the listener call and the settings launch.
				AppManager
						.getInstace()
						.getUserConfigurations()
						.get(AppManager.getInstace().getCurrentVpPosition())
						.get(_type.equals(NdefRecordsTypes.FIRST_TAP) ? 0 : 1).addConfiguration(config);

				// The listener receives the enum constant's name as the value and its title as the
				// label.
				_activityListener.onSettingOptionChanged(config.getName().name(), config.getName().getTitle());
				AppManager.getInstace().advancedLaunchSettingsActivity(_context, config, _type, _configs);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView configTitle;
		TextView configdesc;
	}

}

/*
 * Shows a two-state setting for one configuration as a list: an on entry and an off entry, or a
 * single checked explanation entry for the Facebook check-in setting. On creation it writes the
 * current state back at once as 1 or 0, so a configuration whose value is 5 is shown and stored as
 * off. Later picks from the list arrive as an int through onSettingOptionChanged and are written
 * with their display text.
 */
package il.co.fenroren.nfc.ui.activities.settingsActivities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.dataTypes.SettingStateItem;
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.ui.adapters.BinarySettingAdapter;

import java.util.ArrayList;

public class BinarySettingActivity extends ConfigurationListenerBaseActivity{

	private ListView _listView;
	private ArrayList<SettingStateItem> _settingList;
	private TextView _title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init finds the OK and cancel buttons in it.
		setContentView(R.layout.launch_application_layout);
		init();
		_settingList = new ArrayList<SettingStateItem>();

		// getting all the views
		getViews();

		// init all the listeners
		initListeners();


	}
	private void initListeners() {
	}
	private void getViews() {	
		_title = (TextView)findViewById(R.id.title_text);
		_title.setText(_config.getName().getTitle());
		// A stored value of 1 is shown as on; any other value is shown as off.
		boolean isOn = _config.getValue() == 1;
		if(_config.getName().equals(Configurations.FACEBOOK_CHECKIN)){
			// Its one entry is always shown checked, so it is stored as on.
			isOn = true;
			_settingList.add(new SettingStateItem( getString(R.string.explanation_facebook_on), true));	
		}else{
			_settingList.add(new SettingStateItem( getString(R.string.on)+" "+_config.getName().getTitle(), isOn));
			_settingList.add(new SettingStateItem( getString(R.string.off)+" "+_config.getName().getTitle(), !isOn));
		}
		_listView = (ListView)findViewById(R.id.list_view);			
		_listView.setAdapter(new BinarySettingAdapter(this, _settingList, this));
		// Written with an empty display text; cancelling still restores the values snapshotted in
		// init.
		AppManager.getInstace().changeConfigurationValue(_tap, _config.getName(), "", isOn ? 1 : 0);
	}
	@Override
	public void onSettingOptionChanged(String newValue, String displayValue) {
		//do nothing.
	}
	@Override
	public void onSettingOptionChanged(int newValue, String displayValue) {
		AppManager.getInstace().changeConfigurationValue(_tap, _config.getName(), displayValue, newValue);
	}
}

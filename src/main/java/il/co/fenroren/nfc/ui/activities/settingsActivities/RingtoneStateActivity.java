/*
 * Offers three ringer modes for one configuration: normal, vibrate and silent. The list always
 * starts with normal checked, and that mode is written at once, so confirming without a pick
 * stores normal. A pick arrives as a string and is mapped to the matching
 * DeviceConfigurationsManager mode and a localized display text.
 */
package il.co.fenroren.nfc.ui.activities.settingsActivities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.DeviceConfigurationsManager;
import il.co.fenroren.nfc.logic.dataTypes.SettingStateItem;
import il.co.fenroren.nfc.ui.adapters.RingtoneStateAdapter;
import il.co.fenroren.nfc.utils.Consts;

import java.util.ArrayList;

public class RingtoneStateActivity extends ConfigurationListenerBaseActivity{

	private ListView _listView;
	private ArrayList<SettingStateItem> _ringtoneStateList;
	private TextView _title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch_application_layout);	
		init();
		_ringtoneStateList = new ArrayList<SettingStateItem>();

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
		// The entries carry the Consts strings that the String overload compares against.
		_ringtoneStateList.add(new SettingStateItem(Consts.RINGTONE_STATE_NORMAL, true));	
		_ringtoneStateList.add(new SettingStateItem(Consts.RINGTONE_STATE_VIBRATE, false));
		_ringtoneStateList.add(new SettingStateItem(Consts.RINGTONE_STATE_SILENT, false));
		_listView = (ListView)findViewById(R.id.list_view);			
		_listView.setAdapter(new RingtoneStateAdapter(this, _ringtoneStateList, this));
		// Stores the first, pre-checked entry straight away, so the saved value matches what is
		// shown.
		onSettingOptionChanged(_ringtoneStateList.get(0).getState(),"");
	}
	@Override
	public void onSettingOptionChanged(int newValue, String displayValue) {
		//do nothing
	}
	@Override
	public void onSettingOptionChanged(String newValue, String displayValue) {
		// Starts at the on mode, but every branch below assigns its own mode.
		int selection = DeviceConfigurationsManager.RINGTONE_MODE_ON;
		if(newValue.equals(Consts.RINGTONE_STATE_NORMAL)){
			selection = DeviceConfigurationsManager.RINGTONE_MODE_ON;
			AppManager.getInstace().changeConfigurationValue(_tap, _config.getName(), getString(R.string.ringtone_state_normal), selection);
		}else if(newValue.equals(Consts.RINGTONE_STATE_VIBRATE)){
			selection = DeviceConfigurationsManager.RINGTONE_MODE_VIBRATE;
			AppManager.getInstace().changeConfigurationValue(_tap, _config.getName(), getString(R.string.ringtone_state_vibrate), selection);
		}else {
			selection = DeviceConfigurationsManager.RINGTONE_MODE_SILENT;
			AppManager.getInstace().changeConfigurationValue(_tap, _config.getName(), getString(R.string.ringtone_state_silent), selection);
		}
	}
}

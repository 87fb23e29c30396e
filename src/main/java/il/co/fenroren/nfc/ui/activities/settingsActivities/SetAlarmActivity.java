/*
 * Picks an alarm time with a TimePicker. OK replaces the base listener: it reads the hour and
 * minute, packs them into one int and stores it with an H:MM text before saving.
 */
package il.co.fenroren.nfc.ui.activities.settingsActivities;

import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;

public class SetAlarmActivity extends ConfigurationListenerBaseActivity {

	private TimePicker _timePicker;
	private int _hours;
	private int _minutes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_alarm_layout);
		init();
		// getting all the views
		getViews();

		// init all the listeners
		initListeners();		
	}



	private void initListeners() {
		_okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_hours = _timePicker.getCurrentHour();
				_minutes = _timePicker.getCurrentMinute();
				// The int argument is ignored; the packed time comes from the fields just set.
				onSettingOptionChanged(0, "");
				saveDataAndFinish();				
			}
		});
	}
	private void getViews() {		
		_timePicker = (TimePicker)findViewById(R.id.time_picker);
	}

	@Override
	public void onSettingOptionChanged(String newValue, String displayValue) {
		//do nothing.
	}



	@Override
	public void onSettingOptionChanged(int newValue, String displayValue) {
		// minutes in the upper bits, hours in the lower 5 bits
		int value = _minutes;
		value =  value << 5;
		// Hours 0 to 23 fit in the low 5 bits, which the shift leaves zero, so XOR acts as OR. For
		// 7:05, 5 << 5 = 160 and 160 ^ 7 = 167, shown as "7:05".
		value = value ^ _hours;
		AppManager.getInstace().changeConfigurationValue(_tap, _config.getName(), _hours + ":" + (_minutes < 10 ? "0"+_minutes : ""+_minutes), value);		
	}
}

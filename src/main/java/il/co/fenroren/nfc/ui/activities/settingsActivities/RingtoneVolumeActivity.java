/*
 * Lets the user pick a ring volume on a seek bar from 0 to 63, starting from the current ring
 * stream level. OK replaces the base listener: it writes the bar position with a percentage as
 * display text, then saves and finishes.
 */
package il.co.fenroren.nfc.ui.activities.settingsActivities;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import il.co.fenroren.nfc.OrangeApplication;
import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;

public class RingtoneVolumeActivity extends ConfigurationListenerBaseActivity{
	private SeekBar _bar;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringtone_volume_layout);
		init();

		// getting all the views
		getViews();

		// init all the listeners
		initListeners();	

		// set the current volume level
		initSeekBar();


	}
	private void initListeners() {
		_okButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Only the final position is written; dragging the bar stores nothing.
				onSettingOptionChanged(_bar.getProgress(), "");
				saveDataAndFinish();		
			}
		});
	}

	private void getViews() {
		_bar = (SeekBar)findViewById(R.id.seekBar);
	}

	private void initSeekBar() {
		AudioManager audioManager = (AudioManager) OrangeApplication._context.getSystemService(Context.AUDIO_SERVICE);
		int maxRingVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);		
		_bar.setMax(63);
		// Scales the stream level to the bar: level 4 of 7 gives 4 / 7 * 63 = 36.
		_bar.setProgress((int)(((double)currentVolume / maxRingVolume) * 63));
	}
	@Override
	public void onSettingOptionChanged(int newValue, String displayValue) {
		// The percentage is truncated: position 36 gives 36 / 63 * 100 = 57.1, shown as "57".
		String progress = "" + (int)((double)newValue / 63 * 100);
		AppManager.getInstace().changeConfigurationValue(_tap, _config.getName(), progress.trim() , newValue);
	}
	@Override
	public void onSettingOptionChanged(String newValue, String displayValue) {
		//do nothing
	}
}

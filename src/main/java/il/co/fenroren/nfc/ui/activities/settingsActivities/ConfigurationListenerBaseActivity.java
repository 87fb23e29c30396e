/*
 * Base for the screens that edit one configuration of a tap. init reads the tap and the
 * configuration from the launching intent and snapshots their values. Subclasses write each edit
 * straight into AppManager as the user picks it. OK then marks the configuration to be changed and
 * saves, while cancel or back writes the snapshot back and saves. Subclasses call init after
 * setContentView and receive picks through the two onSettingOptionChanged overloads.
 */
package il.co.fenroren.nfc.ui.activities.settingsActivities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.view.Menu;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.enums.ConfigurationsType;
import il.co.fenroren.nfc.logic.enums.NdefRecordsTypes;
import il.co.fenroren.nfc.ui.activities.BaseActivity;
import il.co.fenroren.nfc.utils.Consts;
import il.co.fenroren.nfc.utils.OnSettingChanged;

public abstract class ConfigurationListenerBaseActivity extends BaseActivity implements OnSettingChanged{

	protected Configuration _config;
	protected String _originalDisplayValue;
	protected String _originalStringValue;
	protected boolean _originalShouldChangeValue;
	protected int _originalIntValue;
	protected Button _okButton;
	protected Button _cancelButton;
	protected int _tap;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	/**
	 * Must run after setContentView, since it looks up the OK and cancel buttons in the layout.
	 * The configuration extra must be present, as its values are read at once.
	 */
	protected void init() {
		NdefRecordsTypes type = (NdefRecordsTypes)getIntent().getSerializableExtra(Consts.EXTRA_CONFIGURATION_TAP);
		if(type != null){
			// FIRST_TAP maps to slot 0 and any other tap type to slot 1; a missing extra also
			// selects slot 0.
			_tap = type.equals(NdefRecordsTypes.FIRST_TAP) ? 0 : 1;
		}else{
			_tap = 0;
		}
		_config = (Configuration)getIntent().getSerializableExtra(Consts.EXTRA_CONFIGURATION);
		_originalIntValue = _config.getValue();
		_originalStringValue = _config.getStringValue();
		_originalDisplayValue = _config.getDisplayStringValue();
		_originalShouldChangeValue = _config.shouldChange();
		_cancelButton = (Button)findViewById(R.id.cancel_button);
		_okButton = (Button)findViewById(R.id.ok_button);
		setlisteners();

	}

	
	private void setlisteners() {
		_cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelChanges();
				
			}
		});
		_okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveDataAndFinish();
				
			}
		});
		
	}
	@Override
	public void onBackPressed() {
		cancelChanges();
	};
	protected void saveDataAndFinish(){
		// OK always marks the configuration to be changed, whatever its flag was before.
		AppManager.getInstace().setShouldConfigurationChangeValue(_tap, _config.getName(), true);
		AppManager.getInstace().saveUserConfigurations();
		setResult(Consts.ACTIVITY_RESULT_OK);
		finish();
	}
	protected void cancelChanges(){
		AppManager.getInstace().setShouldConfigurationChangeValue(_tap, _config.getName(),  _originalShouldChangeValue);
		// STRING configurations get back their string value, and all other types their int value.
		AppManager.getInstace().changeConfigurationValue(_tap, _config.getName(), _originalDisplayValue, _config.getType().equals(ConfigurationsType.STRING) ? _originalStringValue : _originalIntValue);
		AppManager.getInstace().saveUserConfigurations();
		setResult(Consts.ACTIVITY_RESULT_CANCEL);
		finish();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result =  super.onCreateOptionsMenu(menu);
		menu.removeItem(ACTION_BAR_HELP);
		menu.removeItem(MENU_HELP);
		menu.removeItem(MENU_TOS);
		
		return result;
	}

	@Override
	public abstract void onSettingOptionChanged(int newValue, String displayValue);
	@Override
	public abstract void onSettingOptionChanged(String newValue, String displayValue);
	@Override
	protected void onPause() {
		// Sets the fade used when leaving this screen.
		overridePendingTransition(R.anim.anim_alpha2,R.anim.anim_alpha);
		super.onPause();
	}
}

/*
 * Shows the actions that can still be added to one tap (first or second) and removes the picked
 * action again when its settings screen returns without an OK result. The tap and a complementary
 * list of configurations come in through the launching intent. Entries whose names already appear
 * in that complementary list are dropped before the list goes to AddActionListAdapter. The adapter
 * reports each pick through onSettingOptionChanged, which stores it in _picked, so a pick must
 * arrive before onActivityResult uses it.
 */
package il.co.fenroren.nfc.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.dataTypes.ConfigurationsList;
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.logic.enums.NdefRecordsTypes;
import il.co.fenroren.nfc.ui.adapters.AddActionListAdapter;
import il.co.fenroren.nfc.utils.Consts;
import il.co.fenroren.nfc.utils.OnSettingChanged;

import java.util.ArrayList;
import java.util.Iterator;

public class ChooseConfigurationActivity extends BaseActivity implements OnSettingChanged {

	private ListView _listView;
	private ConfigurationsList _configList;
	private ArrayList<Configuration> _complimentaryList;

	private NdefRecordsTypes _tap;

	// The action picked in the list, taken back out when its settings are cancelled.
	private Configurations _picked;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.choose_action_activity);

		_tap = (NdefRecordsTypes) getIntent().getSerializableExtra(Consts.EXTRA_CONFIGURATION_TAP);
		// Configurations already chosen elsewhere; null or empty means nothing is filtered out.
		_complimentaryList = (ArrayList<Configuration>) getIntent().getSerializableExtra(Consts.EXTRA_COMP_LIST);

		initData();
		getViews();
		initListeners();

	}

	private void initData() {

		// Without the tap extra this is the first tap, for the list, the adapter and the result.
		if (_tap == null)
			_tap = NdefRecordsTypes.FIRST_TAP;
		_configList = new ConfigurationsList(_tap);

		// If this is the second tap activity, remove all selections possible
		// from first tap

		if (_complimentaryList != null && !_complimentaryList.isEmpty()) {
			// For each complementary entry, only the first list item with the same name is
			// removed; the break also stops the iterator from being used after the removal.
			for (Configuration config : _complimentaryList) {

				for (Iterator<Configuration> iterator = _configList.iterator(); iterator.hasNext();) {
					if (iterator.next().getName().equals(config.getName())) {
						iterator.remove();
						break;
					}
				}

			}
		}

	}

	private void getViews() {
		_listView = (ListView) findViewById(R.id.configurations_list_view);
		// This activity is passed as the OnSettingChanged listener, so picks made in the list
		// reach onSettingOptionChanged below.
		_listView.setAdapter(new AddActionListAdapter(this, _configList, this, _tap));

	}

	private void initListeners() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// The action bar help item is dropped here while the base class menu is kept.
		menu.removeItem(ACTION_BAR_HELP);
		return result;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result means the action was configured, so this screen closes; any other result
		// undoes the pick.
		if (resultCode == Consts.ACTIVITY_RESULT_OK) {
			finish();

		} else {
			// AppManager indexes taps by number: FIRST_TAP maps to 0 and every other tap maps to
			// 1.
			int _tapNum;
			if (_tap.equals(NdefRecordsTypes.FIRST_TAP)) {
				_tapNum = 0;
			} else {
				_tapNum = 1;
			}

			// The removal is saved at once, so the stored user configurations no longer include
			// the cancelled action.
			AppManager.getInstace().removeConfiguration(_tapNum, _picked);
			AppManager.getInstace().saveUserConfigurations();

		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.anim_alpha2, R.anim.anim_alpha);
		super.onPause();
	}

	@Override
	public void onSettingOptionChanged(String newValue, String displayValue) {
		// newValue must be the exact name of a Configurations constant, because valueOf throws for
		// any other string.
		_picked = Configurations.valueOf(newValue);

	}

	@Override
	public void onSettingOptionChanged(int newValue, String displayValue) {

	}

}

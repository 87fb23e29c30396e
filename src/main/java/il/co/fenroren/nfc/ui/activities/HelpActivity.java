/*
 * Shows the static help layout, with the help entries removed from the menu because the user is
 * already viewing help.
 */
package il.co.fenroren.nfc.ui.activities;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;

import il.co.fenroren.nfc.R;

public class HelpActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_layout);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// Both the action bar help item and the menu help item are removed.
		menu.removeItem(ACTION_BAR_HELP);
		menu.removeItem(MENU_HELP);

		return result;

	}

	@Override
	protected void onPause() {

		overridePendingTransition(R.anim.anim_alpha2, R.anim.anim_alpha);
		super.onPause();
	}

}

/*
 * Lists the installed applications that have a launch intent, so the user can pick one to open.
 * The list is rebuilt on every resume. A background thread queries the package manager, marks the
 * entry whose lowercased package name hashes to the stored configuration value, and sorts the
 * entries. It hands them to the UI thread through _handler, which swaps in a new adapter and fades
 * out the loading indicator. A pick arrives as an int and is written with its display text.
 */
package il.co.fenroren.nfc.ui.activities.settingsActivities;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import il.co.fenroren.nfc.OrangeApplication;
import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.dataTypes.DeviceApplicationItem;
import il.co.fenroren.nfc.ui.adapters.DeviceApplicationAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LaunchApplicationActivity extends ConfigurationListenerBaseActivity{

	private ArrayList<DeviceApplicationItem> _applicationsList;
	private ListView _listView;
	private TextView _title;
	private ProgressBar _progressBar;
	private TextView _loadingText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch_application_layout);
		init();
		_applicationsList = new ArrayList<DeviceApplicationItem>();

		// getting all the views
		getViews();

		// init all the listeners
		initListeners();


	}
	@Override
	protected void onResume() {
		// Runs on every resume, so apps installed or removed while the screen was away show up on
		// return.
		initAppList();
		super.onResume();

	}
	private void initAppList(){
		setLoadingstate(true);
		// Empties the list already shown, so the old entries disappear while the new load runs.
		if(!_applicationsList.isEmpty()){
			_applicationsList.clear();
			((ArrayAdapter)_listView.getAdapter()).notifyDataSetChanged();
		}
		new Thread(new Runnable(){

			@Override
			public void run() {
				final PackageManager pm = OrangeApplication._context.getPackageManager();
				// Each load fills a list of its own; the shown list is replaced on the UI thread.
				final ArrayList<DeviceApplicationItem> applicationsList = new ArrayList<DeviceApplicationItem>();
				List<ApplicationInfo> appList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
				for(ApplicationInfo res : appList){
					// Applications without a launch intent are left out, as there is nothing to
					// start for them.
					if(pm.getLaunchIntentForPackage(res.packageName) != null){
						// The stored int is compared with this hash, not with the name itself.
						boolean isSelected = _config.getValue() == res.packageName.toLowerCase().hashCode();
						applicationsList.add(new DeviceApplicationItem(res, isSelected));
					}
				}
				Collections.sort(applicationsList);
				// Views may only be touched on the UI thread, so the list and adapter are swapped
				// there.
				_handler.post(new Runnable(){
					public void run() {
						_applicationsList = applicationsList;
						setLoadingstate(false);
						_listView.setAdapter(new DeviceApplicationAdapter(LaunchApplicationActivity.this, _applicationsList, LaunchApplicationActivity.this));
					}});
			}}).start();
	}

	private void initListeners() {
	}
	private void getViews() {			
		_progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		_loadingText = (TextView)findViewById(R.id.loading_text);		
		_title = (TextView)findViewById(R.id.title_text);
		_title.setText(_config.getName().getTitle());
		_listView = (ListView)findViewById(R.id.list_view);
	}
	private void setLoadingstate(boolean isVisible){
		if(isVisible){
			_progressBar.setVisibility(View.VISIBLE);
			_loadingText.setVisibility(View.VISIBLE);
		}else{
			// Fades both views from full to no opacity over 200 ms and hides them only when the
			// fade ends. Without that, they would show again at full opacity once the animation is
			// over.
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(200);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					_progressBar.setVisibility(View.GONE);
					_loadingText.setVisibility(View.GONE);
					
				}
			});
			_progressBar.startAnimation(anim);
			_loadingText.startAnimation(anim);

		}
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

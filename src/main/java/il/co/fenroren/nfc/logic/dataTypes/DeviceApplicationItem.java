package il.co.fenroren.nfc.logic.dataTypes;

import android.content.pm.ApplicationInfo;

import il.co.fenroren.nfc.OrangeApplication;

/**
 * An installed application in the launch-app list, with its checked flag. Items sort by the
 * label the list shows, ignoring case.
 */
public class DeviceApplicationItem implements Comparable<DeviceApplicationItem> {
	private ApplicationInfo appInfo;
	private boolean checked;
	private String label;

	public DeviceApplicationItem(ApplicationInfo appInfo, boolean selected) {
		this.appInfo = appInfo;
		this.checked = selected;
	}

	public ApplicationInfo getAppInfo() {
		return appInfo;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getLabel() {
		if (label == null)
			label = OrangeApplication._context.getPackageManager().getApplicationLabel(appInfo).toString();
		return label;
	}

	@Override
	public int compareTo(DeviceApplicationItem other) {
		return getLabel().compareToIgnoreCase(other.getLabel());
	}
}

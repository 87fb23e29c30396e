/*
 * Callback that dialogs use to report a chosen text or list index.
 */
package il.co.fenroren.nfc.utils;

public interface OnSettingChanged {
	
	public void onSettingOptionChanged(String newSettingText,String newValue);
	public void onSettingOptionChanged(int index,String newValue);

}

/*
 * Applies device settings and actions driven by int or string values, using the context in
 * OrangeApplication._context. setWifi, setBluetooth and setAutoSync treat 1 as on and any other
 * value as off. Bluetooth discoverability takes two steps when the adapter is off:
 * setBluetoothDisco registers BluetoothStateReceiver and enables the adapter, and when the
 * on-state broadcast arrives the receiver calls setBluetoothDisco(1), which unregisters it and
 * requests discoverability. The Facebook check-in also uses this object as the location listener,
 * finishing in onLocationArrived or onLocationError.
 */
package il.co.fenroren.nfc.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import il.co.fenroren.nfc.OrangeApplication;
import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppLocationManager;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.DeviceConfigurationsManager;
import il.co.fenroren.nfc.logic.LocationArrivedListener;

import java.nio.ByteBuffer;
import java.util.BitSet;
import java.util.List;

public class ConfigurationUtils implements LocationArrivedListener {
	
	/**
	 * Reacts only to the adapter reaching the on state and always requests the 120-second branch,
	 * whatever value was first passed to setBluetoothDisco.
	 */
	public class BluetoothStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BLUETOOTH_STATE_CHANGED)) {
				// Integer.MIN_VALUE as the default means a broadcast without the state extra never
				// matches.
				if (intent.getIntExtra(BLUETOOTH_EXTRA_STATE, Integer.MIN_VALUE) == BLUETOOTH_STATE_ON) {
			    	setBluetoothDisco(1);
				}
			}
		}
	}
	
	/**
	 * Literal copies of the platform's adapter state-change action, its state extra and the
	 * on-state value, used to filter and test the broadcast.
	 */
	private static final int BLUETOOTH_STATE_ON = 12;
	private static final String BLUETOOTH_EXTRA_STATE = "android.bluetooth.adapter.extra.STATE";
	private static final String BLUETOOTH_STATE_CHANGED = "android.bluetooth.adapter.action.STATE_CHANGED";
	
	/**
	 * Non-null only while waiting for the adapter to turn on; cleared once the discoverable
	 * request is made.
	 */
	private BluetoothStateReceiver _receiver;

	public void setWifi(int setTo) {
		WifiManager wifi = (WifiManager) OrangeApplication._context.getSystemService(Context.WIFI_SERVICE);
	    wifi.setWifiEnabled((setTo == 1));
	} 
	
	public void setBluetoothDisco(int setTo) {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		// While the adapter is off, setTo is ignored: the request waits until the receiver sees
		// the on state and calls back with 1.
		if (!bluetoothAdapter.isEnabled()) {   
			// One receiver at a time, so the one unregistered below is the only one.
			if (_receiver == null) {
				_receiver = new BluetoothStateReceiver(); 
			    OrangeApplication._context.registerReceiver(_receiver, new IntentFilter(BLUETOOTH_STATE_CHANGED));
			}
			bluetoothAdapter.enable();
		} else {
			if (setTo == 1) {
				if (_receiver != null) {
					OrangeApplication._context.unregisterReceiver(_receiver);
					_receiver = null;
				}
		        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
				// Requests 120 seconds of discoverability; the else branch requests 1 second
				// instead.
				discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
				// NEW_TASK is required because the activity is started from an application context
				// rather than an Activity.
				discoverableIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				OrangeApplication._context.startActivity(discoverableIntent);
			} else {
				Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
				discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 1);
				discoverableIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				OrangeApplication._context.startActivity(discoverableIntent);
			}
		}
	}
	
	public void setBluetooth(int setTo) {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (setTo == 1) {
			bluetoothAdapter.enable();
		} else {
			bluetoothAdapter.disable();
		}
	}
	
	public void setAutoSync(int setTo) {
		if (setTo == 1) {
			ContentResolver.setMasterSyncAutomatically(true);
		} else {
			ContentResolver.setMasterSyncAutomatically(false);
		}
	}
	
	public void setAirplaneMode(int setTo) {
		boolean isEnabled = (setTo == 1);
		
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", isEnabled);
        // The setting is written before the broadcast so receivers reading it see the new value;
        // it stores setTo as given, while the broadcast extra is true only for 1, and
        // isAirplaneModeOn counts any non-zero value as on.
        Settings.System.putInt(OrangeApplication._context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, setTo);
        OrangeApplication._context.sendBroadcast(intent);
	}
	
    public static boolean isAirplaneModeOn() {
    	return Settings.System.getInt(OrangeApplication._context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }
	
	public void setRingtoneMode(int value) {
		AudioManager am = (AudioManager) OrangeApplication._context.getSystemService(Context.AUDIO_SERVICE);
        // Values matching none of the three constants leave the ringer mode unchanged.
        switch (value) {
        case DeviceConfigurationsManager.RINGTONE_MODE_SILENT:
            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            break;
        case DeviceConfigurationsManager.RINGTONE_MODE_VIBRATE:
            am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            break;
        case DeviceConfigurationsManager.RINGTONE_MODE_ON:
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            break;
        }
	}
	
	public void setRingtoneVolume(int value) {
		AudioManager am = (AudioManager) OrangeApplication._context.getSystemService(Context.AUDIO_SERVICE);
		// Both streams are scaled from the same value and truncated: with a maximum of 7, value 63
		// gives 7 and value 31 gives 3 (7 × 31/63 ≈ 3.44).
		int maxRingVolume = am.getStreamMaxVolume(AudioManager.STREAM_RING);
        int maxNotiVolume = am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        // Setting a volume always forces the ringer to normal mode, so any silent or vibrate mode
        // is replaced.
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // The value ranges from 0 to 63, so we first normalize it to 0-1
        am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, (int)((maxNotiVolume * ((double)value/(double)63))), AudioManager.FLAG_SHOW_UI);
        am.setStreamVolume(AudioManager.STREAM_RING, (int)((maxRingVolume * ((double)value/(double)63))), AudioManager.FLAG_SHOW_UI);
	}
	
	public void setAlarmClock(int value) {
		Log.e("e", "" + value);
	    if (value == 24) { // 24 opens the clock app instead of setting an alarm
            PackageManager manager = OrangeApplication._context.getPackageManager();
            Intent launchIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            boolean exists = false;
            String[][] appList = new String[][] {
           		{"HTC Alarm Clock", "com.htc.android.worldclock",
           			"com.htc.android.worldclock.WorldClockTabControl"},
           		{"Standar Alarm Clock", "com.android.deskclock",
           			"com.android.deskclock.AlarmClock"},
           		{"Sony Ericsson",
           			"com.sonyericsson.organizer", "com.sonyericsson.organizer.Organizer"},
           		{"Froyo Nexus Alarm Clock",
           			"com.google.android.deskclock", "com.android.deskclock.DeskClock"},
           		{"Moto Blur Alarm Clock",
           			"com.motorola.blur.alarmclock",	"com.motorola.blur.alarmclock.AlarmClock"},
           		{"Samsung Galaxy Clock", "com.sec.android.app.clockpackage",
           			"com.sec.android.app.clockpackage.ClockPackage"}
            };

            // The loop does not stop at the first match, so if several listed clock apps are
            // installed the last installed one in the list is launched; if none is, nothing
            // starts.
            for (int i = 0; i < appList.length; i++) {
              String appLabel = appList[i][0];
              String packageStr = appList[i][1];
              String activityStr = appList[i][2];
              try {
                ComponentName cn = new ComponentName(packageStr, activityStr);
                // getActivityInfo throws NameNotFoundException when the component is absent, which
                // skips setComponent for that entry.
                manager.getActivityInfo(cn, PackageManager.GET_META_DATA);
                launchIntent.setComponent(cn);
                exists = true;
              } catch (PackageManager.NameNotFoundException e) {}
            }
            if (exists) {
            	launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	OrangeApplication._context.startActivity(launchIntent);
            }
            return;
	    	
	    } else {
		    // ByteBuffer writes big-endian, so the swap below puts the least significant byte at
		    // index 0, letting byte index and bit index both count up from the low end.
		    byte[] bytes = ByteBuffer.allocate(4).putInt(value).array();
		    for(int i = 0; i < bytes.length / 2; i++) {
		        byte temp = bytes[i];
		        bytes[i] = bytes[bytes.length - i - 1];
		        bytes[bytes.length - i - 1] = temp;
		    }
	        BitsItarableBytesArray arr = new BitsItarableBytesArray(bytes);    
	        // Hours take the low 5 bits and minutes the next 6, so bits above bit 10 of value are
	        // never read.
	        BitSet hoursValueSet = new BitSet(5);
	        BitSet minutesValueSet = new BitSet(6);
	        int i = 0;
		    int arrayIndex = 0;
			int arrayBitIndex = 0;
			while (i < 11) { // 5 bits and 6 bits from right to left
				byte byteF = arr.getByte(arrayIndex);
				// Bit i of value is bit i % 8 of byte i / 8; arrayIndex is updated after the read,
				// so bit 8 comes from byte 1, position 0. For example value 967 (0x3C7, bytes C7
				// 03 00 00 after the swap) sets hour bits 0, 1 and 2 and minute bits 1 to 4.
				int valueBit = arr.getBit(byteF, arrayBitIndex++ % Byte.SIZE);			
				arrayIndex = arrayBitIndex / Byte.SIZE;
				if (i <= 4) {
					hoursValueSet.set(i, valueBit == 1);
				} else {
					minutesValueSet.set(i - 5, valueBit == 1);
				}
				i++;
			}
	        int hours = AppManager.getInstace().convertBitSetToInt(hoursValueSet);
	        int minutes = AppManager.getInstace().convertBitSetToInt(minutesValueSet);
            // Hours and minutes go into the intent exactly as decoded, with no range check here.
            Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
            intent.putExtra(AlarmClock.EXTRA_HOUR, hours);
            intent.putExtra(AlarmClock.EXTRA_MINUTES, minutes);
            intent.putExtra(AlarmClock.EXTRA_MESSAGE, "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            OrangeApplication._context.startActivity(intent);	    	
	    }
    }
	
	public void OpenURL(String url) {
		if (url != null && !"".equals(url)) {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
			   url = "http://" + url;
			}
    		
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.setData(Uri.parse(url));
    		OrangeApplication._context.startActivity(intent);
		}
	}

    public void ShowText(String text) {
    	showToast(text);
    }

    /**
     * Matches on the hash of the lower-cased package name, not on the name: the first launcher
     * activity whose lower-case package name has a String.hashCode equal to packageNameHashCode is
     * started, so colliding names resolve to whichever the package manager lists first. No match
     * means nothing starts.
     */
    public void launchApp(int packageNameHashCode) {
        Intent mIntent = new Intent(Intent.ACTION_MAIN);
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> appList = OrangeApplication._context.getPackageManager().queryIntentActivities(mIntent, 0);

        String packageName = null;
        String fullApplicationName = null;
        for (ResolveInfo res : appList) {
            if (res.activityInfo.packageName.toLowerCase().hashCode() == packageNameHashCode) {
	            packageName = res.activityInfo.packageName;
        		fullApplicationName = res.activityInfo.name; //the name of the activity in the app
        		break;
            }
        }
        if (packageName != null) {
            mIntent.setComponent(new ComponentName(packageName, fullApplicationName));
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            OrangeApplication._context.startActivity(mIntent);
        }
    }
	
	public void handleFacebookCheckin() {
		// The waiting flag is set before the location request, which reports back through
		// onLocationArrived or onLocationError on this object.
		AppManager.getInstace().getActivityForFacebook().setWaitingForFacebookDialog(true);
		AppLocationManager.getInstance().getCurrentLocation(this);
	}
	
	public static void showToast(String text) {
	   	Toast toast = new Toast(OrangeApplication._context);
	   	toast.setView(((LayoutInflater)OrangeApplication._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
	   		inflate(R.layout.toast_layout, null));
	   	toast.setDuration(Toast.LENGTH_LONG);
	   	TextView toastText = (TextView) toast.getView().findViewById(R.id.text_title);
		// Adds 5 pixels of left padding and sets right padding to 21% of screen width, truncated;
		// for example 226 for a 1080-wide screen (226.8).
		toastText.setPadding(toastText.getPaddingLeft()+5, toastText.getPaddingTop(), (int)(OrangeApplication._screenWidth*0.21), toastText.getPaddingBottom());
	    toastText.setText(text);
	    toast.show();
	}

	@Override
	public void onLocationArrived(double latitude, double longitude) {
		// Passes the coordinates to the Facebook manager of the activity that AppManager holds for
		// Facebook.
		AppManager.getInstace().getActivityForFacebook().getFbManager().authorize(latitude, longitude);
	}

	@Override
	public void onLocationError() {
		// Without a location no check-in happens, and the Facebook activity is closed.
		AppManager.getInstace().getActivityForFacebook().finish();
	}
}

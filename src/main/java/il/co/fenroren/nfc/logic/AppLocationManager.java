/*
 * Provides one shared location lookup that answers a LocationArrivedListener with latitude and
 * longitude, or with an error. getCurrentLocation answers at once from the cached location, or
 * calls startLocation unless a request is already pending. startLocation goes through getLocation,
 * which registers GPS and network listeners and arms a ten-second fallback timer. The first
 * listener to fire cancels the timer, unregisters both listeners and passes the fix to
 * locationResult, which caches it and notifies the listener; if the timer fires first, the newest
 * last-known fix is used instead. The listener callbacks and the timer task all lock _syncObject,
 * and _locationStatus keeps a second request from starting while one is pending.
 */
package il.co.fenroren.nfc.logic;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import il.co.fenroren.nfc.OrangeApplication;

import java.util.Timer;
import java.util.TimerTask;

public class AppLocationManager {

	private static AppLocationManager _instance = null;
	LocationManager _lm;
	LocationResult _locationResult;
	boolean _gpsEnabled = false;
	boolean _networkEnabled = false;
	/**
	 * Replaced on each successful getLocation; either listener cancels it so the fallback task
	 * does not run after a live fix has been reported.
	 */
	Timer _timer;
	protected Location _currentLocation;
	private LocationArrivedListener _listener;
	/**
	 * Created by startLocation; the listeners and the timer task synchronize on it, so
	 * startLocation must run before any of them fires.
	 */
	private Object _syncObject;
	/**
	 * PENDING from startLocation until a listener or the timer task finishes; getCurrentLocation
	 * starts a new request only while this is not PENDING.
	 */
	private int _locationStatus = IDLE;
	private final static int PENDING = 1;
	private final static int IDLE = 2;

	private AppLocationManager() {
	}

	public static AppLocationManager getInstance() {
		if (_instance == null)
			_instance = new AppLocationManager();

		return _instance;
	}

	public void startLocation() {
		// set _locationStatus to `pending`
		_locationStatus = PENDING;
		// A new lock object is made for each request; the listeners and the timer task of that
		// request all synchronize on it.
		_syncObject = new Object();
		// Results go to locationResult, which passes them to the listener given to
		// getCurrentLocation. With no provider enabled the request ends at once with an error.
		if (!_instance.getLocation(OrangeApplication._context, locationResult)) {
			_locationStatus = IDLE;
			locationResult.gotLocation(null);
		}
	}

	/**
	 * Registers an update listener for each enabled provider with zero minimum time and distance,
	 * then schedules GetLastLocation after 10000 ms as a fallback. Returns false and registers
	 * nothing when neither provider is enabled. The LocationManager is fetched on the first call
	 * and reused afterwards.
	 */
	public boolean getLocation(Context context, LocationResult result) {
		// I use LocationResult callback class to pass location value from
		// GPS_Location to user code.
		this._locationResult = result;
		if (_lm == null)
			_lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);

		// exceptions will be thrown if provider is not permitted.
		try {
			// A provider check that throws leaves the flag at its previous value, which is false
			// on first use.
			_gpsEnabled = _lm
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			Log.i("NFC", "GPS Provider available: " + _gpsEnabled);
		} catch (Exception ex) {
		}
		try {
			_networkEnabled = _lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			Log.i("NFC", "Network Provider available: " + _networkEnabled);
		} catch (Exception ex) {
		}

		if ((!_gpsEnabled) && (!_networkEnabled)) {
			Log.e("NFC", "No location provider available");
			return false;
		} else {
			if (_gpsEnabled)
				_lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
						locationListenerGps);
			if (_networkEnabled)
				_lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,
						0, locationListenerNetwork);
			// A new Timer is made per request because a cancelled java.util.Timer cannot schedule
			// further tasks.
			_timer = new Timer();
			_timer.schedule(new GetLastLocation(), 10000);
			return true;
		}
	}

	/**
	 * GPS fix: stops the fallback timer, reports the fix, then unregisters both listeners so that
	 * later updates from either provider stop arriving.
	 */
	LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			synchronized (_syncObject) {
				_timer.cancel();
				_locationResult.gotLocation(location);

				_lm.removeUpdates(this);
				_lm.removeUpdates(locationListenerNetwork);
				Log.i("NFC", "GPS Location arrived");
				// set _locationStatus to `idle`
				_locationStatus = IDLE;
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Network counterpart of the GPS listener; it removes itself and the GPS listener.
	 */
	LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged(Location location) {
			synchronized (_syncObject) {

				_timer.cancel();
				_locationResult.gotLocation(location);
				_lm.removeUpdates(this);
				_lm.removeUpdates(locationListenerGps);
				Log.i("NFC", "Network Location arrived");
				// set _locationStatus to `idle`
				_locationStatus = IDLE;
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Fallback run on the timer's thread when no fix has arrived within 10 seconds. It unregisters
	 * both listeners, then reports the newer of the last-known fixes from the enabled providers,
	 * or null when neither provider has one.
	 */
	class GetLastLocation extends TimerTask {
		@Override
		public void run() {
			synchronized (_syncObject) {
				_lm.removeUpdates(locationListenerGps);
				_lm.removeUpdates(locationListenerNetwork);
				Location net_loc = null, gps_loc = null;
				Log.e("NFC", "No location arrived");
				if (_gpsEnabled)
					gps_loc = _lm
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (_networkEnabled)
					net_loc = _lm
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

				// if there are both values use the latest one
				if (gps_loc != null && net_loc != null) {
					Log.i("NFC",
							"Both GPS & Network last known locations available");
					// Strict comparison: a GPS fix at time 1000 against a network fix at 2000
					// reports the network fix, and equal times also pick the network fix.
					if (gps_loc.getTime() > net_loc.getTime())
						_locationResult.gotLocation(gps_loc);
					else
						_locationResult.gotLocation(net_loc);
					return;
				}

				if (gps_loc != null) {
					Log.i("NFC", "GPS last known location available");
					_locationResult.gotLocation(gps_loc);
					return;
				}
				if (net_loc != null) {
					Log.i("NFC", "Network last known location available");
					_locationResult.gotLocation(net_loc);
					return;
				}
				Log.e("NFC", "No last known lacation available");
				// Null makes locationResult clear the cache and call onLocationError.
				_locationResult.gotLocation(null);
				// set _locationStatus to `idle`
				_locationStatus = IDLE;
			}
		}
	}

	/**
	 * Receives the outcome of getLocation; locationResult is the implementation that startLocation
	 * uses.
	 */
	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	/**
	 * Answers at once from the cached location, or starts a lookup whose result reaches the
	 * listener through locationResult. While a lookup is pending, only the stored listener is
	 * replaced, so the latest listener gets that lookup's result.
	 */
	public void getCurrentLocation(LocationArrivedListener listener) {
		_listener = listener;
		if (_currentLocation == null) {
			Log.w("NFC", "CurrentLocation = NULL");
			if (_locationStatus != PENDING) {
				Log.i("NFC",
						"LocationStatus is NOT pending - starting location");
				this.startLocation();
			}
		} else
			_listener.onLocationArrived(_currentLocation.getLatitude(),
					_currentLocation.getLongitude());
	}

	/**
	 * Caches every reported location, null included, so after an error the next getCurrentLocation
	 * call starts a fresh lookup.
	 */
	public LocationResult locationResult = new LocationResult() {
		@Override
		public void gotLocation(Location location) {
			_currentLocation = location;
			if (location != null)
				_listener.onLocationArrived(location.getLatitude(),
						location.getLongitude());
			else
				_listener.onLocationError();

		}
	};

	/**
	 * Lets callers seed or clear the cache that getCurrentLocation answers from.
	 */
	public void setCurrentLocation(Location _currentLocation) {
		this._currentLocation = _currentLocation;
	}

}

/*
 * Runs a Facebook place check-in: it logs in if needed, searches for places around a stored
 * coordinate, lets the user pick one from a list dialog, and posts a check-in there. authorize
 * stores the coordinate and either starts the SDK login or goes straight to the search. A
 * successful login reaches onComplete(Bundle), which saves the token and starts the search. Both
 * Graph requests report to onComplete(String, Object), which tells them apart by the state tag
 * passed with each request. Every failure callback, and the end of each successful path, finishes
 * the activity returned by AppManager.getActivityForFacebook().
 */
package il.co.fenroren.nfc.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.gson.Gson;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.dataTypes.FacebookResponseData;
import il.co.fenroren.nfc.logic.dataTypes.FacebookResponseItem;
import il.co.fenroren.nfc.ui.adapters.FacebookPlacesListAdapter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager implements Facebook.DialogListener, AsyncFacebookRunner.RequestListener {

	private Facebook _facebook = null;

	private Activity _parentActivity = null;

	private String _appID;

	private Gson _gsonParser;

	/**
	 * Set by authorize and read later by both the place search and the check-in, so authorize must
	 * run before either request.
	 */
	private double _lat;
	private double _long;

	private FacebookResponseItem _facebookUserDetails;

	/**
	 * Assigned on the UI thread in showPlacesDialog and dismissed from that dialog's item click
	 * listener.
	 */
	private AlertDialog _dialog;
	public FacebookManager(Activity parent) {

		_parentActivity = parent;

		_appID = Consts.FACEBOOK_APP_ID;

		_facebook = new Facebook(_appID);

		// A token saved under the "FBAT" preference by an earlier login is restored here, so
		// authorize can skip the login screen while the session stays valid.
		String accessToken = AppManager.getInstace().getPrefrences("FBAT");

		if (accessToken != null && !"".equals(accessToken)) {
			_facebook.setAccessToken(accessToken);

		}

		_gsonParser = new Gson();

	}

	public void authorize(double lat, double lon) {
		Log.i("Facebook", "auth");
		_lat = lat;
		_long = lon;
		if (!_facebook.isSessionValid())
			_facebook.authorize(_parentActivity, new String[] {"publish_stream", "read_stream", "offline_access", "user_checkins", "user_likes", "email", "publish_checkins" }, this);
		else 
			getNearbyPlaces();

	}

	@Override
	public void onComplete(Bundle values) {
		Log.e(this.getClass().getName(), "OnComplete");
		// A bundle with zero or one entry counts as a failed login. Nothing is saved, no search
		// starts and the activity is finished, as on every other failure.
		if (values.isEmpty() || values.size() == 1 ) {
			Log.e(this.getClass().getName(), "values.isEmpty");
			AppManager.getInstace().getActivityForFacebook().finish();

		} else {
			// The token is stored under the same key the constructor reads, so later sessions can
			// reuse it.
			AppManager.getInstace().savePrefrences("FBAT", _facebook.getAccessToken());
			getNearbyPlaces();
		}

	}

	private void checkIn(String place) {
		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(_facebook);

		Bundle params = new Bundle();
		params.putString("access_token", _facebook.getAccessToken());
		params.putString("place", place);

		JSONObject coordinates = new JSONObject();

		try {
			// Coordinates are sent as strings inside a JSON object. A JSONException is only
			// printed, and the request is still sent with whatever fields were added.
			coordinates.put("latitude", "" + _lat);
			coordinates.put("longitude", "" + _long);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		params.putString("coordinates", coordinates.toString());
		// The CHECKIN state tag comes back unchanged in onComplete(String, Object) and selects the
		// success branch there.
		mAsyncRunner.request("me/checkins", params, "POST", this,Consts.FACEBOOK_REQUEST_TYPE_CHECKIN);

	}

	private void getNearbyPlaces() {

		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(_facebook);

		Bundle params = new Bundle();
		params.putString("access_token", _facebook.getAccessToken());
		params.putString("type", "place");
		params.putString("distance", "500");

		// The center is "lat,long" in Java's default double format; for example 32.08 and 34.78
		// give "32.08,34.78".
		params.putString("center", _lat+","+_long);

		mAsyncRunner.request("search", params, "GET", this,Consts.FACEBOOK_REQUEST_TYPE_PLACES);
	}





	@Override
	public void onFacebookError(FacebookError e) {
		AppManager.getInstace().getActivityForFacebook().finish();
		Log.e(this.getClass().getName(), "onFacebookError " + e);
	}

	@Override
	public void onError(DialogError e) {
		AppManager.getInstace().getActivityForFacebook().finish();
		Log.e(this.getClass().getName(), "onError " + e);
	}

	@Override
	public void onCancel() {
		// Unlike the error callbacks, a cancelled login uses finishDelayed. showPlacesDialog later
		// calls cancelDelayedFinish on the same activity.
		AppManager.getInstace().getActivityForFacebook().finishDelayed();
		Log.e(this.getClass().getName(), "oncancel");
	}

	/**
	 * Hands the login activity's result to the SDK, which then reports back through this object's
	 * dialog-listener callbacks.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		Log.e(this.getClass().getName(), "authorizeCallback");
		if(_facebook != null) {
			_facebook.authorizeCallback(requestCode, resultCode, data);
		}
	};

	@Override
	public void onComplete(String response, Object state) {
		// AsyncFacebookRunner delivers responses on its own background thread. This is why the UI
		// work below is posted with runOnUiThread.
		Log.e("Async onComplete", "" + response);
		if(Consts.FACEBOOK_REQUEST_TYPE_PLACES.equals(state)) {
			// Gson maps the search response onto FacebookResponseData. The list rows and the click
			// positions both index its getData() list.
			final FacebookResponseData placesList = _gsonParser.fromJson(response, FacebookResponseData.class);
			showPlacesDialog(placesList);
		}
		else if(Consts.FACEBOOK_REQUEST_TYPE_CHECKIN.equals(state)) {
						_parentActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(_parentActivity,_parentActivity.getString(R.string.facebook_ok) , Toast.LENGTH_LONG).show();
							}
						});

					// finish is called straight from the request thread, while the toast is posted
					// to the UI thread.
					AppManager.getInstace().getActivityForFacebook().finish();
			
		}
	}

	private void showPlacesDialog(final FacebookResponseData placesList) {
		final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				// The check-in request is started before the dialog closes. Closing it finishes
				// the activity through the dismiss listener below, and the check-in response
				// arrives afterwards.
				doCheckin(placesList.getData().get(position));
				_dialog.dismiss();
			}
		};
		AppManager.getInstace().getActivityForFacebook().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				_dialog = DialogUtils.buildListShortMessageDialog(_parentActivity.getString(R.string.facebook_select_place), 
						AppManager.getInstace().getActivityForFacebook(), 
						R.layout.facebook_dialog_layout, 
						new FacebookPlacesListAdapter(_parentActivity, placesList.getData()),listener);
				
				// Any dismissal finishes the activity, whether it comes from picking a place or
				// closing the dialog another way.
				_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface arg0) {
						AppManager.getInstace().getActivityForFacebook().finish();
					}
				});
				
				_dialog.show();
			}
		});
		// Runs right after the dialog-building runnable is posted, before that runnable has
		// necessarily executed.
		AppManager.getInstace().getActivityForFacebook().cancelDelayedFinish();
	}

	private void doCheckin(FacebookResponseItem facebookResponseItem) {
		checkIn(facebookResponseItem.getId());
	}

	@Override
	public void onIOException(IOException e, Object state) {
		AppManager.getInstace().getActivityForFacebook().finish();
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		AppManager.getInstace().getActivityForFacebook().finish();
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		AppManager.getInstace().getActivityForFacebook().finish();
		Log.e(this.getClass().getName(), "onMalformedURLException\n");
	}

	@Override
	public void onFacebookError(FacebookError e, Object state) {
		AppManager.getInstace().getActivityForFacebook().finish();
		Log.e(this.getClass().getName(), "onFacebookError");
	}
}

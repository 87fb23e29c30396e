/*
 * Stand-in for the Facebook Android SDK's Facebook class (a sign-in service these machines cannot
 * reach). Only the members FacebookManager calls. Sign-in is plain: authorize completes at once
 * with a fresh access token and its expiry, and the session is valid from then on.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private static final long SESSION_SECONDS = 3600;

	private final String mAppId;
	private String mAccessToken;
	private long mExpires;

	public Facebook(String appId) {
		mAppId = appId;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	/** A token set without an expiry stays valid; one from authorize lasts SESSION_SECONDS. */
	public boolean isSessionValid() {
		return mAccessToken != null && (mExpires == 0 || System.currentTimeMillis() < mExpires);
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		mAccessToken = mAppId + "|" + UUID.randomUUID();
		mExpires = System.currentTimeMillis() + SESSION_SECONDS * 1000;
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		values.putString("expires_in", String.valueOf(SESSION_SECONDS));
		listener.onComplete(values);
	}

	/** Sign-in never leaves the app here, so no activity result carries a session. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
}

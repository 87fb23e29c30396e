/*
 * Runs the actions stored on a scanned NFC tag, one set on the first scan and another on the next
 * scan of the same tag. readData sorts the tag's records by the first letter of their type into a
 * first-tap message and a second-tap message, and reads the tag's id from the MIME record. A
 * preference keyed by that id records that the next scan should run the second-tap message, and
 * running that message clears the preference again. Other parts of the program reach this activity
 * through AppManager for Facebook work; they can keep it open with setWaitingForFacebookDialog and
 * close it later with finishDelayed.
 */
package il.co.fenroren.nfc.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.NFCManager;
import il.co.fenroren.nfc.utils.ConfigurationUtils;
import il.co.fenroren.nfc.utils.Consts;
import il.co.fenroren.nfc.utils.DialogUtils;
import il.co.fenroren.nfc.utils.FacebookManager;

import java.util.ArrayList;

public class ReadTagActivity extends Activity {

	private FacebookManager _fbManager;

	/**
	 * Set by readData from the MIME id record; it stays 0 when the tag has no such record, so
	 * readData must run before this value is used as a preference key.
	 */
	int _messageUniqueID = 0;

	/**
	 * While true, onCreate does not finish the activity, so the Facebook dialog can run.
	 */
	private boolean _waitingForFacebookDialog = false;

	private final int DEFAULT_AUTH_ACTIVITY_CODE_FACEBOOK = 32665;
	
	/**
	 * Message 0 closes the activity; finishDelayed sends it and cancelDelayedFinish removes it.
	 */
	Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ReadTagActivity.this.finish();
			}
		};
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// Non-Orange users get an error dialog, unless airplane mode is on
		if (AppManager.getInstace().isOrangeUser() || ConfigurationUtils.isAirplaneModeOn()) {
			_fbManager = new FacebookManager(this);

			AppManager.getInstace().setActivityForFacebook(this);
			NdefMessage[] msgArray = readData(getIntent());

			// A stored second-tap flag for this tag id means this scan is the second one.
			if (Consts.SECOND_TAP_TRUE.equals(AppManager.getInstace().getPrefrences("" + _messageUniqueID))) {
				if (msgArray[1] != null) {
					NFCManager.getInstance().executeMessage(msgArray[1]);
					// Clearing the flag makes the following scan count as a first tap again.
					AppManager.getInstace().savePrefrences(_messageUniqueID + "", Consts.PREFRENCE_DOES_NOT_EXIST);
				}
			} else {
				if (msgArray[0] != null) {
					NFCManager.getInstance().executeMessage(msgArray[0]);
				}

				// The flag is stored only when the tag has second-tap records, so tags without
				// them always run their first-tap actions.
				if (msgArray[1] != null && msgArray[1].getRecords().length != 0)
					AppManager.getInstace().savePrefrences("" + _messageUniqueID, Consts.SECOND_TAP_TRUE);

			}

			
			if (!_waitingForFacebookDialog) {
				finish();
			}
		} else {
			DialogUtils.showErrorDialog(this);
		}

	}

	public NdefMessage[] readData(Intent intent) {
		Parcelable[] rawMsgs;
		NdefMessage msgs[];

		NdefMessage[] ret = new NdefMessage[2];

		ArrayList<NdefRecord> list1 = new ArrayList<NdefRecord>();
		ArrayList<NdefRecord> list2 = new ArrayList<NdefRecord>();

		// For any other intent action, both slots of the returned array stay null.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
			rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

			if (rawMsgs != null) {
				msgs = new NdefMessage[rawMsgs.length];
				for (int i = 0; i < rawMsgs.length; i++) {
					msgs[i] = (NdefMessage) rawMsgs[i];
				}

				for (NdefMessage message : msgs) {

					for (NdefRecord rec : message.getRecords()) {
						String recType = new String(rec.getType());
						Log.e("rec type", recType);

						// The MIME record only supplies the id; records whose type starts with F
						// go to the first tap, S to the second, and all others are ignored.
						if (Consts.MIME_RECORD_TYPE.equals(recType)) {
							_messageUniqueID = NFCManager.getInstance().byteArrayToInt(rec.getId());
						} else if (recType != null && recType.startsWith("F")) {
							list1.add(rec);
						} else if (recType != null && recType.startsWith("S")) {
							list2.add(rec);
						}

					}
				}

				// A slot is null when no records match, which is why callers check for null before
				// executing it.
				if (list1.size() > 0) {
					ret[0] = new NdefMessage(list1.toArray(new NdefRecord[list1.size()]));
				} else {
					ret[0] = null;
				}

				if (list2.size() > 0) {
					ret[1] = new NdefMessage(list2.toArray(new NdefRecord[list2.size()]));
				} else {
					ret[1] = null;
				}

			}
		}

		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the Facebook authorization request code is passed on to FacebookManager.
		if (requestCode == DEFAULT_AUTH_ACTIVITY_CODE_FACEBOOK) {
			_fbManager.authorizeCallback(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public FacebookManager getFbManager() {
		return _fbManager;
	}

	
	  public boolean isWaitingForFacebookDialog() {
	 	return _waitingForFacebookDialog; 	
	  }
	 
	public void setWaitingForFacebookDialog(boolean _waitingForFacebookDialog) {
		this._waitingForFacebookDialog = _waitingForFacebookDialog;
	}

	/**
	 * The activity closes 5000 ms later by sending message 0 to _handler.
	 */
	public void finishDelayed() {
		_handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Message.obtain(_handler, 0).sendToTarget();
			}
		}, 5000);
	}
	
	public void cancelDelayedFinish() {
		// Removes a message 0 already queued, but not a Runnable still pending from finishDelayed.
		_handler.removeMessages(0);
	}
}

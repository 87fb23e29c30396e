/*
 * Writes one saved set of user configurations to an NFC tag and then shows how the write went, in
 * a small centered dialog-like window. The launching intent's list position selects the
 * configuration lists. Those lists are split into a first-tap list and a second-tap list, and
 * NFCManager builds them into a single NdefMessage. If that message holds nothing beyond its id
 * record, a dialog explains this and closes the activity when it is dismissed. While the activity
 * is resumed, foreground dispatch sends each discovered tag to onNewIntent, which writes the
 * message and swaps the views to match the result code.
 */
package il.co.fenroren.nfc.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import il.co.fenroren.nfc.OrangeApplication;
import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.NFCManager;
import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.dataTypes.ConfigurationsList;
import il.co.fenroren.nfc.logic.enums.NdefRecordsTypes;
import il.co.fenroren.nfc.utils.Consts;
import il.co.fenroren.nfc.utils.DialogUtils;

import java.util.ArrayList;

/**
 * This activity displays two different modes of the write dialog: 1. A NFC
 * Writing dialog - when ready for writing to the tag. 2. A NFC Write result
 * dialog - displays the result of the previous operation.
 * 
 */
public class OrangeNFCActivity extends Activity {

	private TextView _text = null;
	private ImageView _image = null;
	private TextView _textAfter = null;
	private ImageView _imageAfter = null;

	private Button _button = null;

	private RelativeLayout _mainLayout;

	// message prepared for writing
	private NdefMessage _message;
	private PendingIntent _pendingIntent;
	private NfcAdapter _nfcAdapter;

	private ArrayList<ConfigurationsList> _list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		getViews();

		_nfcAdapter = NfcAdapter.getDefaultAdapter(this);

		// FLAG_ACTIVITY_SINGLE_TOP makes dispatched tags reach this running instance through
		// onNewIntent rather than start a new activity.
		_pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		// With no position extra, the first saved entry, at index 0, is written.
		int pos = getIntent().getIntExtra(Consts.EXTRA_LIST_POSITION, 0);
		_list = AppManager.getInstace().getUserConfigurations().get(pos);
		ConfigurationsList[] arr = generateDataArray();
		_message = NFCManager.getInstance().createMessage(arr);
		checkIfMessageNotEmpty();

	}

	/**
	 * Arranges the user's configuration lists into a first tap list and a
	 * second tap list before writing.
	 */
	private ConfigurationsList[] generateDataArray() {

		// The first slot always holds the first tap and the second slot the second tap, whatever
		// _list contains.
		ConfigurationsList[] arr = new ConfigurationsList[2];
		ConfigurationsList firstArr = new ConfigurationsList(NdefRecordsTypes.FIRST_TAP);
		ConfigurationsList secondArr = new ConfigurationsList(NdefRecordsTypes.SECOND_TAP);
		arr[0] = firstArr;
		arr[1] = secondArr;

		int i = 0;

		for (ConfigurationsList configList : _list) {

			for (Configuration config : configList) {
				// i moves forward once per list, so _list's first list fills the first tap and its
				// second list fills the second tap.
				arr[i].addConfiguration(config);
			}

			i++;

		}

		return arr;

	}

	/**
	 * If the message doesn't contain records other than the message id - it's
	 * invalid
	 */
	private void checkIfMessageNotEmpty() {
		// A length of 1 means only the message id record is present, so there is nothing to write.
		if (_message.getRecords().length <= 1) {
			AlertDialog dialog = DialogUtils.buildShortMessageDialog(getString(R.string.empty_text), this);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					OrangeNFCActivity.this.finish();

				}
			});
			dialog.show();
		}
	}

	/**
	 * Here we set the views of the main layout (layout params)
	 */
	private void getViews() {

		_mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		// The window is sized from the screen size: 90% of the width and 50% of the height, so a
		// 1080 by 1920 screen gives 972 by 960.
		_mainLayout.getLayoutParams().width = (int) (OrangeApplication._screenWidth * (0.9));
		_mainLayout.getLayoutParams().height = (int) (OrangeApplication._screenHeight * (0.5));
		_mainLayout.invalidate();

		// Centers the window itself, and not only the layout inside it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);

		_text = (TextView) findViewById(R.id.text);
		_image = (ImageView) findViewById(R.id.image);

		_textAfter = (TextView) findViewById(R.id.text_after);
		_imageAfter = (ImageView) findViewById(R.id.image_after);

		_button = (Button) findViewById(R.id.button);
		_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.anim_exit_leave, R.anim.anim_exit_enter);

		// Foreground dispatch is turned on in onResume and off here, so tags are captured only
		// while the activity is in front.
		_nfcAdapter.disableForegroundDispatch(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		_nfcAdapter.enableForegroundDispatch(this, _pendingIntent, null, null);
	}

	/**
	 * This function is called when the user placed a new tag to write to
	 */
	@Override
	public void onNewIntent(Intent intent) {
		Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

		// A result that matches none of the four codes leaves the views unchanged, but the button
		// text still changes below.
		int writeResult = NFCManager.getInstance().write(tagFromIntent, _message, this);

		if (writeResult == Consts.WRITE_TAG_RESULT_OK) {

			setNewViews(R.string.write_tag_success, R.drawable.icon_v_large);
			// Only a successful write tells AppManager that the list changed.
			AppManager.getInstace().listChanged();

		} else if (writeResult == Consts.WRITE_TAG_RESULT_NO_SPACE) {

			setNewViews(R.string.write_tag_no_space, R.drawable.icon_bug);

		} else if (writeResult == Consts.WRITE_TAG_RESULT_READ_ONLY) {

			setNewViews(R.string.write_tag_read_only, R.drawable.icon_bug);

		} else if (writeResult == Consts.WRITE_TAG_RESULT_ERROR) {

			setNewViews(R.string.write_tag_error, R.drawable.icon_bug);
		}

		// After any tag attempt, the button label changes from cancel to continue; the button
		// always just finishes the activity.
		_button.setText(R.string.continue_text);

	}

	private void setNewViews(int textRes, int imageRes) {

		// The incoming view fades from 30% to full opacity while the old one fades out completely,
		// both over 400 ms, and fill-after keeps their final states.
		AlphaAnimation inquiryTextAnimIn = new AlphaAnimation(0.3f, 1f);
		inquiryTextAnimIn.setDuration(400L);
		inquiryTextAnimIn.setFillAfter(true);
		AlphaAnimation animOut = new AlphaAnimation(1f, 0f);
		animOut.setDuration(400L);
		animOut.setFillAfter(true);

		_imageAfter.setImageResource(imageRes);
		_textAfter.setText(textRes);

		// The same animation object is shared by the image and the text, so both fade together.
		_image.startAnimation(animOut);
		_text.startAnimation(animOut);

		_imageAfter.setVisibility(View.VISIBLE);
		_textAfter.setVisibility(View.VISIBLE);

		_imageAfter.startAnimation(inquiryTextAnimIn);
		_textAfter.startAnimation(inquiryTextAnimIn);

	}

}

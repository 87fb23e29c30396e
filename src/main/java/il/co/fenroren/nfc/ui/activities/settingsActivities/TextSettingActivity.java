/*
 * Edits a text configuration in a single field, seeded with its stored string. For the open-URL
 * configuration it also shows a bookmarks picker filled from the browser bookmarks; picking one
 * puts its URL into the field and remembers its title. OK replaces the base listener and writes
 * the field's text as the value. The display text is the bookmark title only while the field still
 * holds that picked URL, and the text itself otherwise. It then saves and finishes.
 */
package il.co.fenroren.nfc.ui.activities.settingsActivities;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.Browser;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.dataTypes.UserBookmark;
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.utils.DialogUtils;

import java.util.ArrayList;

public class TextSettingActivity extends ConfigurationListenerBaseActivity{

	private TextView _title;
	private EditText _text;
	private boolean _isUrlType = false;
	private LinearLayout _bookmarksLayout;
	private ArrayList<UserBookmark> _bmlist;
	private RelativeLayout _bookmarksSpinner;
	private TextView _bookmarksSelected;
	private String _bmName;
	private boolean _isFavoriteSite;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_settings_activity_layout);
		init();
		// Set before getViews, which uses it to choose the URL layout.
		_isUrlType = Configurations.OPEN_URL.equals(_config.getName());
		// getting all the views
		getViews();	

		// init all the listeners
		initListeners();		
	}


	private void initListeners() {
	}
	private void getViews() {		
		_title = (TextView)findViewById(R.id.title_text);		
		_text = (EditText)findViewById(R.id.edit_text);
		_bookmarksLayout = (LinearLayout)findViewById(R.id.bokkmarks_layout);
		_bookmarksSpinner = (RelativeLayout)findViewById(R.id.bookmark_text_layout);
		_bookmarksSelected = (TextView)findViewById(R.id.bookmarks_selection_text);
		_text.setText(_config.getStringValue());
		if(_isUrlType){
			initUrlLayout();
		}
		_okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(_isUrlType){
					// _isFavoriteSite is set after a pick and cleared by any edit, so a typed
					// change drops the bookmark title.
					onSettingOptionChanged(_text.getText().toString(), _isFavoriteSite ? _bmName : _text.getText().toString());
				}else{
					onSettingOptionChanged(_text.getText().toString(),_text.getText().toString());
				}
				saveDataAndFinish();
			}
		});
		_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any change to the text clears the flag, including one made in code.
				if(_isFavoriteSite){
					_isFavoriteSite = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}	

	private void initUrlLayout() {
		_bookmarksLayout.setVisibility(View.VISIBLE);	
		_title.setText(R.string.url_title);
		_bmlist = getUserBookmarks();
		_bookmarksSpinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.openBookmarksDialog(TextSettingActivity.this, _bmlist, TextSettingActivity.this);			
			}
		});
	}

	private ArrayList<UserBookmark> getUserBookmarks()
	{
		ArrayList<UserBookmark> bmlist = new ArrayList<UserBookmark>();
		final String[] proj = {Browser.BookmarkColumns.TITLE, Browser.BookmarkColumns.URL, };
		// Keeps only rows flagged as bookmarks in the browser provider, and reads their title and
		// URL.
		final String sel = Browser.BookmarkColumns.BOOKMARK + " = 1";
		Cursor bmCursor = managedQuery(Browser.BOOKMARKS_URI, proj, sel, null, null);
		startManagingCursor(bmCursor); 
		bmCursor.moveToFirst();
		// An empty result skips the loop and returns an empty list.
		if (bmCursor.moveToFirst() && bmCursor.getCount() > 0){
			while (bmCursor.isAfterLast() == false){             
				String title = bmCursor.getString(bmCursor.getColumnIndex(Browser.BookmarkColumns.TITLE));
				String url = bmCursor.getString(bmCursor.getColumnIndex(Browser.BookmarkColumns.URL));
				bmlist.add(new UserBookmark(url, title));
				bmCursor.moveToNext();
			}
			return bmlist;
		}
		return bmlist;
	}
	@Override
	public void onSettingOptionChanged(int newValue, String displayValue) {
		// Delayed so it runs after the setText below, whose text-change callback would otherwise
		// clear the flag at once.
		_handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				_isFavoriteSite = true;
				
			}
		}, 500);
		// newValue is the index of the picked bookmark in _bmlist, so it must lie within that
		// list's range.
		_bmName = _bmlist.get(newValue).getTitle();
		_bookmarksSelected.setText(_bmName);
		_text.setText(_bmlist.get(newValue).getUrl());
		// Stores the title as display text with an empty string value; OK later writes the URL
		// from the field.
		AppManager.getInstace().changeConfigurationValue(_tap, _config.getName(), _bmlist.get(newValue).getTitle(), "");
	}
	@Override
	public void onSettingOptionChanged(String newValue, String displayValue) {
		AppManager.getInstace().changeConfigurationValue(_tap, _config.getName(), displayValue, newValue);		
	}

}

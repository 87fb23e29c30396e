/*
 * Static helpers that build and show the app's dialogs: plain message boxes, custom-layout confirm
 * and list dialogs, a text-entry dialog, a location picker and a bookmarks list. Builders named
 * build* return an unshown dialog for the caller to show, while open* and showErrorDialog show it
 * themselves. Results reach callers through OnSettingChanged, click listeners, or by writing the
 * chosen title into AppManager's user configurations and saving them. The list dialogs share one
 * sizing step: after the list's first layout they resize the window to a fraction of the screen
 * size held in OrangeApplication.
 */
package il.co.fenroren.nfc.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import il.co.fenroren.nfc.OrangeApplication;
import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.dataTypes.DialogItem;
import il.co.fenroren.nfc.logic.dataTypes.UserBookmark;
import il.co.fenroren.nfc.ui.adapters.BookmarksSpinnerAdapter;
import il.co.fenroren.nfc.ui.adapters.SingleChoiceDialogAdapter;

import java.util.ArrayList;

public class DialogUtils {

	/**
	 * The OK button gets a null listener, so clicking it only closes the dialog.
	 */
	public static AlertDialog buildShortMessageDialog(String message, Context context) {

		AlertDialog alertDialog =  new AlertDialog.Builder(context).setMessage(message)
			.setPositiveButton(android.R.string.ok, null)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.create();

		return alertDialog;

	}
	
	public static AlertDialog buildShortMessageDialog(String message, DialogInterface.OnClickListener listener, Context context) {

		AlertDialog alertDialog =  new AlertDialog.Builder(context).setMessage(message)
			.setPositiveButton(android.R.string.ok, listener)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.create();

		return alertDialog;

	}
	
	/**
	 * The title is set on the finished dialog, so it appears alongside the icon and message from
	 * the two-argument overload.
	 */
	public static AlertDialog buildShortMessageDialog(String message, String title, Context context){
		AlertDialog alertDialog = buildShortMessageDialog(message, context);
		alertDialog.setTitle(title);
		
		return alertDialog;
	}
	
	/**
	 * resLayout must contain views with the ids image, text_title, text_subtitle, button_ok and
	 * button_cancel, or the setText calls below throw. The buttons are plain layout views, not
	 * dialog buttons, so clicking them does not close the dialog; listenerOK and listenerCancel
	 * must dismiss it themselves if needed.
	 */
	public static AlertDialog buildShortMessageDialog(final String message, final String title, View.OnClickListener listenerOK, 
			View.OnClickListener listenerCancel, final Context context,
			final int resLayout, String okButtonText, String cancelButtonText){


		View layout;
		AlertDialog alertDialog;
		AlertDialog.Builder builder;
		builder           = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		layout      = inflater.inflate(resLayout, null);

		ImageView image = (ImageView) layout.findViewById(R.id.image);
		TextView textTitle = (TextView) layout.findViewById(R.id.text_title);
		TextView textSubtitle = (TextView) layout.findViewById(R.id.text_subtitle);
		Button buttonOK = (Button) layout.findViewById(R.id.button_ok);
		Button buttonCancel = (Button) layout.findViewById(R.id.button_cancel);
		
		buttonOK.setText(okButtonText);
		buttonCancel.setText(cancelButtonText);
		buttonOK.setOnClickListener(listenerOK);
		buttonCancel.setOnClickListener(listenerCancel);
		
		image.setImageResource(R.drawable.icon_qm_on);
		textTitle.setText(title);
		textSubtitle.setText(message);


		builder.setView(layout);
		alertDialog = builder.create();
		// The window exists once create() has run, which is why the flag is added after it rather
		// than through the builder.
		alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		

		return alertDialog;
	}
	
	/**
	 * resLayout must hold the ids image, text_title and list_view. Item clicks go straight to
	 * listListener, which is given no handle to the dialog and must close it some other way.
	 * FacebookManager does this through its own dialog field.
	 */
	public static AlertDialog buildListShortMessageDialog(String title, final Context context, 
			final int resLayout, ListAdapter adapter, AdapterView.OnItemClickListener listListener){

		View layout;
		final AlertDialog alertDialog;
		AlertDialog.Builder builder;
		builder           = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		layout      = inflater.inflate(resLayout, null);

		ImageView image = (ImageView) layout.findViewById(R.id.image);
		TextView textTitle = (TextView) layout.findViewById(R.id.text_title);
		
		image.setImageResource(R.drawable.icon_qm_on);
		
		final ListView list = (ListView) layout.findViewById(R.id.list_view);
		list.setOnItemClickListener(listListener);
		list.setAdapter(adapter);
		textTitle.setText(title);
		builder.setView(layout);
		alertDialog = builder.create();

		
		// The height is set on the first layout pass of the list, which happens when the caller
		// shows the dialog. The listener then removes itself so the resize runs only once. For
		// example, a screen height of 1280 gives a window 768 pixels high and as wide as its
		// content.
		list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, (int)(OrangeApplication._screenHeight*0.6));
				list.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		
		alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		return alertDialog;
	}

	public static ProgressDialog buildProgressDialog(String message, Context context) {

		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		
		return progressDialog;

	}
	
	/**
	 * A null hint leaves the field without a hint. The listener receives the typed text and an
	 * empty second value.
	 */
	public static Dialog buildSettingsTextFieldDialog(String message,String title, final Context context, final OnSettingChanged listener, String hint) {
		final EditText textField = new EditText(context);
		if(hint != null)
			textField.setHint(hint);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(textField);
		
		builder.setMessage(message)
	    .setCancelable(true)
	    .setPositiveButton(context.getString(R.string.continue_text), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	String text = textField.getText().toString();
	        	// Empty input never reaches the listener. A separate message dialog with the
	        	// empty_name string is shown instead.
	        	if(!"".equals(text)){
		        	listener.onSettingOptionChanged(textField.getText().toString(),"");
		            dialog.cancel();
	        	}
	        	else buildShortMessageDialog( context.getString(R.string.empty_name) , context).show();
	   }
	    })
	    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	        }
	    });
    	
		return builder.create();
	}
	
	/**
	 * pos indexes the user configurations. Element 1 of that entry is the ConfigurationsList whose
	 * title is shown and edited. The dialog is shown before this method returns.
	 */
	public static void openSettingsDialog(final int pos, final TextView title, final Context _context){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		View childView = LayoutInflater.from(_context).inflate(R.layout.choose_location_dialog_layout, null);
		
		RelativeLayout cancel = (RelativeLayout)childView.findViewById(R.id.cancel_button);
		RelativeLayout save = (RelativeLayout)childView.findViewById(R.id.save_button);
		RelativeLayout upperRoot = (RelativeLayout)childView.findViewById(R.id.upper_layout);
		// The current title decides which row the adapter marks as chosen and what custom text the
		// last row shows.
		String currentTitle = AppManager.getInstace().getUserConfigurations().get(pos).get(1).getTitle();
		final ArrayList<DialogItem> items = new ArrayList<DialogItem>();
		items.add(new DialogItem(_context.getString(R.string.location_bedroom),false));
		items.add(new DialogItem(_context.getString(R.string.location_car),false));
		items.add(new DialogItem(_context.getString(R.string.location_kitchen),false));
		items.add(new DialogItem(_context.getString(R.string.location_office),false));
		items.add(new DialogItem(_context.getString(R.string.location_saloon),false));
		// The last row joins the location_costum string with getCustomTitle's suffix. A preset
		// title adds nothing, while a title such as "Garage" adds " - Garage".
		items.add(new DialogItem(_context.getString(R.string.location_costum) + getCustomTitle(currentTitle),false));
		
		SingleChoiceDialogAdapter adapter = new SingleChoiceDialogAdapter(_context,items,currentTitle);
		
		final ListView list = (ListView)childView.findViewById(R.id.list_view);
		list.setAdapter(adapter);
		
		builder.setView(childView);
		final AlertDialog dialog = builder.create();
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The dialog is already showing when the layout listener is added, so the 60% height
		// resize comes on its next layout pass.
		dialog.show();
		
		list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, (int)(OrangeApplication._screenHeight*0.6));
				list.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = getSelectedItemText(items);
				// When no row is checked, getSelectedItemText returns an empty string. In that
				// case nothing is stored and the dialog just closes.
				if(!"".equals(text)){
					// The title is written to the shared configuration entry, mirrored into the
					// on-screen TextView, and then stored through saveUserConfigurations. Skipping
					// the save would lose the change when the configurations are reloaded.
					AppManager.getInstace().getUserConfigurations().get(pos).get(1).setTitle(text);
					title.setText(text);
					title.invalidate();
					AppManager.getInstace().saveUserConfigurations();
				}
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Compares against the same five preset strings used as rows in openSettingsDialog, read
	 * through OrangeApplication._context. It returns "" for an exact match and " - " plus the
	 * title for anything else. currentTitle must not be null.
	 */
	private static String getCustomTitle(String currentTitle){
		if(currentTitle.equals(OrangeApplication._context.getString(R.string.location_bedroom)) || 
			currentTitle.equals(OrangeApplication._context.getString(R.string.location_car)) || 
			currentTitle.equals(OrangeApplication._context.getString(R.string.location_kitchen)) || 
			currentTitle.equals(OrangeApplication._context.getString(R.string.location_office)) || 
			currentTitle.equals(OrangeApplication._context.getString(R.string.location_saloon)))
			return "";
		
		return " - " + currentTitle;
	}
	
	public static void openBookmarksDialog(Context _context, ArrayList<UserBookmark> list, final OnSettingChanged listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		View childView = LayoutInflater.from(_context).inflate(R.layout.bookmarks_dialog_layout, null);
		
		BookmarksSpinnerAdapter adapter = new BookmarksSpinnerAdapter(_context,list);
		
		final ListView listView = (ListView)childView.findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		
		builder.setView(childView);
		final AlertDialog dialog = builder.create();
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.show();
		
		listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Both width and height are fixed here: with a 720 by 1280 screen the window
				// becomes 648 by 768 pixels.
				dialog.getWindow().setLayout((int)(OrangeApplication._screenWidth*0.9), (int)(OrangeApplication._screenHeight*0.6));
				listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener gets the row position through the int overload. Positions match the
				// order of the list passed to the adapter.
				listener.onSettingOptionChanged(position,"");
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * The first checked item wins. Text carrying the custom prefix is cut after the first " - ",
	 * so "<location_costum> - Garage" yields "Garage". The bare location_costum text, shown when
	 * the current title is a preset, is returned as it stands.
	 */
	private static String getSelectedItemText(ArrayList<DialogItem> items){
		
		for(DialogItem item : items){
			if(item.isChecked()){
				String text = item.getText();
				if(text.startsWith(OrangeApplication._context.getString(R.string.location_costum) + " - ")){
					text = text.substring(text.indexOf(" - ") + 3);
				}
					
				return text;
			}
		}
		
		return "";
	}
	
	/**
	 * The dialog cannot be cancelled with the back key, so the only way out is OK. Its dismissal
	 * then finishes the activity.
	 */
	public static void showErrorDialog(final Activity activity){
		AlertDialog alert = buildShortMessageDialog(activity.getString(R.string.not_orange),activity);
		alert.setCancelable(false);
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				activity.finish();
			}
		});
		alert.setTitle(activity.getString(R.string.app_name));
		alert.show();
	}
}

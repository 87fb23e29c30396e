/*
 * Holds shared constants: preference markers, record type codes for the first and second tap,
 * intent extra keys, result codes and overlay positions. Three ringtone labels differ from the
 * rest because they are loaded from app resources when the class initializes, not fixed in code.
 */
package il.co.fenroren.nfc.utils;

import il.co.fenroren.nfc.OrangeApplication;
import il.co.fenroren.nfc.R;

/**
 * Class that contains all the program consts.
 */
public class Consts {
	
	public static final int VIEWS_DISPLAYED = 100;
	
	public static final String PREFRENCE_DOES_NOT_EXIST = "PREFRENCE_DOES_NOT_EXIST";
	
	public static final String PREF_TRUE = "PREF_TRUE";
	public static final String PREF_FALSE = "PREF_FALSE";
	
	/**
	 * First-tap codes start with F, and their second-tap counterparts below swap it for S with the
	 * same suffix, for example TYPE_TEXT "FT" and SECOND_TAP_TYPE_TEXT "ST"; URL codes add a third
	 * letter, N or C, matching the normal and compressed names.
	 */
	public static final String TYPE_TEXT = "FT";
	public static final String TYPE_COMPRESSED_TEXT = "FC";
	public static final String TYPE_BYTE_ARRAY = "FB";
	
	public static final String URL_NORMAL = "FUN";
	public static final String URL_COMPRESSED = "FUC";

	public static final String SECOND_TAP_TRUE = "SECOND_TAP_TRUE";
	public static final String SECOND_TAP_URL_NORMAL = "SUN";
	public static final String SECOND_TAP_URL_COMPRESSED = "SUC";
	public static final String SECOND_TAP_TYPE_TEXT = "ST";
	public static final String SECOND_TAP_TYPE_COMPRESSED_TEXT = "SC";
	public static final String SECOND_TAP_TYPE_BYTE_ARRAY = "SB";
	
	/** Ringtone states **/
	public static final String RINGTONE_STATE_SILENT = OrangeApplication._context.getString(R.string.ringtone_state_silent);
	/**
	 * These labels are read during class initialization, so OrangeApplication._context must be set
	 * before any non-literal field here is first used, or loading the class fails; the literal
	 * String and int constants are inlined by the compiler and do not trigger that initialization.
	 */
	public static final String RINGTONE_STATE_VIBRATE = OrangeApplication._context.getString(R.string.ringtone_state_vibrate);
	public static final String RINGTONE_STATE_NORMAL = OrangeApplication._context.getString(R.string.ringtone_state_normal);
	
	public static final String DEFAULT_ALARM_TIME = "24:00";

	public static final String DISPLAY_VALUE_IGNORE = "DISPLAY_VALUE_IGNORE";

	public static final String EXTRA_LIST_POSITION = "EXTRA_LIST_POSITION";
	public static final String EXTRA_CONFIGURATION = "EXTRA_CONFIGURATION";
	public static final String EXTRA_CONFIGURATION_TAP = "EXTRA_CONFIGURATION_TAP";
	public static final String EXTRA_COMP_LIST = "EXTRA_COMP_LIST";

	public static final String VIEWPAGER_INDEX = "VIEWPAGER_INDEX";
	public static final String LIST_WAS_EDITED_PREF = "LIST_WAS_EDITED";
	
	public static final String MIME_RECORD_TYPE = "il.o.nfc:externalType";
	/**
	 * Format patterns with a single %s placeholder, for use with String.format.
	 */
	public static final String YOUTUBE_THUMBNAIL_STRING = "http://img.youtube.com/vi/%s/0.jpg";
	public static final String YOUTUBE_VIDEO_STRING = "http://www.youtube.com/watch?v=%s";
	
	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final String FACEBOOK_REQUEST_TYPE_CHECKIN = "FACEBOOK_REQUEST_TYPE_CHECKIN";
	public static final String FACEBOOK_REQUEST_TYPE_PLACES = "FACEBOOK_REQUEST_TYPE_PLACES";

	public static final String MY_ORANGE_PACKAGE_NAME = "il.co.fenroren.app.myorange";
	public static final String ORANGE_GPS_PACKAGE_NAME = "com.partner.navigator";
	
	/**
	 * Tag-write results use 10 to 13 and activity results use 1 to 3, so the two sets never share
	 * a value.
	 */
	public static final int WRITE_TAG_RESULT_OK = 10;
	public static final int WRITE_TAG_RESULT_ERROR = 11;
	public static final int WRITE_TAG_RESULT_NO_SPACE = 12;
	public static final int WRITE_TAG_RESULT_READ_ONLY = 13;

	public static final int ACTIVITY_RESULT_WRITE_ACTIVITY = 1;
	public static final int ACTIVITY_RESULT_OK = 2;
	public static final int ACTIVITY_RESULT_CANCEL = 3;
	
	/**
	 * Overlay positions occupy 1000 to 1004, clear of the result codes above.
	 */
	public static final int OVERLAY_TO_LEFT = 1000;
	public static final int OVERLAY_TO_RIGHT = 1001;
	public static final int OVERLAY_BELOW = 1002;
	public static final int OVERLAY_ABOVE = 1003;
	public static final int OVERLAY_MIDDLE = 1004;
	
}

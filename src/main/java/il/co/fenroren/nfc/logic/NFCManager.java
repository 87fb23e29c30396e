/*
 * Turns ConfigurationsLists into NDEF messages, writes them to NFC tags, and carries out the
 * records of a message read from a tag. A single instance comes from getInstance, whose first call
 * also fills the public static record-type byte arrays from the Consts strings, so those arrays
 * stay null until then. createMessage always leads with an external-type record whose id comes
 * from the current time, followed by the records of each non-empty list. write tries an NDEF-ready
 * tag first and falls back to formatting. executeMessage matches each record type against the
 * Consts strings and passes the payload to ConfigurationUtils or ConfigurationsList.
 */
package il.co.fenroren.nfc.logic;

import android.content.Context;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.util.Log;

import il.co.fenroren.nfc.OrangeApplication;
import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.dataTypes.ConfigurationsList;
import il.co.fenroren.nfc.utils.BitsItarableBytesArray;
import il.co.fenroren.nfc.utils.ConfigurationUtils;
import il.co.fenroren.nfc.utils.Consts;
import il.co.fenroren.nfc.utils.TextCompressionUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class NFCManager {
	
	private static NFCManager _instance;
	
	/**
	 * First-tap record types as ASCII bytes; each pairs with a second-tap type below, and
	 * executeMessage treats both members of a pair the same way.
	 */
	public static byte[] TYPE_BYTE_ARRAY;
	public static byte[] TYPE_COMPRESSED_TEXT;
	public static byte[] TYPE_TEXT;
	
	public static byte[] SECOND_TAP_TYPE_BYTE_ARRAY;
	public static byte[] SECOND_TAP_TYPE_COMPRESSED_TEXT;
	public static byte[] SECOND_TAP_TYPE_TEXT;

	//url types
	public static byte[] URL_COMPRESSED;
	public static byte[] URL_NORMAL;
	
	public static byte[] SECOND_TAP_URL_COMPRESSED;
	public static byte[] SECOND_TAP_URL_NORMAL;
	
	private NFCManager() {

	}

	/**
	 * The type arrays are filled only in the branch that creates the instance, so they are set
	 * once; US-ASCII is a charset every Java platform must support, so the catch is not expected
	 * to run.
	 */
	public static NFCManager getInstance() {
		if (_instance == null) {
			_instance = new NFCManager();
			
			try {
				TYPE_BYTE_ARRAY = Consts.TYPE_BYTE_ARRAY.getBytes("US-ASCII");
				TYPE_COMPRESSED_TEXT = Consts.TYPE_COMPRESSED_TEXT.getBytes("US-ASCII");
				TYPE_TEXT = Consts.TYPE_TEXT.getBytes("US-ASCII");
				
				SECOND_TAP_TYPE_BYTE_ARRAY = Consts.SECOND_TAP_TYPE_BYTE_ARRAY.getBytes("US-ASCII");
				SECOND_TAP_TYPE_COMPRESSED_TEXT = Consts.SECOND_TAP_TYPE_COMPRESSED_TEXT.getBytes("US-ASCII");
				SECOND_TAP_TYPE_TEXT = Consts.SECOND_TAP_TYPE_TEXT.getBytes("US-ASCII");
				
				//url types
				URL_COMPRESSED = Consts.URL_COMPRESSED.getBytes("US-ASCII");
				URL_NORMAL = Consts.URL_NORMAL.getBytes("US-ASCII");
				
				SECOND_TAP_URL_COMPRESSED = Consts.SECOND_TAP_URL_COMPRESSED.getBytes("US-ASCII");
				SECOND_TAP_URL_NORMAL = Consts.SECOND_TAP_URL_NORMAL.getBytes("US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return _instance;
	}
	
	/**
	 * A null argument or no arguments yields a message holding only the leading id record; lists
	 * are appended in argument order.
	 */
	public NdefMessage createMessage(ConfigurationsList... configurations) {

		ArrayList<NdefRecord> records = new ArrayList<NdefRecord>();
		// Added before any configuration record, so it is always the first record of the message.
		records.add(createMimetypeRecord());

		if(configurations != null){
			for(ConfigurationsList currentConfig : configurations){

				if(!currentConfig.isEmpty()){
					records.addAll(currentConfig.getAsNdefRecords());
				}	
			}
		}
		NdefMessage message = new NdefMessage(records.toArray(new NdefRecord[records.size()]));
		return message;
	}
	
	
	
	
	private NdefRecord createMimetypeRecord() {

		NdefRecord mimeRecord = null; 
		try {
			// Long.hashCode XORs the two 32-bit halves, e.g. a time of 0x0000000100000002 gives 1
			// ^ 2 = 3; two messages made in the same millisecond get the same id.
			int temp = Long.valueOf(System.currentTimeMillis()).hashCode();
			Log.e("Unique number", temp+"");
			// ByteBuffer writes big-endian by default, so 3 becomes bytes 00 00 00 03, the order
			// byteArrayToInt reads back.
			byte[] idBytes = ByteBuffer.allocate(4).putInt(temp).array();
			// The payload is empty; the record carries only its type and the 4-byte id.
			mimeRecord = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, Consts.MIME_RECORD_TYPE.getBytes("US-ASCII"), idBytes, new byte[0]);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return mimeRecord;

	}
	
	
	
	
	
	
	/**
	 * @param tag
	 * @param message
	 * @return Consts.WRITE_TAG_RESULT_OK on success, WRITE_TAG_RESULT_NO_SPACE when the message is
	 *         too large, WRITE_TAG_RESULT_READ_ONLY for a read-only tag and WRITE_TAG_RESULT_ERROR
	 *         on any other failure
	 */
	public int write(Tag tag, NdefMessage message, Context context) {
		int rc = Consts.WRITE_TAG_RESULT_OK;
		try {
			
			// The size is checked against the tag's capacity before connecting, so an oversized
			// message returns WRITE_TAG_RESULT_NO_SPACE with no tag I/O.
			int size = message.toByteArray().length;
			Log.e("Writing Tag", "Message size: "+ size);
			
			Ndef ndef = Ndef.get(tag);

			if (ndef != null) {
				int maxSize = ndef.getMaxSize();
				if(size > maxSize)
				{
					return Consts.WRITE_TAG_RESULT_NO_SPACE;
				}
				
				Log.e("Writing Tag", "ndef not null");
				ndef.connect();

				// The connection is closed here before returning, because the finally below covers
				// only the write.
				if (!ndef.isWritable()) {
					ndef.close();
					return Consts.WRITE_TAG_RESULT_READ_ONLY;
				}

				try {
					ndef.writeNdefMessage(message);
				} finally {
					ndef.close();
				}

				return rc;

			} else {
				
				Log.e("Writing Tag", "ndef NULL");
				NdefFormatable ndefFormatable = NdefFormatable.get(tag);

				// format tag with the ndef format and writes the message.

				if (ndefFormatable != null) {
					try {
						ndefFormatable.connect();
						// Formatting and writing happen in one call; the finally closes the
						// connection whether it succeeds or fails.
						ndefFormatable.format(message);
						return rc;
					} catch (IOException e) {
						e.printStackTrace();
						return Consts.WRITE_TAG_RESULT_ERROR;
					} finally {
						ndefFormatable.close();
					}

				} else {
					// Neither NDEF nor NDEF formatting: nothing can be written.
					return Consts.WRITE_TAG_RESULT_ERROR;
				}

			}

		} catch (Exception e) {
			// Any exception not handled above, such as an IOException from connect or
			// writeNdefMessage, ends as WRITE_TAG_RESULT_ERROR.
			e.printStackTrace();
			return Consts.WRITE_TAG_RESULT_ERROR;
		}
		
	}
	
	/**
	 * Records whose type matches none of these strings are skipped. Each action runs as soon as
	 * its record is reached, so actions follow record order. The toast shows after the loop
	 * whatever the records held.
	 */
	public void executeMessage(NdefMessage ndefMessage){
		
		for(NdefRecord record : ndefMessage.getRecords() ){
			// Decodes the type with the platform default charset and compares it to the Consts
			// strings, not to the static byte arrays.
			String recordType = new String(record.getType());

			//text
			if(recordType.equals(Consts.SECOND_TAP_TYPE_TEXT) || recordType.equals(Consts.TYPE_TEXT)){
				String orangeTextMessage = new String(record.getPayload());
				ConfigurationUtils conf = new ConfigurationUtils();
				conf.ShowText(orangeTextMessage);

			}

			if(recordType.equals(Consts.SECOND_TAP_TYPE_COMPRESSED_TEXT) || recordType.equals(Consts.TYPE_COMPRESSED_TEXT)){
				String orangeTextMessage = TextCompressionUtils.unCompressData(record.getPayload());
				ConfigurationUtils conf = new ConfigurationUtils();
				conf.ShowText(orangeTextMessage);

			}
			
			
			//url compressed utf-8
			if(recordType.equals(Consts.SECOND_TAP_URL_COMPRESSED) || recordType.equals(Consts.URL_COMPRESSED)){
				String orangeUrl = TextCompressionUtils.unCompressData(record.getPayload());
				ConfigurationUtils conf = new ConfigurationUtils();
				conf.OpenURL(orangeUrl);

			}
			
			//url Normal string
			if(recordType.equals(Consts.SECOND_TAP_URL_NORMAL) || recordType.equals(Consts.URL_NORMAL)){
				String orangeUrl = new String(record.getPayload());
				ConfigurationUtils conf = new ConfigurationUtils();
				conf.OpenURL(orangeUrl);

			}

			if(recordType.equals(Consts.SECOND_TAP_TYPE_BYTE_ARRAY) || recordType.equals(Consts.TYPE_BYTE_ARRAY)){
				// The payload is wrapped for bit-by-bit reading, rebuilt into a
				// ConfigurationsList, and then that list's execute is called.
				BitsItarableBytesArray settingsArray = new BitsItarableBytesArray(record.getPayload());
				ConfigurationsList conf = new ConfigurationsList(settingsArray);
				conf.execute();
				Log.w("list", conf.toString());

			}	
		}
		
		ConfigurationUtils.showToast(OrangeApplication._context.getString(R.string.tag_applied));

	}

	/**
	 * Reads the first four bytes as a big-endian int, e.g. {00, 00, 01, 02} gives (1 << 8) + 2 =
	 * 258. Masking with 0xFF stops negative bytes from sign-extending, and an array shorter than
	 * four throws ArrayIndexOutOfBoundsException.
	 */
	public int byteArrayToInt(byte[] b) 
	{
	    int value = 0;
	    for (int i = 0; i < 4; i++) {
	        int shift = (4 - 1 - i) * 8;
	        value += (b[i] & 0x000000FF) << shift;
	    }
	    return value;
	
	}

	/**
	 * Builds a Text record payload laid out as one length byte, the language code, then the text;
	 * for "en" and "Hello, World!" that is 1 + 2 + 13 = 16 bytes, with the first byte 2.
	 */
	private NdefRecord createTextRecord() throws UnsupportedEncodingException {
		
		String hello = "Hello, World!";
		
	    String lang = "en";
	    byte[] textBytes = hello.getBytes();
	    byte[] langBytes = lang.getBytes("US-ASCII");
	    int langLength = langBytes.length;
	    int textLength = textBytes.length;
	    byte[] payload = new byte[1 + langLength + textLength];

	    // set status byte (see NDEF spec for actual bits)
	    payload[0] = (byte) langLength;

	    // copy langbytes and textbytes into payload
	    System.arraycopy(langBytes, 0, payload, 1, langLength);
	    // The text starts right after the language code, at offset 1 + langLength.
	    System.arraycopy(textBytes, 0, payload, 1 + langLength, textLength);

	    NdefRecord record;
		record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
		          NdefRecord.RTD_TEXT, new byte[0], payload);
	    return record;
	}

}

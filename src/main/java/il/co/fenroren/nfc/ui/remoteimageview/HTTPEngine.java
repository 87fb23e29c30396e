/*
 * Fetches data from a URL with java.net and returns it as a raw stream, a String or a decoded
 * Bitmap. getStringFromUrl opens the stream through getInputStream and drains it with
 * convertStreamToString, while getImageByUrl opens its own connection; on failure these return
 * null instead of throwing.
 */
package il.co.fenroren.nfc.ui.remoteimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class HTTPEngine {
	
	/**
	 * @param url The URL to retrieve data from.
	 */
	public static InputStream getInputStream(String url) {
		// A malformed URL or connection error is logged and yields null; on success the caller
		// owns the open stream and must close it.
		URL myFileUrl = null;
		URLConnection conn = null;
		InputStream data = null;
		try {
			myFileUrl = new URL(url);
			conn = myFileUrl.openConnection();
			data = conn.getInputStream();
		} catch (IOException e) {
			Log.e("HTTPEngine.getInputStream", "url " + url + ", " + e);
		}
		return data;
	}

	public static String getStringFromUrl(String url) {
		InputStream is = getInputStream(url);
		return ((is == null) ? null : convertStreamToString(is));
	}

	/**
	 * Reads line by line and appends "\n" after each line, so "a\r\nb" becomes "a\nb\n"; a read
	 * error keeps the text read so far, and the finally block closes the stream.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
			} catch (Exception e) {
				Log.e("HTTPEngine.getInputStream", "2. " + e);
			}
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				Log.e("HTTPEngine.getInputStream", "3. " + e);
			}
		}
		return sb.toString();
	}
	public static Bitmap getImageByUrl(String url) {
		
		    URL newurl;
		    Bitmap bitmap = null;
			try {
				newurl = new URL(url);
				// decodeStream gives null for data it cannot decode, and any exception also leaves
				// bitmap null.
				InputStream is = (InputStream) newurl.getContent();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		    return bitmap;  
	}
}

/*
 * Caches the application context and the default display's width and height in static fields when
 * the process starts. Other classes read them from there instead of needing a context of their
 * own.
 */
package il.co.fenroren.nfc;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

public class OrangeApplication extends Application {

	public static Context _context;
	public static int _screenWidth, _screenHeight;

	@Override
	public void onCreate() {
		super.onCreate();
		_context = getApplicationContext();

		WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
		 _screenWidth= wm.getDefaultDisplay().getWidth();
		 _screenHeight= wm.getDefaultDisplay().getHeight();
	}

}

package il.co.fenroren.nfc.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import il.co.fenroren.nfc.ui.remoteimageview.HTTPEngine;

/**
 * An ImageView that fetches its image from a URL off the UI thread; it keeps its placeholder
 * until, and unless, the image arrives.
 */
public class RemoteImageView extends ImageView {
	private String _remoteURI;

	public RemoteImageView(Context context) {
		super(context);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRemoteURI(String uri) {
		_remoteURI = uri;
	}

	public void loadImage() {
		final String uri = _remoteURI;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = HTTPEngine.getImageByUrl(uri);
				if (bitmap != null) {
					post(new Runnable() {
						@Override
						public void run() {
							setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
	}
}

/*
 * Layout that works as an on/off switch: it keeps a checked flag, mirrors it in the view's
 * selected state and shows "On", "Off" or "Go!" in a child TextView.
 */
package il.co.fenroren.nfc.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import il.co.fenroren.nfc.R;

public class CustomToggle extends RelativeLayout{

	private final String ON_TEXT = "On";
	private final String OFF_TEXT = "Off";
	private final String GO_TEXT = "Go!";

	private boolean _isChecked;
	private TextView _text;
	
	public CustomToggle(Context context) {
		super(context);
	}

	public CustomToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomToggle(Context context, AttributeSet attrs, int res) {
		super(context, attrs, res);
	}

	@Override
	protected void onFinishInflate() {
		// Requires a child with id toggleText; calling setToggleState before inflation finishes
		// would hit a null _text.
		_text = (TextView) findViewById(R.id.toggleText);
		_text.setText(OFF_TEXT);
		_isChecked = false;
		super.onFinishInflate();
	}

	public void setToggleState(boolean state, boolean isSpecial) {
		_isChecked = state;
		setSelected(state);
		// true with isSpecial shows "Go!" and true alone shows "On"; false shows "Off" whatever
		// isSpecial is.
		if(_isChecked && isSpecial) {
			_text.setText(GO_TEXT);
		}
		else if (_isChecked) {
			_text.setText(ON_TEXT);
		}
		else {
			_text.setText(OFF_TEXT);
		}
	}
	
	public boolean isChecked() {
		return _isChecked;
	}
}

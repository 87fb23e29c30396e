package il.co.fenroren.nfc.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * The radio button of the tap A/B choice.
 */
public class SegmentedControlButton extends RadioButton {

	public SegmentedControlButton(Context context) {
		super(context);
	}

	public SegmentedControlButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

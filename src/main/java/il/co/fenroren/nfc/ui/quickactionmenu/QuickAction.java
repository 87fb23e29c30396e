/*
 * Builds a popup whose content is a vertical column of white TextViews, one per added item in the
 * order added, and shows it as a drop-down under the anchor. Each show builds a new popup from the
 * items present at that moment, so items added later appear only on the next show.
 */
package il.co.fenroren.nfc.ui.quickactionmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A small popup that shows its items' titles next to an anchor view; a tap closes it.
 */
public class QuickAction {
	private Context _context;
	private ArrayList<ActionItem> _items = new ArrayList<ActionItem>();

	public QuickAction(Context context) {
		_context = context;
	}

	public void addActionItem(ActionItem item) {
		_items.add(item);
	}

	public void show(View anchor) {
		LinearLayout content = new LinearLayout(_context);
		content.setOrientation(LinearLayout.VERTICAL);
		// setPadding takes pixels, so this spacing does not scale with screen density.
		content.setPadding(16, 16, 16, 16);
		for (ActionItem item : _items) {
			TextView title = new TextView(_context);
			title.setText(item.getTitle());
			title.setTextColor(Color.WHITE);
			content.addView(title);
		}
		final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0xEE333333));
		popup.setOutsideTouchable(true);
		// The dismiss listener is on the whole column, so a tap anywhere in it closes the popup.
		// Touches outside close it as well, since the popup is focusable and outside-touchable and
		// has a background.
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		popup.showAsDropDown(anchor);
	}
}

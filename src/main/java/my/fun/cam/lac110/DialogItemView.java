package my.fun.cam.lac110;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * One row of the bulk-delete list of recordings: an icon, the file name with its info line below
 * it, and a check box whose state is kept in the list's selection map.
 */
public class DialogItemView extends LinearLayout {

	private final ImageView mImage;
	private final TextView mFileName;
	private final TextView mInfo;
	private final CheckBox mCheckBox;

	public DialogItemView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		mImage = new ImageView(context);
		addView(mImage);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		mFileName = new TextView(context);
		mInfo = new TextView(context);
		texts.addView(mFileName);
		texts.addView(mInfo);
		// Zero width with weight 1 gives the texts all the space left between the icon and the
		// box.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		mCheckBox = new CheckBox(context);
		// Row clicks go to the list; only the box itself toggles.
		mCheckBox.setFocusable(false);
		addView(mCheckBox);
	}

	public void getImage(int resId) {
		mImage.setImageResource(resId);
	}

	public void getFileName(String fileName) {
		mFileName.setText(fileName);
	}

	public void getInfo(String info) {
		mInfo.setText(info);
	}

	/** Ties the box to entry position of isSelected, so toggling it updates the map. */
	public void isCheck(final Map<Integer, Boolean> isSelected, final int position) {
		// Replaces any earlier listener, so a reused row writes only to its new position.
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isSelected.put(position, isChecked);
			}
		});
	}

	/**
	 * setChecked fires the listener set by isCheck, which writes the value back to the map. A null
	 * argument throws on unboxing.
	 */
	public void getCheckedBox(Boolean checked) {
		mCheckBox.setChecked(checked);
	}
}

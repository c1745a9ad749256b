package my.fun.cam.lac110;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * This is a category header with a fixed blue background and white text. The constructors only
 * forward to the framework.
 */
public class MyPreferenceCategory extends PreferenceCategory
{
	
	/**
	 * Constructor
	 * 
	 * @param context
	 *            The Context this is associated with, through which it can
	 *            access the current theme, resources, etc.
	 */
	public MyPreferenceCategory(Context context)
	{
		super(context);
		
	}
	
	/**
	 * Constructor
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public MyPreferenceCategory(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Constructor
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 * @param defStyle
	 *            The default style to apply to this view. If 0, no style will
	 *            be applied (beyond what is included in the theme). This may
	 *            either be an attribute resource, whose value will be retrieved
	 *            from the current theme, or an explicit style resource.
	 */
	public MyPreferenceCategory(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
	}
	
	/**
	 * The cast assumes the inherited category layout's root is a TextView. A custom layout with a
	 * different root would throw ClassCastException.
	 */
	@Override
	protected View onCreateView(ViewGroup parent)
	{
		TextView view = (TextView) super.onCreateView(parent);
	
		// In ARGB, 0xFF30A1D2 is opaque (alpha 0xFF) with red 0x30, green 0xA1 and blue 0xD2.
		view.setBackgroundColor(0xFF30A1D2);
		view.setTextColor(Color.WHITE);
		return view;
	}
}

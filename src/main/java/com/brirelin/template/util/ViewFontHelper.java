package com.brirelin.template.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brirelin.template.R;

public class ViewFontHelper
{
	public static void applyCustomFont(TextView customFontTextView, Context context, AttributeSet attrs)
	{
		// Look up the layout-defined CustomFont attributes
		TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFont);
		// the first attribute of the CustomFont styleable holds the font asset name
		String fontName = attributeArray.getString(R.styleable.CustomFont_font);
		// The TypedArray is recycled right after the string is read and must not be used after
		// this call.
		attributeArray.recycle();

		// apply the font, if the attribute names one
		applyFont(customFontTextView, fontName, context);
	}

	/**
	 * Sets the typeface loaded from the given asset on the view; does nothing if the name is null
	 * or the font cannot be loaded.
	 * @param tv view to set the font on
	 * @param fontName asset path of the font
	 * @param context used to access the assets
	 */
	public static void applyFont(TextView tv, String fontName, Context context)
	{
		// A layout without the CustomFont attribute gives null here, and the view then keeps its
		// current typeface.
		if (fontName != null)   // only when a font name is given
		{
			// get a cached typeface from a hash by its name, or create typeface from asset
			Typeface typeface = FontCache.getTypeface(fontName, context);
			// apply it to the view
			if (typeface != null)
				tv.setTypeface(typeface);
		}
	}
}

package com.lorlelin.apklogin.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that always renders in the bundled Oxanium medium font; each constructor sets it after
 * super, so inflated and code-built instances match.
 */
public class OxaniumMediumTextView extends AppCompatTextView {
    /**
     * Path is relative to the assets folder. If the file is missing or cannot be read as a font,
     * createFromAsset throws and the view cannot be built.
     */
    private final String PATH = "fonts/oxanium_medium.ttf";

    public OxaniumMediumTextView(Context context) {
        super(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), PATH);
        setTypeface(font);
    }

    public OxaniumMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it replaces any typeface or fontFamily that the XML attributes or
        // the style applied.
        Typeface font = Typeface.createFromAsset(context.getAssets(), PATH);
        setTypeface(font);
    }

    public OxaniumMediumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typeface font = Typeface.createFromAsset(context.getAssets(), PATH);
        setTypeface(font);
    }
}

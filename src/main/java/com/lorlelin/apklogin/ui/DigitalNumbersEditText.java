/*
 * An EditText that draws its text in a typeface loaded from a bundled asset font, so the view
 * looks the same whether it is built in code or inflated from XML with or without a default style.
 */
package com.lorlelin.apklogin.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class DigitalNumbersEditText extends AppCompatEditText {
    /**
     * Path is relative to the app's assets folder; Typeface.createFromAsset throws if the file is
     * missing.
     */
    private final String PATH = "fonts/digital_numbers.ttf";

    public DigitalNumbersEditText(Context context) {
        super(context);
        // Each instance loads its own copy of the font; nothing is cached between views.
        Typeface font = Typeface.createFromAsset(context.getAssets(), PATH);
        setTypeface(font);
    }

    public DigitalNumbersEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface font = Typeface.createFromAsset(context.getAssets(), PATH);
        setTypeface(font);
    }

    public DigitalNumbersEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typeface font = Typeface.createFromAsset(context.getAssets(), PATH);
        setTypeface(font);
    }
}

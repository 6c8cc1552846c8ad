/*
 * Hooks setPressed, which is called as a touch goes down and up: alpha drops to 0.5 while pressed
 * and returns to 1 on release, overriding any alpha set elsewhere.
 */
package com.dalsalio.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that is dimmed while it is pressed.
 */
public class ImageViewTouch extends ImageView {

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.5f : 1f);
    }
}

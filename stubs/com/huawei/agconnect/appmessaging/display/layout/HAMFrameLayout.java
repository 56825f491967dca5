package com.huawei.agconnect.appmessaging.display.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the display SDK's root layout of a message: a FrameLayout.
 */
public class HAMFrameLayout extends FrameLayout {
    public HAMFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The home screen's side drawer list of minibar entries; HomeActivity gives it its adapter and
 * click listener.
 */
public class MinibarView extends ListView {

    /**
     * Only the XML constructor exists, so this view is built by inflation.
     */
    public MinibarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

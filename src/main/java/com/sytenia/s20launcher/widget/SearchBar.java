/*
 * A FrameLayout holding a clock label at the start and a collapse control at the end, both built
 * in code rather than inflated. updateClock formats the current time with a pattern from string
 * resources in the default locale. onAttachedToWindow calls it once and turns a bad pattern into
 * an error message. The collapse control starts hidden; a click clears expanded and hides the
 * control again.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.launcher.galaxys20.ultra.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import filemanager.FileUtils;

/**
 * The bar above the desktop showing the clock (time and date). HomeActivity refreshes it on time
 * ticks; collapseButton closes it when it is expanded.
 */
public class SearchBar extends FrameLayout {
    public boolean expanded = false;
    public View collapseButton;
    public TextView clockText;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        clockText = new TextView(context);
        clockText.setTextColor(Color.WHITE);
        clockText.setTextSize(22f);
        clockText.setShadowLayer(3f, 0f, 1f, 0x99000000);
        int padding = FileUtils.dpToPx(16f);
        clockText.setPadding(padding, padding / 2, padding, padding / 2);
        addView(clockText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));

        TextView collapse = new TextView(context);
        collapse.setText("\u2715");
        collapse.setTextColor(Color.WHITE);
        collapse.setPadding(padding, padding, padding, padding);
        collapse.setVisibility(View.GONE);
        // The click only resets the flag and hides this control; no other view is touched here.
        collapse.setOnClickListener(v -> {
            expanded = false;
            v.setVisibility(View.GONE);
        });
        collapseButton = collapse;
        addView(collapse, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /**
     * Writes the current time in the clock format; a bad format throws IllegalArgumentException.
     */
    public final void updateClock() {
        // A new SimpleDateFormat is built on every call, so a changed pattern resource or locale
        // takes effect on the next update.
        SimpleDateFormat format = new SimpleDateFormat(getContext().getString(R.string.search_bar_clock_format), Locale.getDefault());
        clockText.setText(format.format(new Date()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Catching the bad-format case means attaching the bar never throws; the label then shows
        // the error string instead of a time.
        try {
            updateClock();
        } catch (IllegalArgumentException e) {
            clockText.setText(R.string.bad_format);
        }
    }
}

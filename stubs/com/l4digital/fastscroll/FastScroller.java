/*
 * Moves a handle and a bubble down the side as a RecyclerView scrolls, with the bubble showing the
 * section text of the first visible item. In this stub nothing responds to touch, so the handle
 * cannot be dragged to scroll the list, unlike the library's FastScroller, where dragging the
 * handle scrolls the list.
 */
package com.l4digital.fastscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

// Stand-in for L4Digital FastScroll's FastScroller (io.github.l4digital:fastscroll), not served
// here: a handle that follows the list's scroll and a bubble with the section of the first
// visible item.
public class FastScroller extends FrameLayout {

    public interface SectionIndexer {

        CharSequence getSectionText(int position);
    }

    private final View handle;
    private final TextView bubble;
    private SectionIndexer sectionIndexer;
    private boolean hideScrollbar;
    private boolean showBubble = true;
    private boolean showBubbleAlways;

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        handle = new View(context);
        addView(handle, new LayoutParams(dp(4), dp(48), Gravity.TOP | Gravity.END));

        bubble = new TextView(context);
        bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        bubble.setGravity(Gravity.CENTER);
        bubble.setMinWidth(dp(48));
        bubble.setVisibility(GONE);
        LayoutParams bubbleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48),
                Gravity.TOP | Gravity.END);
        bubbleParams.setMarginEnd(dp(12));
        addView(bubble, bubbleParams);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setHandleColor(int color) {
        handle.setBackgroundColor(color);
    }

    public void setBubbleColor(int color) {
        bubble.setBackgroundColor(color);
    }

    public void setBubbleTextColor(int color) {
        bubble.setTextColor(color);
    }

    /** When true, the handle shows only while the list scrolls. */
    public void setHideScrollbar(boolean hideScrollbar) {
        this.hideScrollbar = hideScrollbar;
        handle.setVisibility(hideScrollbar ? INVISIBLE : VISIBLE);
    }

    /** The bubble shows while the list scrolls, or all the time when showBubbleAlways. */
    public void setBubbleVisible(boolean showBubble, boolean showBubbleAlways) {
        this.showBubble = showBubble;
        this.showBubbleAlways = showBubble && showBubbleAlways;
        bubble.setVisibility(this.showBubbleAlways ? VISIBLE : GONE);
    }

    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                boolean scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                handle.setVisibility(scrolling || !hideScrollbar ? VISIBLE : INVISIBLE);
                bubble.setVisibility((scrolling && showBubble) || showBubbleAlways ? VISIBLE : GONE);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                update(view);
            }
        });
    }

    /** Moves the handle and the bubble to the scroll position and sets the bubble's text. */
    private void update(RecyclerView recyclerView) {
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        float proportion = range > 0 ? (float) recyclerView.computeVerticalScrollOffset() / range : 0f;
        float y = proportion * (getHeight() - handle.getHeight());
        handle.setTranslationY(y);
        bubble.setTranslationY(y);

        if (sectionIndexer == null || recyclerView.getChildCount() == 0) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
        if (position != RecyclerView.NO_POSITION) {
            bubble.setText(sectionIndexer.getSectionText(position));
        }
    }
}

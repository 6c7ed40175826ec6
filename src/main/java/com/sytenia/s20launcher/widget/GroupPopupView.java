/*
 * Fills itself with a new card each time showPopup runs and empties itself on dismiss, holding the
 * open folder in group in between. The card is clickable, so taps on it are consumed and only taps
 * on the frame around it dismiss the popup. App views reuse CellContainer.onItemClick for
 * launching and ItemLongClickListener for dragging, with this popup as the drag source.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.iconlabel.DragSource;
import filemanager.FileUtils;
import filemanager.ItemLocation;
import filemanager.ItemLongClickListener;
import model.DockItem;

/**
 * A folder opened over the home screen: its name and its apps in a grid. A tap launches an app, a
 * long press drags it out of the folder, a tap outside closes the popup.
 */
public class GroupPopupView extends FrameLayout implements DragSource {
    public DockItem group;

    public GroupPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> dismissPopup());
    }

    public final void showPopup(DockItem group, View itemView) {
        // Clears the previous card, so reopening never stacks two cards.
        removeAllViews();
        this.group = group;
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setClickable(true);
        int padding = FileUtils.dpToPx(16f);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6212121);
        background.setCornerRadius(FileUtils.dpToPx(20f));
        card.setBackground(background);

        TextView title = new TextView(getContext());
        title.setText(group.label);
        title.setTextColor(Color.WHITE);
        title.setTextSize(16f);
        title.setGravity(Gravity.CENTER);
        card.addView(title);

        GridLayout grid = new GridLayout(getContext());
        // Uses at most four columns. Example: 3 apps give 3 columns, and 9 apps give 4 columns
        // across 3 rows. An empty folder still gets one column.
        grid.setColumnCount(Math.max(1, Math.min(4, group.items.size())));
        int cellWidth = FileUtils.dpToPx(72f);
        int cellHeight = FileUtils.dpToPx(84f);
        for (final DockItem child : group.items) {
            AppItemView view = AppItemView.create(getContext(), child, true);
            view.setOnClickListener(v -> {
                // Dismisses before launching, so the popup is already gone when the launch or
                // another popup runs.
                dismissPopup();
                CellContainer.onItemClick(v, child);
            });
            view.setOnLongClickListener(new ItemLongClickListener(child, ItemLocation.DESKTOP, this));
            grid.addView(view, new GridLayout.LayoutParams(new LinearLayout.LayoutParams(cellWidth, cellHeight)));
        }
        card.addView(grid);
        addView(card, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(View.VISIBLE);
    }

    public final void dismissPopup() {
        setVisibility(View.GONE);
        removeAllViews();
        group = null;
    }

    /**
     * The dragged app leaves the folder; the drop stores it where it lands.
     */
    @Override
    public void onDragStart(DockItem item, View view) {
        // Removes the entry from the folder's list held in memory. Nothing is written to the store
        // here.
        if (group != null) group.items.remove(item);
        dismissPopup();
    }
}

/*
 * Builds a home-screen cell from a DockItem: create picks the icon and label by the item's type
 * and sizes the icon to the icon-size preference. As a Picasso Target it can later swap in an
 * icon-pack icon with the same bounds. When the view is laid out, onSizeChanged shrinks the icon
 * to fit the cell and sets a top padding that centres icon and label.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.launcher.galaxys20.ultra.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import filemanager.AppPreferences;
import filemanager.FileUtils;
import model.ActivityTarget;
import model.DockItem;

/**
 * An item's icon with its label below (the label is left out in the dock). The icon shrinks when
 * the cell is too small for it. With an icon pack chosen, an app's icon is loaded through the
 * appicon:// handler that HomeActivity registers with Picasso.
 */
public class AppItemView extends TextView implements Target {
    /**
     * The item this view shows, set by create.
     */
    public DockItem item;
    /**
     * The drawable shown above the label; its bounds set its size.
     */
    public Drawable icon;
    public boolean showLabel = true;

    public AppItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setTextColor(Color.WHITE);
        setTextSize(12f);
        // A soft dark shadow keeps the white label readable on bright wallpapers.
        setShadowLayer(3f, 0f, 1f, 0x99000000);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        setCompoundDrawablePadding(FileUtils.dpToPx(4f));
    }

    public static AppItemView create(Context context, DockItem item, boolean showLabel) {
        AppItemView view = new AppItemView(context);
        view.item = item;
        view.showLabel = showLabel;
        String label = item.label;
        switch (item.type) {
            case APP:
                // A bitmap stored on the item wins over the app's own icon and keeps the item's
                // label; only the app's own icon brings the app's label.
                ActivityTarget target = CellContainer.findTarget(context, item);
                if (item.icon != null) {
                    view.icon = new BitmapDrawable(context.getResources(), item.icon);
                } else if (target != null) {
                    // A copy, so setting bounds here leaves the shared icon alone.
                    view.icon = copyOf(target.icon);
                    label = target.label;
                    String iconPack = AppPreferences.getInstance().getIconPack();
                    // Asks Picasso only when a default icon exists and an icon pack is set; the
                    // result arrives in onBitmapLoaded.
                    if (view.icon != null && !iconPack.isEmpty()) {
                        Picasso.get().load("appicon://" + target.getComponentString() + "?IconPack=" + iconPack
                                + "&UserHandle=" + target.user.getHandle().hashCode()
                                + "&iconSize=" + FileUtils.dpToPx(AppPreferences.getInstance().getIconSize())).into(view);
                    }
                }
                break;
            case ACTION:
                // Type 8 shows the apps icon with a fixed label; any other action shows the folder
                // icon with the item's label.
                if (item.actionType == 8) {
                    view.icon = ContextCompat.getDrawable(context, R.drawable.ic_desktop_apps);
                    label = context.getString(R.string.desktop_apps);
                } else {
                    view.icon = ContextCompat.getDrawable(context, R.drawable.ic_desktop_folder);
                }
                break;
            case GROUP:
                view.icon = groupIcon(context, item);
                break;
        }
        // An app that cannot be resolved and has no stored bitmap leaves icon null, and the view
        // shows text only.
        if (view.icon != null) {
            int size = FileUtils.dpToPx(AppPreferences.getInstance().getIconSize());
            view.icon.setBounds(0, 0, size, size);
            view.setCompoundDrawables(null, view.icon, null, null);
        }
        // With the label hidden, the content description still carries it for accessibility.
        view.setText(showLabel ? label : null);
        view.setContentDescription(label);
        return view;
    }

    public boolean getShowLabel() {
        return showLabel;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        Drawable loaded = new BitmapDrawable(getResources(), bitmap);
        // Takes over the current bounds, so the size set in create or onSizeChanged is kept.
        loaded.setBounds(icon.getBounds());
        icon = loaded;
        setCompoundDrawables(null, icon, null, null);
    }

    /**
     * On failure the default icon stays.
     */
    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    /**
     * A folder's icon: its first four apps' icons in a 2 x 2 grid on a light disc.
     */
    public static Drawable groupIcon(Context context, DockItem group) {
        int size = FileUtils.dpToPx(AppPreferences.getInstance().getIconSize());
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x99FFFFFF);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // Example: size 96 px gives cell 32 and margin 16, so icons 0 to 3 sit at (16,16),
        // (48,16), (16,48) and (48,48), a 2 x 2 block from 16 to 80 centred on the disc.
        int cell = size / 3;
        int margin = size / 6;
        for (int i = 0; i < Math.min(4, group.items.size()); i++) {
            ActivityTarget target = CellContainer.findTarget(context, group.items.get(i));
            // An app that cannot be resolved leaves its slot empty rather than moving the others
            // up.
            if (target == null || target.icon == null) continue;
            int left = margin + (i % 2) * cell;
            int top = margin + (i / 2) * cell;
            Drawable icon = copyOf(target.icon);
            icon.setBounds(left, top, left + cell, top + cell);
            icon.draw(canvas);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Its own copy of an icon that the drawer shares, so setting its bounds here changes no other view.
     */
    public static Drawable copyOf(Drawable icon) {
        // A drawable without a constant state cannot be copied and is returned as it is, still
        // shared.
        if (icon == null || icon.getConstantState() == null) return icon;
        return icon.getConstantState().newDrawable().mutate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (icon == null) return;
        // Example: w = 100, h = 120 and a 20 px label give size 100, so a 110 px icon shrinks to
        // 100 and the top padding is (120 - 100 - 20) / 2 = 0; an 80 px icon stays and gets
        // padding 10.
        int labelHeight = showLabel ? getLineHeight() + getCompoundDrawablePadding() : 0;
        int size = Math.min(w, h - labelHeight);
        if (size < icon.getBounds().width()) {
            // A cell shorter than its label would give a negative size, so bounds are clamped to
            // 0.
            icon.setBounds(0, 0, Math.max(0, size), Math.max(0, size));
            setCompoundDrawables(null, icon, null, null);
        }
        // The icon is drawn at the top padding, so this padding centres icon and label in the cell.
        setPadding(0, Math.max(0, (h - icon.getBounds().height() - labelHeight) / 2), 0, 0);
    }
}

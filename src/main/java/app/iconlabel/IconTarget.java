/*
 * Receives the icon that Glide loads for an IconLabelItem bound with useIconPack and attaches it
 * to that item's holder through applyCompoundDrawable. When exactBounds is set, the drawable is
 * first sized to an iconSize square.
 */
package app.iconlabel;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class IconTarget extends CustomTarget<Drawable> {
    public final IconLabelItem item;
    public final IconLabelItem.IconLabelViewHolder holder;

    public IconTarget(IconLabelItem item, IconLabelItem.IconLabelViewHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
        // Sets bounds before attaching, because setCompoundDrawables uses the drawable's existing
        // bounds.
        if(item.exactBounds){
            drawable.setBounds(0, 0, item.iconSize, item.iconSize);
        }
        item.applyCompoundDrawable(holder, drawable);
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }
}

package app.iconlabel;

import android.graphics.drawable.Drawable;

public final class IconTarget extends t3.c_2<Drawable> {
    public final IconLabelItem item;
    public final IconLabelItem.IconLabelViewHolder holder;

    public IconTarget(IconLabelItem item, IconLabelItem.IconLabelViewHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void b(Object obj) {
        Drawable drawable = (Drawable) obj;
        IconLabelItem item = this.item;
        if(item.exactBounds){
            drawable.setBounds(0, 0, item.iconSize, item.iconSize);
        }
        item.applyCompoundDrawable(holder, drawable);
    }

    @Override
    public final void g(Drawable placeholder) {
    }
}

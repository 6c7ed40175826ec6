/*
 * Describes one RecyclerView row for a FastAdapter list: a single TextView that shows a label,
 * with an icon drawn on the side chosen by iconGravity. Callers set the public fields after
 * construction, and bindView reads them each time the row is bound. Integer.MAX_VALUE in iconSize,
 * itemWidth and textColor means "not set". With useIconPack on, Glide loads the icon and
 * IconTarget applies it later through applyCompoundDrawable; otherwise the stored drawable is
 * applied during the bind itself.
 */
package app.iconlabel;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.launcher.galaxys20.ultra.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import filemanager.AppPreferences;
import filemanager.UserProfile;
import filemanager.FileUtils;
import filemanager.ItemLongClickListener;
import imaging.AppIconRequestHandler;

public final class IconLabelItem extends AbstractItem {
    /**
     * Held in pixels. MAX_VALUE or any value of zero or less skips both the exact-bounds step and
     * the Glide path, so the icon is applied at its intrinsic size.
     */
    public int iconSize = Integer.MAX_VALUE;
    /**
     * Must be Gravity.START, END, TOP or BOTTOM; any other value, including the default 0, leaves
     * the drawable off the label.
     */
    public int iconGravity;
    public int drawablePadding;
    public int textGravity = Gravity.CENTER_VERTICAL;
    /**
     * When true, drawables are attached with setCompoundDrawables using bounds of 0 to iconSize;
     * otherwise they are attached with their intrinsic bounds.
     */
    public boolean exactBounds = false;
    @Nullable
    public final String label;
    @Nullable
    public Drawable icon;
    @Nullable
    public ComponentName componentName;
    @Nullable
    public View.OnClickListener clickListener;
    @Nullable
    public ItemLongClickListener longClickListener;
    @Nullable
    public final Context context;
    /**
     * The icon-pack path reads componentName and user.getHandle(), and only the five-argument
     * constructor sets user.
     */
    public boolean useIconPack = false;
    public UserProfile user;

    public IconLabelItem(Context context, @Nullable ComponentName componentName, @Nullable Drawable icon, String label, UserProfile user) {
        this.context = context;
        this.componentName = componentName;
        this.icon = icon;
        this.label = label;
        this.user = user;
    }

    public IconLabelItem(FragmentActivity context, @Nullable ComponentName componentName, String label) {
        this.context = context;
        this.componentName = componentName;
        this.label = label;
    }

    public IconLabelItem(FragmentActivity context, @Nullable Drawable icon, String label) {
        this.context = context;
        this.label = label;
        this.icon = icon;
    }

    /**
     * Resolves both resource ids through context, so context must not be null here.
     */
    public IconLabelItem(@NonNull Context context, @DrawableRes int icon, @StringRes int label, boolean preview) {
        this.context = context;
        this.label = context.getString(label);
        this.icon = ResourcesCompat.getDrawable(context.getResources(), icon, null);
        // Preview items are rasterised once to a 52 dp square bitmap, and iconSize is set to match
        // that size.
        if(preview) {
            iconSize = FileUtils.dpToPx(52.0F);
            this.icon = new BitmapDrawable(context.getResources(), FileUtils.scaleDrawableToBitmap(this.icon, iconSize, iconSize));
        }
    }

    /**
     * MAX_VALUE makes the row MATCH_PARENT wide; any other value is used as a width in pixels.
     */
    public int itemWidth = Integer.MAX_VALUE;
    public boolean showLabel = true;
    public boolean showBackground = true;
    /**
     * Takes dp and stores pixels, since bindView hands the value straight to
     * setCompoundDrawablePadding.
     */
    public final void setDrawablePadding(final int padding) {
        this.drawablePadding = FileUtils.dpToPx(padding);
    }

    /**
     * Takes dp and stores pixels; a result of 0 or less turns off the sized and icon-pack paths in
     * bindView.
     */
    public final void setIconSize(final int iconSize) {
        this.iconSize = FileUtils.dpToPx(iconSize);
    }

    /**
     * MAX_VALUE keeps the layout's text colour; any other value is applied as an ARGB colour.
     */
    public int textColor = Integer.MAX_VALUE;

    @Override
    public final void bindView(RecyclerView.ViewHolder viewHolder, List payloads) {
        // The cast holds because getViewHolder always creates an IconLabelViewHolder for this view
        // type.
        final IconLabelViewHolder holder = (IconLabelViewHolder) viewHolder;
        if(itemWidth == Integer.MAX_VALUE){
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }else {
            holder.itemView.getLayoutParams().width = itemWidth;
        }
        final View itemView = holder.itemView;
        final TextView labelView = holder.labelView;
        itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // When label is null or showLabel is false, the TextView's text, gravity and colour are
        // left as they are.
        if(label != null) {
            if (showLabel) {
                labelView.setText(this.label);
                labelView.setGravity(textGravity);
                labelView.setMaxLines(1);
                labelView.setEllipsize(TextUtils.TruncateAt.END);
                if(textColor != Integer.MAX_VALUE){
                    labelView.setTextColor(textColor);
                }
            }
        }
        labelView.setCompoundDrawablePadding(drawablePadding);
        // Icon sizing and icon-pack loading run only with an explicit positive size and a non-null
        // icon.
        if(iconSize != Integer.MAX_VALUE && iconSize > 0 && icon != null) {
            if(!useIconPack) {
                if (exactBounds) {
                    // Bounds are set before applyCompoundDrawable, because setCompoundDrawables
                    // uses the drawable's existing bounds.
                    this.icon.setBounds(0, 0, iconSize, iconSize);
                }
                applyCompoundDrawable(holder, icon);
            }else{
                // The key identifies the icon by component, icon pack, user and size
                String iconPack = AppPreferences.getInstance().getIconPack();
                String url = "appicon://" + this.componentName + "?IconPack=" + iconPack
                        + "&UserHandle=" + this.user.getHandle().hashCode() + "&iconSize=" + iconSize;
                // The loaded drawable reaches the view asynchronously through IconTarget, which
                // may run after this bind returns. The icon pack's drawable replaces icon when the
                // pack has one for the component.
                RequestBuilder<Drawable> requestBuilder = Glide.with(context).as(Drawable.class)
                        .load(AppIconRequestHandler.getIcon(context, componentName, iconPack, icon))
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).signature(new ObjectKey(url));
                // The result is decoded to an iconSize square; with iconSize 120, Glide delivers a
                // 120 by 120 drawable.
                final RequestBuilder<Drawable> renderer = requestBuilder.override(iconSize, iconSize);
                // The target keeps this item and this holder, so the drawable goes to whatever the
                // holder shows when the load finishes.
                renderer.into(new IconTarget(this, holder));
            }
        }else{
            // A null icon makes applyCompoundDrawable return without changing the label.
            applyCompoundDrawable(holder, icon);
        }
        if(!showBackground){
            // ID_NULL is 0, and a background resource of 0 removes the row's background.
            holder.itemView.setBackgroundResource(ResourcesCompat.ID_NULL);
        }
        // Listeners are set only when non-null; a null field does not clear a listener already on
        // the view.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(clickListener);
        }
        if (longClickListener != null) {
            holder.itemView.setOnLongClickListener(longClickListener);
        }
        // FastAdapter's own binding runs last, after the view has been configured.
        super.bindView(holder, payloads);
    }

    // Places the drawable on the label side given by iconGravity
    public final void applyCompoundDrawable(IconLabelViewHolder holder, Drawable drawable){
        // The check is on the item's icon field, not on the parameter, so a drawable delivered by
        // IconTarget is applied only while icon is non-null.
        if(icon != null) {
            switch (iconGravity) {
                case Gravity.START:
                    if (exactBounds) {
                        holder.labelView.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        holder.labelView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }
                    break;
                case Gravity.END:
                    if (exactBounds) {
                        holder.labelView.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        holder.labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    }
                    break;
                case Gravity.TOP:
                    if (exactBounds) {
                        holder.labelView.setCompoundDrawables(null, drawable, null, null);
                    } else {
                        holder.labelView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    }
                    break;
                case Gravity.BOTTOM:
                    if (exactBounds) {
                        holder.labelView.setCompoundDrawables(null, null, null, drawable);
                    } else {
                        holder.labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                    }
                    break;
            }
        }
    }

    @Override
    public final int getType() {
        // FastAdapter uses this id to match rows to view holders built from the same layout.
        return R.id.id_adapter_icon_label_item;
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.item_icon_label;
    }

    @Override
    public final RecyclerView.ViewHolder getViewHolder(@NonNull View v) {
        // The layout root must be a TextView; it serves as both the row view and the label view.
        final IconLabelViewHolder holder = new IconLabelViewHolder(v);
        holder.labelView = (TextView) v;
        // Tagging the view with this item lets code that holds only the view find its row item.
        holder.labelView.setTag(this);
        return holder;
    }

    /**
     * Holds only the label view; getViewHolder assigns it right after construction.
     */
    public static final class IconLabelViewHolder extends RecyclerView.ViewHolder {
        public TextView labelView;
        public IconLabelViewHolder(@NonNull View view) {
            super(view);
        }
    }
}

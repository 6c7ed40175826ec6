/*
 * Shows the wallpapers listed in an array resource as a grid of images loaded by Glide. The
 * constructor reads the array once into a TypedArray, which both getItemCount and the click
 * listener read. It also prepares a reduced-size request that serves as a thumbnail. Each bind
 * loads the full drawable with that thumbnail in front of it and attaches a WallpaperClickListener
 * that carries the row's resource id.
 */
package app.launcher.ui;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.sytenia.s20launcher.activity.WallpapersActivity;
import com.launcher.galaxys20.ultra.R;

public final class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {
    public final WallpapersActivity activity;
    /**
     * The shared thumbnail request, at 0.2 of the target size. Glide shows its result until the
     * full image arrives.
     */
    public RequestBuilder<Drawable> requestBuilder;
    public final TypedArray resourceIds;

    public static class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public WallpaperViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.iv_wallpaper);
        }
    }

    public WallpaperAdapter(WallpapersActivity wallpapersActivity) {
        this.activity = wallpapersActivity;
        this.resourceIds = wallpapersActivity.getResources().obtainTypedArray(R.array.galaxy_wallpapers);
        if (this.requestBuilder == null) {
            this.requestBuilder = Glide.with(wallpapersActivity.getApplicationContext()).as(Drawable.class).sizeMultiplier(0.2f);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        TypedArray typedArray = this.resourceIds;
        // A null array counts as zero items.
        if (typedArray != null) {
            return typedArray.length();
        }
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(@NonNull WallpaperViewHolder wallpaperViewHolder, int position) {
        // getResourceId returns -1 when the entry at this position is not a resource reference,
        // and that value is still passed to the listener.
        final int resourceId = this.resourceIds.getResourceId(position, -1);
        WallpapersActivity wallpapersActivity = this.activity;
        // Image loading is skipped while the activity's attached flag is false, but the click
        // listener is set either way.
        if (wallpapersActivity.attached) {
            try {
                RequestManager requestManager = Glide.with(wallpapersActivity.getApplicationContext());
                Integer boxedResourceId = Integer.valueOf(resourceId);
                RequestBuilder drawableRequest = requestManager.as(Drawable.class);
                // A failure while starting the load is printed and swallowed, so the row stays
                // bound without an image.
                drawableRequest.load(boxedResourceId).thumbnail(this.requestBuilder).into(wallpaperViewHolder.image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        wallpaperViewHolder.image.setOnClickListener(new WallpaperClickListener(this, wallpaperViewHolder, resourceId));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public final WallpaperViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new WallpaperViewHolder(this.activity.getLayoutInflater().inflate(R.layout.recycler_view_list_items, viewGroup, false));
    }
}

/*
 * Lists icon packs mixed with native ads in one RecyclerView for the store screen. An IconPackItem
 * gets view type 0 and an item_theme row with name, preview and an install-or-open button. Any
 * other item gets view type 1, is cast to NativeAd and is shown in an item_native_ad row. Each
 * bind checks with PackageManager whether a pack is installed, and the button's
 * StoreInstallListener checks again at click time. Ad rows register their asset views once, when
 * the holder is created, and are filled on each bind.
 */
package app.launcher.ui;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.sytenia.s20launcher.activity.StoreActivity;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.launcher.galaxys20.ultra.R;

import model.IconPackItem;

import java.util.ArrayList;
import java.util.List;

public final class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final StoreActivity activity;
    /**
     * Holds IconPackItem and NativeAd objects in display order; any other type would fail the
     * NativeAd cast in onBindViewHolder.
     */
    public final List<Object> items;

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public final TextView installButton;
        public final TextView name;
        public final ImageView image;

        public AppViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.iv_banner);
            this.name = (TextView) view.findViewById(R.id.tv_app_name);
            this.installButton = (TextView) view.findViewById(R.id.btnInstall);
        }
    }

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public final NativeAdView adView;

        public NativeAdViewHolder(View view) {
            super(view);
            NativeAdView nativeAdView = (NativeAdView) view.findViewById(R.id.native_ad_view);
            this.adView = nativeAdView;
            // Registering each asset view with the NativeAdView lets onBindViewHolder fetch it by
            // role and tells the ads SDK which child shows which asset.
            nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
            nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
            nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
            nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
            nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
            nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
            nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
            nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
            nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        }
    }

    public StoreAdapter(StoreActivity storeActivity, ArrayList items) {
        this.activity = storeActivity;
        this.items = items;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int position) {
        // 0 selects the icon-pack row and 1 the ad row; onCreateViewHolder and onBindViewHolder
        // branch on the same two values.
        return this.items.get(position) instanceof IconPackItem ? 0 : 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int textRes;
        if (viewHolder.getItemViewType() == 0) {
            IconPackItem iconPackItem = (IconPackItem) this.items.get(position);
            AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
            TextView installButton = appViewHolder.installButton;
            TextView nameView = appViewHolder.name;
            // The pack's icon is drawn to the left of its name.
            nameView.setCompoundDrawablesWithIntrinsicBounds(iconPackItem.iconRes, 0, 0, 0);
            nameView.setText(iconPackItem.label);
            StoreActivity storeActivity = this.activity;
            // Glide loads the preview from a drawable resource id using the application context,
            // so the request is not tied to the activity's lifecycle.
            RequestBuilder drawableRequest = Glide.with(storeActivity.getApplicationContext()).as(Drawable.class);
            drawableRequest.load(Integer.valueOf(iconPackItem.previewRes)).into(appViewHolder.image);
            String packageName = iconPackItem.packageName;
            try {
                // getApplicationInfo throws NameNotFoundException when the package is not
                // installed, which selects the install label; otherwise the label is open.
                storeActivity.getPackageManager().getApplicationInfo(packageName, 0);
                textRes = R.string.open;
            } catch (PackageManager.NameNotFoundException unused) {
                textRes = R.string.install;
            }
            installButton.setText(storeActivity.getString(textRes));
            // Each bind replaces the listener so that it refers to the pack this holder now shows.
            installButton.setOnClickListener(new StoreInstallListener(this, iconPackItem, appViewHolder));
            return;
        }
        NativeAd nativeAd = (NativeAd) this.items.get(position);
        NativeAdView nativeAdView = ((NativeAdViewHolder) viewHolder).adView;
        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // The body is hidden when it is null or empty; the optional assets below are hidden only
        // when they are null.
        if (nativeAd.getBody() == null || nativeAd.getBody().isEmpty()) {
            // INVISIBLE, not GONE, keeps the slot's space, so the row keeps the same layout
            // whether or not the asset is present.
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            nativeAdView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called after every asset is filled; this attaches the ad to this view for the SDK's
        // click and impression handling.
        nativeAdView.setNativeAd(nativeAd);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        StoreActivity storeActivity = this.activity;
        // viewType 0 gets an icon-pack row, and any other value gets an ad row.
        return viewType == 0 ? new AppViewHolder(LayoutInflater.from(storeActivity).inflate(R.layout.item_theme, viewGroup, false)) : new NativeAdViewHolder(LayoutInflater.from(storeActivity).inflate(R.layout.item_native_ad, viewGroup, false));
    }
}

package app.launcher.callbacks;

import android.content.res.Resources;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.List;

// Serves two roles: the host is Resources for the resource wrapper, or HomeActivity for purchase queries
public final class BillingPurchasesListener implements PurchasesResponseListener, o3.c_2 {
    public final Object host;

    public BillingPurchasesListener(Object host) {
        this.host = host;
    }

    @Override
    public c3.x_2 a(c3.x_2 resource, a3.h_2 options) {
        // This role needs a Resources host; any other host throws ClassCastException.
        Resources resources = (Resources) this.host;
        if (resource == null) {
            // A null resource passes through as null rather than being wrapped.
            return null;
        }
        return new j3.u_2(resources, resource);
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List purchases) {
        // This role needs a HomeActivity host.
        HomeActivity activity = (HomeActivity) this.host;
        // Response code 0 is success; on other codes neither handler runs.
        if (result.getResponseCode() == 0 && purchases != null) {
            if (purchases.size() > 0) {
                for (Purchase purchase : (List<Purchase>) purchases) {
                    activity.handlePurchase(purchase);
                }
            } else {
                // Only a successful empty list counts as no purchases.
                activity.onNoPurchases();
            }
        }
    }
}

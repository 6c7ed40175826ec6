package app.launcher.callbacks;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.List;

/**
 * Answers the owned-purchases query made at billing setup: restores each purchase, or goes on to
 * consent when there are none.
 */
public final class BillingPurchasesListener implements PurchasesResponseListener {
    public final HomeActivity host;

    public BillingPurchasesListener(HomeActivity host) {
        this.host = host;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List purchases) {
        HomeActivity activity = this.host;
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

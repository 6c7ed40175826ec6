/*
 * Receives consent-form load failures and ignores them, so a failed load shows nothing and
 * schedules no ads.
 */
package app.launcher.callbacks;

import consent.ConsentFormError;
import consent.ConsentFormLoadListeners;

public final class ConsentFailureListener implements ConsentFormLoadListeners.ConsentFormLoadFailureListener {
    public ConsentFailureListener() {
    }

    @Override
    public void onConsentFormLoadFailure(ConsentFormError formError) {
    }
}

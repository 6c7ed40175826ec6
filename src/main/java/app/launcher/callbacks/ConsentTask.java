/*
 * Loads the consent form and uses the activity's consent status to decide what happens next. While
 * consent is required the form is shown. Once it is dismissed, ads are scheduled if consent is now
 * obtained, and a fresh ConsentTask is posted to check the status again. When consent is not
 * required, ads are scheduled at once. On every path scheduleAds runs only while
 * HomeActivity.adsEnabled is false.
 */
package app.launcher.callbacks;

import com.sytenia.s20launcher.activity.HomeActivity;

import consent.ConsentForm;
import consent.ConsentFormError;
import consent.ConsentFormLoadListeners;
import consent.ConsentInformation;
import consent.UserMessagingPlatform;

public final class ConsentTask implements Runnable {
    public final HomeActivity activity;

    public ConsentTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ConsentFormLoadListeners.ConsentFormLoadSuccessListener loadCallback = new ConsentFormLoadListeners.ConsentFormLoadSuccessListener() {
            @Override
            public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                // Consent is required, so the form is shown
                if (activity.consentInformation.getConsentStatus() == ConsentInformation.REQUIRED) {
                    consentForm.show(activity, new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(ConsentFormError error) {
                            // Consent has been obtained
                            if (activity.consentInformation.getConsentStatus() == ConsentInformation.OBTAINED) {
                                // adsEnabled becomes true when HomeStartupTask runs, so after that
                                // no scheduling happens here.
                                if (!HomeActivity.adsEnabled) {
                                    HomeActivity.scheduleAds(activity);
                                }
                            }
                            // Reruns itself after the form closes, so the form shows again while
                            // consent stays required.
                            activity.runOnUiThread(new ConsentTask(activity));
                        }
                    });
                } else if (!HomeActivity.adsEnabled) {
                    // Any status other than REQUIRED skips the form and goes straight to
                    // scheduling.
                    HomeActivity.scheduleAds(activity);
                }
            }
        };
        // The failure listener does nothing, so a form that fails to load ends this cycle with no
        // retry.
        ConsentFailureListener failureListener = new ConsentFailureListener();
        UserMessagingPlatform.loadConsentForm(this.activity, loadCallback, failureListener);
    }
}

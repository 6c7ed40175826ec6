package app.launcher.callbacks;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.gms.internal.consent_sdk.zza;

/**
 * Loads the consent form and shows it while consent is required, starting ads once it is obtained.
 */
public final class ConsentTask implements Runnable {
    public final HomeActivity activity;

    public ConsentTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        i5.g_2 loadCallback = new i5.g_2() {
            @Override
            public void onConsentFormLoadSuccess(i5.b_2 consentForm) {
                // Status 2: consent is required, so the form is shown
                if (activity.consentInformation.getConsentStatus() == 2) {
                    consentForm.show(activity, new i5.b_2.a_2() {
                        @Override
                        public void a() {
                            // Status 3: consent has been obtained
                            if (activity.consentInformation.getConsentStatus() == 3) {
                                // Guarded so ads start only once.
                                if (!HomeActivity.adsInitialized) {
                                    HomeActivity.initAds(activity);
                                }
                            }
                            // Reruns itself after the form closes, so the form shows again while
                            // status stays 2.
                            activity.runOnUiThread(new ConsentTask(activity));
                        }
                    });
                } else if (!HomeActivity.adsInitialized) {
                    HomeActivity.initAds(activity);
                }
            }
        };
        ConsentFailureListener failureListener = new ConsentFailureListener();
        zza.zza(this.activity).zzc().zzb(loadCallback, failureListener);
    }
}

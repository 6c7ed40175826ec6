package consent;

import android.app.Activity;

// Stand-in for the consent SDK's (UMP) ConsentForm, not served here. No form ever loads, so
// nothing implements it.
public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {

        void onConsentFormDismissed(ConsentFormError error);
    }
}

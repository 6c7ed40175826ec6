/*
 * After the consent form is dismissed, loads a fresh form for MainSettingsFragment with showForm
 * false, so the form is only stored. The next tap on the consent preference can then show it
 * without loading. If the load fails, only the fragment's progress dialog is closed, and not while
 * the activity is finishing.
 */
package app.filemanager;

import androidx.fragment.app.FragmentActivity;

import consent.ConsentForm;
import consent.ConsentFormError;
import consent.ConsentFormLoadListeners;
import consent.UserMessagingPlatform;

public final class ConsentDismissCallback implements ConsentForm.OnConsentFormDismissedListener {
    public final MainSettingsFragment fragment;

    public ConsentDismissCallback(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConsentFormDismissed(ConsentFormError error) {
        int status = this.fragment.consentInformation.getConsentStatus();
        FragmentActivity activity = this.fragment.activity;
        ConsentFormLoadCallback callback = new ConsentFormLoadCallback(this.fragment, false);
        ConsentFormLoadListeners.ConsentFormLoadFailureListener failureListener = formError -> {
            if (this.fragment.progressDialog != null && !activity.isFinishing()) {
                this.fragment.progressDialog.dismiss();
            }
        };
        UserMessagingPlatform.loadConsentForm(activity, callback, failureListener);
    }
}

/*
 * Receives a loaded consent form, stores it in MainSettingsFragment.consentForm and closes the
 * progress dialog unless the activity is finishing. When showForm is true, as after a tap on the
 * consent preference, it also shows the form at once. When it is false, as after a dismissal, the
 * form is only kept.
 */
package app.filemanager;

import consent.ConsentForm;
import consent.ConsentFormLoadListeners;

public final class ConsentFormLoadCallback implements ConsentFormLoadListeners.ConsentFormLoadSuccessListener {
    public final MainSettingsFragment fragment;
    public final boolean showForm;

    public ConsentFormLoadCallback(MainSettingsFragment fragment, boolean showForm) {
        this.fragment = fragment;
        this.showForm = showForm;
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm form) {
        this.fragment.consentForm = form;
        if (this.fragment.progressDialog != null && !this.fragment.activity.isFinishing()) {
            this.fragment.progressDialog.dismiss();
        }

        if (this.showForm) {
            this.fragment.consentForm.show(this.fragment.activity, new ConsentDismissCallback(this.fragment));
        }
    }
}

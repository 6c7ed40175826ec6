package app.filemanager;

public final class ConsentFormLoadCallback implements i5.g_2 {
    public final MainSettingsFragment fragment;
    public final boolean showForm;

    public ConsentFormLoadCallback(MainSettingsFragment fragment, boolean showForm) {
        this.fragment = fragment;
        this.showForm = showForm;
    }

    @Override
    public final void onConsentFormLoadSuccess(i5.b_2 form) {
        this.fragment.consentForm = form;
        if (this.fragment.progressDialog != null && !this.fragment.activity.isFinishing()) {
            this.fragment.progressDialog.dismiss();
        }

        if (this.showForm) {
            this.fragment.consentForm.show(this.fragment.activity, new ConsentDismissCallback(this.fragment));
        }
    }
}

package app.filemanager;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.d_2;

import com.google.android.gms.internal.consent_sdk.zza;

public final class ConsentDismissCallback implements i5.b_2.a_2 {
    public final MainSettingsFragment fragment;

    public ConsentDismissCallback(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * After the form closes, a fresh one is loaded without showing it, replacing consentForm for
     * the next consent tap.
     */
    @Override
    public final void a() {
        int status = this.fragment.consentInformation.getConsentStatus();
        FragmentActivity activity = this.fragment.activity;
        ConsentFormLoadCallback callback = new ConsentFormLoadCallback(this.fragment, false);
        d_2 handler = new d_2(this.fragment);
        zza.zza(activity).zzc().zzb(callback, handler);
    }
}

package app.launcher.callbacks;

/**
 * Form load failures are ignored; ads are not started on this path.
 */
public final class ConsentFailureListener implements i5.f_2 {
    public ConsentFailureListener() {
    }

    @Override
    public void onConsentFormLoadFailure(i5.e_2 formError) {
    }
}

package consent;

// Stand-in for the consent SDK's (UMP) UserMessagingPlatform.OnConsentFormLoadSuccessListener and
// OnConsentFormLoadFailureListener, not served here.
public final class ConsentFormLoadListeners {

    private ConsentFormLoadListeners() {
    }

    public interface ConsentFormLoadSuccessListener {

        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface ConsentFormLoadFailureListener {

        void onConsentFormLoadFailure(ConsentFormError error);
    }
}

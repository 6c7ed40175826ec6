package consent;

// Stand-in for the consent SDK's (UMP) ConsentInformation.OnConsentInfoUpdateSuccessListener and
// OnConsentInfoUpdateFailureListener, not served here.
public final class ConsentInfoListeners {

    private ConsentInfoListeners() {
    }

    public interface ConsentInfoSuccessListener {

        void onConsentInfoUpdateSuccess();
    }

    public interface ConsentInfoFailureListener {

        void onConsentInfoUpdateFailure(ConsentFormError error);
    }
}

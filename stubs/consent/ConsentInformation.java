package consent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

// Stand-in for the consent SDK's (UMP) ConsentInformation, not served here: every update succeeds
// and finds that no consent is required and no form is available.
public final class ConsentInformation {
    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;
    public static final int REQUIRED = 2;
    public static final int OBTAINED = 3;

    private int consentStatus = UNKNOWN;

    ConsentInformation() {
    }

    /** The answer is posted on the main looper. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParams params,
                                         ConsentInfoListeners.ConsentInfoSuccessListener successListener,
                                         ConsentInfoListeners.ConsentInfoFailureListener failureListener) {
        // The failure listener is never called here; the SDK calls it when the update fails.
        new Handler(Looper.getMainLooper()).post(() -> {
            consentStatus = NOT_REQUIRED;
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public boolean isConsentFormAvailable() {
        return false;
    }

    public int getConsentStatus() {
        return consentStatus;
    }
}

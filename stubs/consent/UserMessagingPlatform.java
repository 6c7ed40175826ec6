package consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// Stand-in for the consent SDK's (UMP) UserMessagingPlatform, not served here: there is never a
// form to load.
public final class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    /**
     * A fresh object each time: its status is unknown until its own update succeeds, as every
     * caller requests an update before reading the status.
     */
    public static ConsentInformation getConsentInformation(Context context) {
        // The SDK returns one shared instance that keeps its status.
        return new ConsentInformation();
    }

    /** The failure is posted on the main looper. */
    public static void loadConsentForm(Context context,
                                       ConsentFormLoadListeners.ConsentFormLoadSuccessListener successListener,
                                       ConsentFormLoadListeners.ConsentFormLoadFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() ->
                // 3: invalid operation, there is no form to load
                failureListener.onConsentFormLoadFailure(new ConsentFormError(3, "No available form")));
    }
}

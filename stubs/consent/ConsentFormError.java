package consent;

// Stand-in for the consent SDK's (UMP) FormError, not served here.
public final class ConsentFormError {
    private final int errorCode;
    private final String message;

    public ConsentFormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}

package callback;

/**
 * Completion callback of the file manager's background tasks.
 */
public interface TaskCallback<T> {
    /**
     * Called when the task ends without error.
     */
    void onSuccess();

    void onFailure(Exception e);
}

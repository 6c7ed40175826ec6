package filemanager;

/**
 * Cancel flag shared between a copy task and its progress dialog; guarded by the object's lock.
 */
public final class CopyState {
    /**
     * Defaults to false, so a new state lets the copy proceed.
     */
    public boolean cancelled;
}

/*
 * Task callback that ignores both success and failure, so a task's result triggers nothing.
 */
package app.filemanager;

import callback.TaskCallback;

public final class NoOpCallback implements TaskCallback<Void> {
    @Override
    public final void onFailure(Exception e) {
    }

    @Override
    public final void onSuccess() {
    }
}

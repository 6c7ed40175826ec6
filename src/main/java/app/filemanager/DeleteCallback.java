/*
 * Success callback for one step of a move-to-trash chain. It posts MoveNextRunnable on the
 * fragment's scroll view 500 ms later and ends the adapter's selection mode at once. onFailure
 * does nothing here.
 */
package app.filemanager;

import callback.TaskCallback;

public final class DeleteCallback implements TaskCallback<Void> {
    public final FileManagerFragment fragment;

    public DeleteCallback(FileManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        fragment.scrollView.postDelayed(new MoveNextRunnable(this), 500);
        fragment.fileAdapter.selectionMode = false;
    }

    @Override
    public void onFailure(Exception exception) {
    }
}

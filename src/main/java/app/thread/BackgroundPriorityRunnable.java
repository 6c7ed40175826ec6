package app.thread;

import android.os.Process;

/**
 Wraps the given Runnable and runs it on the calling thread with background priority.
 */
public final class BackgroundPriorityRunnable implements Runnable {
	public final Runnable task;
	public BackgroundPriorityRunnable(Runnable task) {
		// A null task is accepted here and only fails with NullPointerException when run is
		// called.
		this.task = task;
	}

	/**
	 * The priority is never restored, so the calling thread stays at background priority after run
	 * returns, including for pooled threads.
	 */
	@Override
	public final void run() {
		// Lower the current thread to background priority
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		// Run Runnable
		task.run();
	}
}

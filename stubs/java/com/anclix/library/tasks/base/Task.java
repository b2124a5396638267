// Stand-in for the anclix library's Task: a unit of work TaskRunner runs off the main thread;
// a failure of the work is kept as the task's error.
package com.anclix.library.tasks.base;

public abstract class Task {

	private Exception error;

	public Exception getError() {
		return error;
	}

	/**
	 * Does the work; an exception it throws becomes the error.
	 */
	public final void run() {
		try {
			doWork();
		} catch (Exception e) {
			error = e;
		}
	}

	protected abstract void doWork() throws Exception;
}

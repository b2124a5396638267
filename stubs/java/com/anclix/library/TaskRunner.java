// Stand-in for the anclix library's TaskRunner: runs the given tasks one after another on a
// background thread and reports each finished task to the listener on the main thread.
package com.anclix.library;

import android.os.Handler;
import android.os.Looper;

import com.anclix.library.tasks.base.Task;

public class TaskRunner {

	public interface Listener {
		void onTaskFinished(Task task);
	}

	private final Listener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public TaskRunner(Listener listener) {
		this.listener = listener;
	}

	public void execute(final Task... tasks) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (final Task task : tasks) {
					task.run();
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onTaskFinished(task);
						}
					});
				}
			}
		}, "TaskRunner").start();
	}
}

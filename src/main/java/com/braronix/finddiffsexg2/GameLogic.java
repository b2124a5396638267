/*
 * Two self-rescheduling Runnables drive the screen on one main-thread Handler. checkImages polls
 * the activity's image views and hides the hint area whenever it is not blinking; blink toggles
 * that area. setRunning is the only switch that starts or stops both chains. resetToLoading and
 * startBlinking post only while running; otherwise the next setRunning(true) picks them up.
 * Pending callbacks are removed before each repost, so at most one copy of each chain is queued.
 */
package com.braronix.finddiffsexg2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The play screen's state, run on the main thread's looper. A round starts restarting (taps
 * are ignored), waits until both of its images are shown, then plays and has the activity put
 * back the saved marks (message 1). The hint area shows only while it blinks.
 */
public class GameLogic {
	public enum SceneState {
		SCENE_STATE_LOADING,
		SCENE_STATE_RESTARTING,
		SCENE_STATE_PLAYING
	}

	/**
	 * Milliseconds between image checks. The check keeps running after play starts, which keeps
	 * the hint hidden when not blinking.
	 */
	private static final long CHECK_INTERVAL = 100;
	/**
	 * Milliseconds per blink phase, so a full on-off cycle takes 1000 ms.
	 */
	private static final long BLINK_INTERVAL = 500;

	private final FTDActivity activity;
	/**
	 * Uses the main looper, so both Runnables run on the UI thread and may touch the activity's
	 * views.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Starts as LOADING. resetToLoading moves it to RESTARTING and the first successful check
	 * moves it to PLAYING; nothing here sets LOADING again.
	 */
	private SceneState state = SceneState.SCENE_STATE_LOADING;
	private boolean running;
	private boolean blinking;
	private boolean hintShown;

	private final Runnable checkImages = new Runnable() {
		@Override
		public void run() {
			// The activity creates the hint area shown, before the player is asked to pay.
			if (!blinking)
				activity.setHintVisibility(View.INVISIBLE);
			// The activity shows the images once both are loaded and their attachers exist.
			if (state != SceneState.SCENE_STATE_PLAYING && activity.getBgAttacher() != null && activity.bgImage.getVisibility() == View.VISIBLE && activity.bgImage2.getVisibility() == View.VISIBLE) {
				// Set before the message, so later checks see PLAYING and do not send message 1
				// again for the same round.
				state = SceneState.SCENE_STATE_PLAYING;
				activity.sendHandlerMessage(1);
			}
			// Reposts itself unconditionally; only the removeCallbacks calls end the chain.
			handler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	private final Runnable blink = new Runnable() {
		@Override
		public void run() {
			// Flips from the visible state set in startBlinking, so the first tick hides the area.
			hintShown = !hintShown;
			activity.setHintVisibility(hintShown ? View.VISIBLE : View.INVISIBLE);
			handler.postDelayed(this, BLINK_INTERVAL);
		}
	};

	public GameLogic(FTDActivity activity) {
		this.activity = activity;
	}

	public SceneState getState() {
		return state;
	}

	/**
	 * A new round: any hint is taken away and the images are waited for again.
	 */
	public void resetToLoading() {
		stopBlinking();
		activity.hideHint();
		state = SceneState.SCENE_STATE_RESTARTING;
		// While held, changing the state is enough, because setRunning(true) posts the check
		// again.
		if (running) {
			handler.removeCallbacks(checkImages);
			handler.post(checkImages);
		}
	}

	public void startBlinking() {
		blinking = true;
		hintShown = true;
		activity.setHintVisibility(View.VISIBLE);
		// Drops a pending tick so that a second call does not start a second chain. The first tick
		// comes after a full interval, and the area stays visible until then.
		handler.removeCallbacks(blink);
		if (running)
			handler.postDelayed(blink, BLINK_INTERVAL);
	}

	/**
	 * The activity hides the hint, or the next check does.
	 */
	public void stopBlinking() {
		blinking = false;
		handler.removeCallbacks(blink);
	}

	/**
	 * Runs or holds the checks and the blinking with the activity.
	 */
	public void setRunning(boolean running) {
		this.running = running;
		// Both chains are cleared even when resuming, so two calls in a row never double them.
		handler.removeCallbacks(checkImages);
		handler.removeCallbacks(blink);
		if (running) {
			handler.post(checkImages);
			if (blinking)
				handler.postDelayed(blink, BLINK_INTERVAL);
		}
	}
}

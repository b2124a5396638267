/*
 * Forwards the activity's lifecycle to one GameLogic. Start and resume run it, pause and stop hold
 * it, and losing focus holds it until focus returns.
 */
package com.braronix.finddiffsexg2;

/**
 * Holds the play screen's GameLogic and runs it while the activity is in front.
 */
public class FindTheChangesView {
	private GameLogic logic;

	/**
	 * Must be called first, since every other method uses the logic it creates.
	 */
	public void init(FTDActivity activity) {
		logic = new GameLogic(activity);
	}

	public GameLogic getLogic() {
		return logic;
	}

	public void start() {
		logic.setRunning(true);
	}

	public void onResume() {
		logic.setRunning(true);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		logic.setRunning(hasFocus);
	}

	public void pause() {
		logic.setRunning(false);
	}

	public void stop() {
		logic.setRunning(false);
	}
}

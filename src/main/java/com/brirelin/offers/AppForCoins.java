/*
 * Offer record set once through the constructor and never changed afterwards: the package id links
 * to the store, and the reward is shown and tracked.
 */
package com.brirelin.offers;

/**
 * An app offered for coins: its package id, the coins its install earns, and its title and text.
 */
public class AppForCoins {
	private String packageId;
	private int reward;
	private String title;
	private String text;

	public AppForCoins(String packageId, int reward, String title, String text) {
		this.packageId = packageId;
		this.reward = reward;
		this.title = title;
		this.text = text;
	}

	public String getPackageId() {
		return packageId;
	}

	public int getReward() {
		return reward;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}

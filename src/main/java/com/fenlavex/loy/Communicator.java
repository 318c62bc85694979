package com.fenlavex.loy;

/**
 * Platform services the shared game code calls through, covering ads, notifications, sharing,
 * language lookup, orientation and confirmation prompts.
 */
public interface Communicator {
	void compress();
	void openURL(String url);
	void setNotification(String title, String text, int minutes, int type);
	void cancelNotification();
	void confirm(ConfirmInterface confirmer, String question);
	void setOrientation(boolean vertical);
	String getPackage();
	void share();
	String getLanguage();
	void showVideoAd();
	boolean isVideoAdReady();
	boolean completedAdView();
	void wasRewardedForAdView();
	void showInterstitial();
}

package com.fenlavex.loy;

/**
 * Platform services the shared game code calls; each platform backend implements them.
 */
public interface Communicator {
	void compress();
	void openURL(String url);
	void setNotification(String text1, String text2, int durationUnits, int durationType);
	void cancelNotification();
	void confirm(ConfirmInterface confirmer, String confirm1);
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

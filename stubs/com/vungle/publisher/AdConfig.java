// Stand-in for the Vungle SDK (ad service, not served): the play options MainActivity sets.
package com.vungle.publisher;

public class AdConfig {
	boolean incentivized;
	String cancelDialogBodyText, cancelDialogCloseButtonText, cancelDialogKeepWatchingButtonText, cancelDialogTitle;

	/**
	 * These setters only store values that playAd never reads, unlike Vungle, where they shape the
	 * played ad.
	 */
	public void setIncentivized(boolean incentivized) {
		this.incentivized = incentivized;
	}

	public void setIncentivizedCancelDialogBodyText(String text) {
		cancelDialogBodyText = text;
	}

	public void setIncentivizedCancelDialogCloseButtonText(String text) {
		cancelDialogCloseButtonText = text;
	}

	public void setIncentivizedCancelDialogKeepWatchingButtonText(String text) {
		cancelDialogKeepWatchingButtonText = text;
	}

	public void setIncentivizedCancelDialogTitle(String text) {
		cancelDialogTitle = text;
	}
}

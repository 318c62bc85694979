// Stand-in for the Vungle SDK (ad service, not served): an ad is playable after init, and playing it reports a full view.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {
	/** Length reported for the stand-in video, in milliseconds. */
	static final int VIDEO_MILLIS = 15000;
	private static final VunglePub instance = new VunglePub();

	private EventListener[] listeners = new EventListener[0];
	private boolean playable;

	public static VunglePub getInstance() {
		return instance;
	}

	/**
	 * Makes an ad playable at once, without the onAdPlayableChanged call Vungle makes once an ad
	 * is fetched.
	 */
	public void init(Context context, String appId) {
		playable = true;
	}

	public void setEventListeners(EventListener... listeners) {
		this.listeners = listeners;
	}

	public boolean isAdPlayable() {
		return playable;
	}

	/** Like a real ad in its own screen, the view is reported on the main thread after this returns. */
	public void playAd(AdConfig config) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (EventListener listener : listeners) {
					listener.onAdStart();
					listener.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
					listener.onAdEnd(false);
				}
			}
		});
	}
}

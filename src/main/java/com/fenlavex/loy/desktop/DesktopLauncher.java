/*
 * Entry point for the desktop build. main opens a window the size of the portrait layout and gives
 * Game a DesktopLauncher as its Communicator. Calls with a desktop counterpart go to libGDX or
 * Swing, and the rest print or report that no ad is ready. confirm is the only asynchronous call:
 * it hops from the game thread to Swing's and back.
 */
package com.fenlavex.loy.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.fenlavex.loy.Communicator;
import com.fenlavex.loy.ConfirmInterface;
import com.fenlavex.loy.Game;

import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the game in a 480x800 desktop window and serves its Communicator calls; what the desktop
 * has no service for is printed.
 */
public class DesktopLauncher implements Communicator {
	public static void main(String[] args){
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Loy";
		config.width = 480;
		config.height = 800;
		new LwjglApplication(new Game(new DesktopLauncher()), config);
	}

	public void confirm(final ConfirmInterface confirmer, final String question){
		// Asks on Swing's thread, as libGDX's desktop text input does, and answers on the game's.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				// showConfirmDialog blocks Swing's thread until answered. Closing the dialog
				// returns something other than YES_OPTION, so it counts as no.
				final boolean yes = JOptionPane.showConfirmDialog(null, question, "Loy", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
				Gdx.app.postRunnable(new Runnable(){
					public void run(){
						if(yes) confirmer.yes();
						else confirmer.no();
					}
				});
			}
		});
	}

	public void openURL(String url){Gdx.net.openURI(url);}
	public String getLanguage(){return Locale.getDefault().getLanguage();}
	/**
	 * Fixed value; nothing is queried.
	 */
	public String getPackage(){return "com.fenlavex.loy.android";}

	public void setOrientation(boolean vertical){
		// Swaps the window's width and height and stays windowed.
		if(vertical) Gdx.graphics.setDisplayMode(480, 800, false);
		else Gdx.graphics.setDisplayMode(800, 480, false);
	}

	/**
	 * compress does the same as share here: both print where the screenshot would be under the
	 * external files root.
	 */
	public void compress(){share();}
	public void share(){System.out.println("share: " + Gdx.files.external("loy_pet/loy_hd.png").file().getAbsolutePath());}
	public void setNotification(String title, String text, int minutes, int type){
		System.out.println("notification in " + minutes + " min: " + title + " - " + text);
	}
	public void cancelNotification(){}
	public void showVideoAd(){System.out.println("video ad: none on the desktop");}
	/**
	 * Always reports that no ad is ready and that no view was completed.
	 */
	public boolean isVideoAdReady(){return false;}
	public boolean completedAdView(){return false;}
	public void wasRewardedForAdView(){}
	public void showInterstitial(){System.out.println("interstitial: none on the desktop");}
}

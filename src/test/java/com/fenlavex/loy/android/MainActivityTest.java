/*
 * Runs MainActivity under Robolectric and checks what it provides to the game. That covers the
 * full-screen window around the game view, localized strings, confirm dialogs, links, orientation,
 * reminder alarms and notifications, screenshot sharing and ads. The static block and
 * ShadowAndroidGraphics let the libGDX Android backend start on the JVM without native libraries
 * or EGL. start() builds a fully set-up activity before every test. idle() runs queued main-looper
 * work, so anything the activity posts has happened before results are read.
 */
package com.fenlavex.loy.android;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.fenlavex.loy.ConfirmInterface;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.badlogic.gdx.backends.android", shadows = MainActivityTest.ShadowAndroidGraphics.class)
public class MainActivityTest {
	static {
		// AndroidApplication's static block loads libGDX's natives, which nothing here needs.
		GdxNativesLoader.disableNativesLoading = true;
	}

	/** Stand-in for the device's GLES 2.0 check, which asks EGL; Robolectric has none. */
	@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
	public static class ShadowAndroidGraphics {
		@Implementation
		protected boolean checkGL20(){
			// Always true, so startup goes on as if GLES 2.0 were available.
			return true;
		}
	}

	MainActivity activity;

	@Before
	public void start(){
		// setup() runs create, start, postCreate, resume and visible, so each test gets a resumed,
		// visible activity.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	void idle(){
		// Runs the tasks waiting on the main looper, so work posted through a handler has taken
		// place before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hostsTheGameViewFullScreen(){
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertSame(activity.layout, activity.gameView.getParent());
		assertSame(activity.findViewById(android.R.id.content), activity.layout.getParent());
		assertEquals("com.fenlavex.loy.android", activity.getPackage());
	}

	@Test
	public void speaksTheDeviceLanguage(){
		String[][] yes = {{"pt", "Sim"}, {"es", "Sí"}, {"ru", "Да"}, {"pl", "Tak"}, {"en", "Yes"}};
		for (String[] language : yes){
			Locale.setDefault(new Locale(language[0]));
			// Only create() runs on these extra activities, so str_yes must already be set by
			// then. The default locale is changed before each one is built.
			assertEquals(language[1], Robolectric.buildActivity(MainActivity.class).create().get().str_yes);
		}
	}

	@Test
	public void confirmAsksAndPassesOnTheAnswer(){
		ConfirmInterface answer = mock(ConfirmInterface.class);
		InOrder order = inOrder(answer);
		// confirm is called twice, positive button first, then negative. InOrder checks that yes()
		// came from the first dialog and no() from the second.
		for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}){
			activity.confirm(answer, "Leave?");
			// The looper runs before the newest dialog is looked up, and again after the click, so
			// anything posted by confirm or by the button handler has run.
			idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Leave?", shadowOf(dialog).getMessage());
			dialog.getButton(button).performClick();
			idle();
		}
		order.verify(answer).yes();
		order.verify(answer).no();
	}

	@Test
	public void opensLinksAndTurnsTheScreen(){
		String url = "market://details?id=com.fenlavex.loy.android";
		activity.openURL(url);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(url), view.getData());
		// false asks for landscape and true for portrait.
		activity.setOrientation(false);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		activity.setOrientation(true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void reminderFiresThenOpensTheGame(){
		activity.setNotification("title", "text", 30, 1);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		// 30 minutes is 30 * 60000 ms ahead of now, allowing a second for the time the test itself
		// takes.
		assertEquals(30 * 60000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 1000);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

		// onReceive is called directly with the alarm's saved intent, as the system would call it
		// when the alarm goes off.
		new AlarmReceiver().onReceive(activity, fired);
		ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
		// AlarmReceiver posts the reminder under id 532412, and cancelNotification must remove
		// that same id.
		Notification reminder = notifications.getNotification(532412);
		assertEquals("title", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("text", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

		activity.cancelNotification();
		assertNull(notifications.getNotification(532412));
	}

	@Test
	public void sharesTheScreenshotHalved() throws Exception {
		// The VM policy that a device sets up for the app from its target SDK; Robolectric skips it.
		ReflectionHelpers.callStaticMethod(StrictMode.class, "initVmDefaults", ClassParameter.from(ApplicationInfo.class, activity.getApplicationInfo()));
		File folder = new File(Environment.getExternalStorageDirectory(), "loy_pet");
		folder.mkdirs();
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file decodes to null, as on a device
		activity.compress(); // no screenshot yet: nothing to share
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A 200 x 100 PNG written as loy_hd.png is the screenshot that compress() reads. The
		// shared loy.png must be half that size, 100 x 50.
		try (FileOutputStream out = new FileOutputStream(new File(folder, "loy_hd.png"))){
			Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		activity.compress();
		idle();
		Bitmap small = BitmapFactory.decodeFile(folder + "/loy.png");
		assertEquals(100, small.getWidth());
		assertEquals(50, small.getHeight());

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.parse("file:///" + folder + "/loy.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void videoAdRewardsOneFullView(){
		// completedAdView stays true after the ad until wasRewardedForAdView clears it, so one
		// full view pays out once.
		assertTrue(activity.isVideoAdReady());
		activity.showVideoAd();
		idle();
		assertTrue(activity.completedAdView());
		activity.wasRewardedForAdView();
		assertFalse(activity.completedAdView());
	}

	@Test
	public void interstitialShowsThenReloads(){
		// The private interstitial is read by reflection. Showing it leaves it unloaded, and only
		// running the looper loads it again.
		InterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitial");
		activity.showInterstitial();
		assertFalse(interstitial.isLoaded());
		idle();
		assertTrue(interstitial.isLoaded());
	}
}

/*
 * Hosts a libGDX game on Android and implements Communicator, so the game can reach platform
 * features: interstitial and rewarded video ads, sharing a downsampled screenshot, yes/no dialogs,
 * alarm-driven notifications, screen orientation and locale. onCreate has to run first, because it
 * reads the locale, fills the localized strings, builds the game view and starts loading the
 * interstitial. share, confirm and showVideoAd all read the strings set by setLanguage. The
 * watchCompleted flag is set by the Vungle listener, read through completedAdView, and cleared by
 * wasRewardedForAdView or by the next showVideoAd.
 */
package com.fenlavex.loy.android;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.fenlavex.loy.Communicator;
import com.fenlavex.loy.ConfirmInterface;
import com.fenlavex.loy.Game;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends AndroidApplication implements Communicator {
	/**
	 * Reloaded by its listener after each close, so a fresh ad can be loading for the next
	 * showInterstitial call.
	 */
	private InterstitialAd interstitial;
	Handler uiHandler;
	RelativeLayout layout;
	View gameView;
	NotificationManager notificationManager;
    
    String str_download;
    String str_yes;
    String str_no;
    String str_cancel_title;
    String str_cancel_text;
    String str_cancel_close;
    String str_cancel_continue;
    Uri screenshotUri;
    /**
     * Empty until onCreate reads the default locale; setLanguage matches against it by substring.
     */
    String language = "";
    
    final VunglePub vunglePub = VunglePub.getInstance();
    
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The listener is registered here so that onVideoView results can reach watchCompleted.
        vunglePub.init(this, "YOUR_VUNGLE_APP_ID");
        vunglePub.setEventListeners(vungleListener);
    	
    	// Must be read before setLanguage, which branches on it; the strings it fills are used
    	// later by dialogs, sharing and the video cancel dialog.
    	language = Locale.getDefault().getLanguage();
    	setLanguage();
    	
    	uiHandler = new Handler();
    	
        layout = new RelativeLayout(this);
        
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        
    	// Passing this makes the activity the game's Communicator, which is how the game calls
    	// every public method below.
    	gameView = initializeForView(new Game(this));
    	layout.addView(gameView);
        
        setContentView(layout);    
        
        //Create the interstitial unit.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitial.loadAd(new AdRequest.Builder().build());
        
        // A shown interstitial cannot be shown again, so each close requests a new ad.
        interstitial.setAdListener(new AdListener(){
        	public void onAdClosed() {
        		interstitial.loadAd(new AdRequest.Builder().build());
        	}
        });
        
    }
    
    /**
     * Safe to call from the game thread, because the isLoaded check and show both run on the UI
     * thread; if no ad is loaded yet, nothing is shown and nothing is retried.
     */
    public void showInterstitial() {
		try{
			runOnUiThread(new Runnable(){public void run() {
				  if (interstitial.isLoaded()) {
					  interstitial.show();
				  }
			}});
    	}
    	catch (Exception e){
    	}
	}
    
    public void openURL(String url){
    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    
    /**
     * Reads loy_hd.png, decodes it at half width and height (for example 1280x720 becomes 640x360,
     * a quarter of the pixels), writes the result to loy.png, then opens the share chooser.
     */
    public void compress(){
    	// uiHandler was created in onCreate on the main thread, so this work runs there.
    	uiHandler.post(new Runnable() {
    		public void run() {
					String path = Environment.getExternalStorageDirectory() + "/loy_pet/loy_hd.png";
		    		BitmapFactory.Options opts = new BitmapFactory.Options();
		     
		    		opts.inSampleSize = 2; // Width and height 1/2 of original
		    		try {
		    			// decodeFile returns null when the file is missing or can't be decoded;
		    			// createBitmap then throws, the catch below logs it, and nothing is
		    			// shared.
		    			Bitmap thumb = Bitmap.createBitmap(BitmapFactory.decodeFile(path, opts));
		    			path = Environment.getExternalStorageDirectory() + "/loy_pet/loy.png";
		    		    FileOutputStream out = new FileOutputStream(path);
		    		    try {
		    		    	// PNG is lossless, so the quality value 80 has no effect on the
		    		    	// output.
		    		    	thumb.compress(Bitmap.CompressFormat.PNG, 80, out);
		    		    } finally {
		    		    	// The finally block closes the stream even when compress throws.
		    		    	out.close();
		    		    }
		    		    // Set only after the file was written, which is what lets share proceed.
		    		    screenshotUri = Uri.parse(path);
		    		    share();
		    		}catch (Exception e) {
		    		    e.printStackTrace();
		    		}
			}
		});
    }
    
    public void share(){ 
    	// Skips sharing until a compress has succeeded at least once; the attached stream is built
    	// from the fixed path, not from screenshotUri.
    	if (screenshotUri!=null){
    		String path = Environment.getExternalStorageDirectory() + "/loy_pet/loy.png";
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/*");
        i.putExtra(Intent.EXTRA_SUBJECT, "Loy - Virtual Pet Game");
        i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + path));
        i.putExtra(Intent.EXTRA_TITLE, str_download);
        i.putExtra(Intent.EXTRA_TEXT, str_download);
        startActivity(Intent.createChooser(i, "Share via"));
    	}
    }
    
    public void confirm(final ConfirmInterface confirmInterface,final String question) {
    	// Posting to the view runs the dialog on the UI thread; the yes and no callbacks therefore
    	// also run there, not on the game thread.
    	gameView.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage(question);
                    builder.setPositiveButton(str_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            confirmInterface.yes();
                            dialog.cancel();
                        }
                    });
                    builder.setNegativeButton(str_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            confirmInterface.no();
                            dialog.cancel();
                        }
                    });
                    builder.create();
                    builder.show();
                }
            });
        }
    
    @SuppressWarnings("deprecation")
	public void setNotification(String title,String text,int mins,int type){
    	// The alarm time is now plus mins, e.g. mins = 30 at 10:00 fires at 10:30.
    	Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE,mins);
        
    	Intent intent = new Intent(this, AlarmReceiver.class);
    	intent.putExtra("title",title);
    	intent.putExtra("text",text);
    	intent.putExtra("type",type);
        // Extras do not count when Android compares intents, so the fixed request code makes every
        // call reuse this PendingIntent. FLAG_UPDATE_CURRENT swaps in the new title, text and
        // type, and am.set with the same PendingIntent replaces the earlier alarm, so only one
        // notification is ever scheduled.
        PendingIntent sender = PendingIntent.getBroadcast(this, 192213, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // Get the AlarmManager service
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
    }
    
    public String getPackage(){
    	return getApplicationContext().getPackageName();
    }
    
    public String getLanguage(){
    	return language;
    }
    
    public void cancelNotification(){
    	 //Cancels the pending notification
        if (Context.NOTIFICATION_SERVICE != null) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes a shown notification with this ID; the alarm scheduled by setNotification
            // stays pending.
            notificationManager.cancel(532412);
        }
    }
    
    public void setLanguage(){
    	//Set the UI strings for the device language
      if (language.contains("pt")){
    	  str_yes = "Sim";
          str_no = "Não";
          str_download = "Crie o seu próprio animal de estimação virtual para livre! https://play.google.com/store/apps/details?id=com.fenlavex.loy.android";
          str_cancel_title = "Perto de vídeo?";
          str_cancel_text = "Se você fechar este vídeo, você não receberá moedas! Continuar a ver o vídeo?";
          str_cancel_close = "Perto de Vídeo";
          str_cancel_continue = "Continuar";
    	} else if (language.contains("es")){
    		str_yes = "Sí";
            str_no = "No";
            str_download = "Crea tu propia mascota virtual gratis! https://play.google.com/store/apps/details?id=com.fenlavex.loy.android";
          	str_cancel_title = "Cerrar vídeo?";
          	str_cancel_text = "Si cierra este video usted no recibirá monedas! Continúe viendo el video?";
          	str_cancel_close = "Cerrar vídeo";
          	str_cancel_continue = "Continuar viendo";
    	} else if (language.contains("ru")){
    		str_yes = "Да";
            str_no = "Нет";
            str_download = "Создайте свой собственный виртуальный питомец бесплатно! https://play.google.com/store/apps/details?id=com.fenlavex.loy.android";
            str_cancel_title = "Закрыть Видео?";
            str_cancel_text = "Если закрыть это видео вы не получите монет! Продолжить просмотр видео?";
            str_cancel_close = "Закрыть Видео";
            str_cancel_continue = "Продолжить Смотря";
    	} else if (language.contains("pl")){
    		str_yes = "Tak";
            str_no = "Nie";
            str_download = "Tworzenie własnego wirtualnego zwierzaka za darmo! https://play.google.com/store/apps/details?id=com.fenlavex.loy.android";
            str_cancel_title = "Zamknąć wideo?";
            str_cancel_text = "Jeśli zamkniesz ten film nie otrzymasz monet! Kontynuować oglądanie wideo?";
            str_cancel_close = "Zamknij wideo";
            str_cancel_continue = "kontynuować oglądanie";
    	} else {
    		//Default to English
    		str_yes = "Yes";
            str_no = "No";
            str_download = "Create your own virtual pet for free! https://play.google.com/store/apps/details?id=com.fenlavex.loy.android";
            str_cancel_title = "Close Video?";
            str_cancel_text = "If you close this video you will not receive coins! Continue Watching?";
            str_cancel_close = "Close Video";
            str_cancel_continue = "Continue Watching";
    	}
    }
    
    public void setOrientation(boolean portrait){
    	// true requests portrait, false requests landscape; nothing sensor-based is chosen.
    	if (portrait){
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	} else {
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
    }
    
    /**
     * Only onVideoView acts; the other callbacks are left empty.
     */
    private final EventListener vungleListener = new EventListener() {
        @Override
        public void onAdEnd(boolean wasCallToActionClicked) {
        }
        
        public void onAdPlayableChanged(boolean b){
        	
        }
        
        public void onAdStart(){
        	
        }
        
        public void onAdUnavailable(String s){
        	
        }
        
        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
          // isCompletedView is true only if the video was watched to the end
        	if (isCompletedView){
        		watchCompleted = true;
        	}
        }
    };
    
    /**
     * Read by the game through completedAdView; calling wasRewardedForAdView after granting the
     * reward keeps one completed view from paying out twice.
     */
    private boolean watchCompleted;
    
    public void showVideoAd(){
    	AdConfig overrideConfig = new AdConfig();
    	// Incentivized mode shows a cancel dialog when the viewer tries to close early; its texts
    	// are the localized strings from setLanguage.
    	overrideConfig.setIncentivized(true);
    	overrideConfig.setIncentivizedCancelDialogBodyText(str_cancel_text);
    	overrideConfig.setIncentivizedCancelDialogCloseButtonText(str_cancel_close);
    	overrideConfig.setIncentivizedCancelDialogKeepWatchingButtonText(str_cancel_continue);
    	overrideConfig.setIncentivizedCancelDialogTitle(str_cancel_title);
    	vunglePub.playAd(overrideConfig);
    	// Clears any result left from an earlier view, so only this playback can set the flag.
    	watchCompleted = false;
    }
    
    public boolean isVideoAdReady(){
    	// The game should check this before calling showVideoAd.
    	return vunglePub.isAdPlayable();
    }
    
    public boolean completedAdView(){
    	return watchCompleted;
    }
    
    public void wasRewardedForAdView(){
    	watchCompleted = false;
    }
}

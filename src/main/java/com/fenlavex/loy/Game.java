/*
 * This libGDX application listener builds a 480x800 camera, the sprite batch, preferences and
 * RenderGame. On each frame it either steps the asset loader until loading is done or runs the
 * game. While running, it fades music in and shows a downloaded promotional offer once its parts
 * have arrived. It also applies screen shake, updates and draws RenderGame, and asks for
 * confirmation when the back key is pressed. Pause saves data, pauses music and drops the
 * promotion; resume cancels the notification and reloads bar data.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;

import java.util.Random;

public class Game implements ApplicationListener{
	AssetLoader assets;
	
	Random gen = new Random();
	
	float musicVolume = 0.4f;
	Preferences prefs;
	SpriteBatch batch;
	OrthographicCamera cam;
	RenderGame rendergame;
	Downloader downloader;
	
	private float promptTimer = 4;
	/**
	 * rumbleT counts down the shake time remaining, and totalRumbleT holds its starting length so
	 * the strength can fade.
	 */
	private float delta, x, y, rumbleT, rumblePower, totalRumbleT;
	private boolean resetScreen, customPackageReady, customImageReady, customTextReady, justTouched, displayCustom;
	/**
	 * These hit areas are in virtual coordinates for the full-screen promotion. The rectangle
	 * accepts the offer, except where it overlaps the circle, which closes it.
	 */
	Rectangle customAdRect = new Rectangle(64, 100, 350, 592);
	Circle customAdCircle = new Circle(397, 681, 40);
	
	Language lang;
	String language;
	
	protected static final int
		STATE_LOADING = 0,
		STATE_RUNNING = 1;
	int state = STATE_LOADING;
	private Communicator communicator;
	
	protected static final int
	MUSIC_NORMAL = 0,
	MUSIC_BIRDS = 1,
	MUSIC_BUCKET = 2, 
	MUSIC_COLORPOP = 3,
	MUSIC_COLORSWAP = 4,
	MUSIC_COPTER = 5,
	MUSIC_PLATFORM = 6,
	MUSIC_TIMBER = 7;
	
	public Game(Communicator communicator){
		this.communicator = communicator;
	}
	
	public void create(){
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
		language = communicator.getLanguage();
		lang = new Language(language);
		
		downloader = new Downloader(this);
		assets = new AssetLoader(this);
		prefs = Gdx.app.getPreferences("loy");
		batch = new SpriteBatch();
		
		cam = new OrthographicCamera();
		cam.setToOrtho(false, 480, 800);
		batch.setProjectionMatrix(cam.combined);
		rendergame = new RenderGame(this, communicator, assets, prefs, batch, lang, cam);
		// Bar data is loaded once RenderGame exists.
		rendergame.bars.load();
	}
	
	public void render(){
		// Screen pixels are mapped to the 480x800 space, with y flipped because input counts from
		// the top. On a 1080x1920 screen, a touch at (540, 480) gives x = 240 and y = (1920 - 480)
		// * 800 / 1920 = 600.
		x = Gdx.input.getX()*480f/Gdx.graphics.getWidth();
		y = (Gdx.graphics.getHeight()-Gdx.input.getY())*800f/Gdx.graphics.getHeight();
		justTouched = Gdx.input.justTouched();
		// Capping delta means a 0.5 s stall advances the game by only 0.04 s.
		delta = Math.min(0.04f, Gdx.graphics.getDeltaTime());
		GL20 g = Gdx.graphics.getGL20();
		g.glClearColor(0, 0, 0, 1);
		g.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		if(state == STATE_RUNNING){
			if(assets.activeMusic != null){
				if(rendergame.musicOn){
					if(assets.activeMusic.getVolume() < musicVolume) {
						// The volume rises by 0.25 per second, reaching 0.4 from silence in about
						// 1.6 s.
						assets.activeMusic.setVolume(assets.activeMusic.getVolume() + delta/4);
						if(assets.activeMusic.getVolume() > musicVolume) assets.activeMusic.setVolume(musicVolume);
					}
				}
				boolean p = assets.activeMusic.isPlaying();
				if(rendergame.musicOn && !p) assets.activeMusic.play();
				if(!rendergame.musicOn && p) assets.activeMusic.pause();
			}

			if(promptTimer > 0) promptTimer -= delta;
			// The offer appears only after four seconds of running, only if its package is not yet
			// recorded in prefs, and only on desktop or when the package differs from this app's
			// own. The image is preferred over the text prompt. Clearing the flags makes this run
			// once per download.
			if(customPackageReady && promptTimer <= 0 && !prefs.contains(downloader.packageName) && (Gdx.app.getType() == Application.ApplicationType.Desktop || !downloader.packageName.equals(communicator.getPackage()))){
				if(customImageReady) displayCustom = true;
				else if(customTextReady) showDownloadPrompt();
				customImageReady = false;
				customTextReady = false;
				customPackageReady = false;
			}
			if(rendergame.adTimer >= 0) rendergame.adTimer -= delta;
			shakeScreen();
			// The game is frozen but still drawn while the promotion covers it.
			if(!displayCustom) rendergame.update(delta);
			if(!rendergame.miniGame){
				rendergame.draw();
				if(!displayCustom && Gdx.input.isKeyPressed(Keys.BACK) && rendergame.delay < 0){
					// The delay keeps a held back key from opening repeated dialogs.
					rendergame.delay = 0.5f;
					communicator.confirm(new ConfirmInterface(){
						public void yes(){Gdx.app.exit();}
						public void no(){}
					},lang.exit);
				}
				if(rendergame.takingPic) rendergame.takeSS();
			}
			// The promotion gets its own batch pass after the game draw, so it is drawn on top.
			if(displayCustom){batch.begin();renderCustomAd();batch.end();}
		} else if(state == STATE_LOADING){
			assets.update();
			if(assets.done){
				rendergame.initiate();
				// The first run, with no saved "name", calls setEgg.
				if(!prefs.contains("name")) rendergame.loy.setEgg();
				
				state = STATE_RUNNING;
			}
		}
	}
	
	/**
	 * The camera is offset randomly by up to ±pwr on each axis, with pwr fading linearly. With
	 * power 10, a total of 1 s and 0.25 s left, pwr is 2.5. After the shake ends, one extra pass
	 * recentres the camera.
	 */
	public void shakeScreen(){
		if(rumbleT > 0){
			float pwr = rumblePower*(rumbleT/totalRumbleT);
			cam.position.x = 240+ (gen.nextFloat()-0.5f)*2*pwr;
			cam.position.y = 400 + (gen.nextFloat()-0.5f)*2*pwr;
			cam.update();
			batch.setProjectionMatrix(cam.combined);
			rumbleT -= delta;
			if(rumbleT <= 0) resetScreen = true;
		}else if(resetScreen){
			resetScreen = false;
			cam.position.x = 240;
			cam.position.y = 400;
			cam.update();
			batch.setProjectionMatrix(cam.combined);
		}
	}
	
	public void rumbleScreen(float time, float pwr){
		// A new shake shorter than the time remaining is ignored; a longer one replaces both power
		// and duration.
		if(time < rumbleT) return;
		rumblePower = pwr;
		totalRumbleT = time;
		rumbleT = time;
	}
	
	public void renderCustomAd(){
		batch.setColor(1,1,1,1);
		batch.draw(assets.blackR,0,0,480,800);
		batch.draw(downloader.customAdR, 40, 88, assets.w(downloader.customAdR)*1.6f, assets.h(downloader.customAdR)*1.6f);
		if(justTouched){
			// Accepting records the package, adds 1000 coins and opens the store page.
			if(customAdRect.contains(x, y) && !customAdCircle.contains(x, y)){
				prefs.putBoolean(downloader.packageName, true);
				rendergame.coins += 1000;
				displayCustom = false;
				downloader.dispose();
				communicator.openURL("market://details?id=" + downloader.packageName);
			} else if(customAdCircle.contains(x, y)) {
				displayCustom = false;
				downloader.dispose();
			}
		}
	}
	
	public void showDownloadPrompt(){
		// The downloader is released before the dialog; choosing yes gives the same reward as
		// tapping the image.
		downloader.dispose();
		communicator.confirm(new ConfirmInterface(){
			public void yes(){
				prefs.putBoolean(downloader.packageName, true);
				rendergame.coins += 1000;
				communicator.openURL("market://details?id=" + downloader.packageName);
			}
			public void no(){}
		},downloader.promoText);
	}
	
	// 0 = image, 1 = package, 2 = promo text
	public void customAdLoaded(int type){
		// Each call sets one readiness flag, and other values do nothing.
		if(type == 0) customImageReady = true;
		else if(type == 1) customPackageReady = true;
		else if(type == 2) customTextReady = true;
	}
	
	public void resize(int width, int height){}
    public void pause(){
    	// Before loading finishes, nothing is saved.
    	if(state != STATE_LOADING){
        	rendergame.saveData();
        	if (assets.music.isPlaying()){assets.music.pause();}
        	if(rendergame.notificationsOn) rendergame.bars.setNotification();
        	// An open promotion is closed and its downloader released.
        	if(downloader != null) {downloader.dispose();displayCustom = false;}
    	}
    }
    public void resume(){
    	// Back and menu key catching is set again on resume, just as create sets it at startup.
    	Gdx.input.setCatchBackKey(true);
    	Gdx.input.setCatchMenuKey(true);
    	communicator.cancelNotification();
    	rendergame.bars.load();
    }
    public void dispose(){
    	assets.dispose();
    	batch.dispose();
    }
}

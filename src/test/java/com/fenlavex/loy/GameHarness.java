/*
 * Stands in for the libGDX backend so a Game can be driven from JUnit on one thread. The
 * constructor builds stubbed GL, graphics and input whose answers read this harness's own fields,
 * points the Gdx statics at them, then creates the game. Tests change those fields through press,
 * moveTo, release and back, and each of these ends by rendering a frame. A frame first runs
 * whatever postRunnable queued, then renders, then clears the one-frame touch and drag state.
 * Because Gdx is global, install must run again before switching between harnesses.
 */
package com.fenlavex.loy;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs Game frame by frame on the test thread: libGDX's headless files, preferences, net and
 * audio, a stand-in GL that compiles every shader, a fixed frame time, and a finger that touches
 * at 480x800 coordinates. The Communicator records what the game asked of the platform.
 */
class GameHarness implements Application {
	static {
		// libGDX 1.3.1 ships its native library for x86 only; on Arm a small stand-in for it, built
		// by the build's arm profile from src/test/c, is loaded instead (loy.natives picks it on x86).
		String arch = System.getProperty("os.arch");
		// An explicit loy.natives property always wins; without it, Arm architectures default to
		// the locally built library path and every other architecture gets the empty string, which
		// selects the stock loader on the next line.
		String lib = System.getProperty("loy.natives", arch.contains("aarch64") || arch.contains("arm") ? "target/gdx131/libgdx131.so" : "");
		if(lib.isEmpty()) GdxNativesLoader.load();
		else{
			// Set before System.load so that any later GdxNativesLoader.load call does nothing and
			// the library already in the process is used.
			GdxNativesLoader.disableNativesLoading = true;
			System.load(new File(lib).getAbsolutePath());
		}
	}

	final Game game;
	final Host communicator = new Host();
	final Preferences prefs;
	final File prefsFile;
	/**
	 * Filled by postRunnable, possibly from other threads, and drained at the start of each frame;
	 * every access synchronizes on the list itself.
	 */
	final List<Runnable> runnables = new ArrayList<Runnable>();
	final Input input;
	final Graphics graphics;
	final GL20 gl;
	final Audio audio = new MockAudio();
	final Files files = new HeadlessFiles();
	final Net net = new HeadlessNet();

	/**
	 * The finger position is in the 480x800 space with y up, and the input stub flips it to screen
	 * rows as 800 - y. delta is the fixed frame time that both delta-time queries report, so at
	 * 1/30 s thirty frames make one second of game time.
	 */
	float x, y, dx, dy, delta = 1/30f;
	/**
	 * justTouched, dx and dy last one frame, because frame resets them after rendering; exited
	 * only records that the game called exit.
	 */
	boolean touched, justTouched, back, exited;
	/** Where the game sends touch events, as the backend does before each frame. */
	InputProcessor processor;
	/** What the finger types when the game asks for text; null cancels. */
	String typed = "Bob";

	/**
	 * Each default harness gets a fresh temporary prefs file, so tests never share saves.
	 */
	GameHarness(){this(newPrefsFile());}

	/** A harness over the saves of an earlier one, as when the game is started again. */
	GameHarness(File prefsFile){
		this.prefsFile = prefsFile;
		prefs = new HeadlessPreferences(new FileHandle(prefsFile));
		// Stub-only mocks keep no invocation history, so the many GL calls of a long run do not
		// pile up; unstubbed GL methods return zero or null.
		gl = mock(GL20.class, withSettings().stubOnly());
		// Writing 1 into the status buffer makes every shader compile report success, and the next
		// line does the same for every program link, so the game's shader setup goes on as it
		// would on a device.
		doAnswer(inv -> {((IntBuffer)inv.getArgument(2)).put(0, 1); return null;}).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
		doAnswer(inv -> {((IntBuffer)inv.getArgument(2)).put(0, 1); return null;}).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
		// Non-zero handles are returned because 0 is the GL name for no object.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		graphics = mock(Graphics.class, withSettings().stubOnly());
		when(graphics.getWidth()).thenReturn(480);
		when(graphics.getHeight()).thenReturn(800);
		when(graphics.getGL20()).thenReturn(gl);
		// These answers read the field on every call, so a change to delta or to the finger
		// between frames takes effect at once.
		when(graphics.getDeltaTime()).thenAnswer(inv -> delta);
		when(graphics.getRawDeltaTime()).thenAnswer(inv -> delta);
		input = mock(Input.class, withSettings().stubOnly());
		when(input.getX()).thenAnswer(inv -> (int)x);
		// For example, a finger at y 700, near the top, reads as screen row 100.
		when(input.getY()).thenAnswer(inv -> (int)(800 - y));
		when(input.getX(anyInt())).thenAnswer(inv -> (int)x);
		when(input.getY(anyInt())).thenAnswer(inv -> (int)(800 - y));
		when(input.isTouched()).thenAnswer(inv -> touched);
		when(input.getDeltaX()).thenAnswer(inv -> (int)dx);
		when(input.getDeltaY()).thenAnswer(inv -> (int)dy);
		// Only pointer 0 can ever be down.
		when(input.isTouched(anyInt())).thenAnswer(inv -> touched && (int)inv.getArgument(0) == 0);
		when(input.justTouched()).thenAnswer(inv -> justTouched);
		// The back key is the only key that can report pressed.
		when(input.isKeyPressed(anyInt())).thenAnswer(inv -> back && (int)inv.getArgument(0) == Input.Keys.BACK);
		// The answer is not given at once. It is posted and runs at the start of the next frame,
		// so the game sees the typed text, or a cancel when typed is null, one frame later.
		doAnswer(inv -> {
			final Input.TextInputListener listener = inv.getArgument(0);
			postRunnable(() -> {if(typed != null) listener.input(typed); else listener.canceled();});
			return null;
		}).when(input).getTextInput(any(), any(), any());
		// The game's processor is kept so that press, moveTo and release can also send it events.
		doAnswer(inv -> {processor = inv.getArgument(0); return null;}).when(input).setInputProcessor(any());
		// install runs before the Game is built, so its constructor and create already see this
		// harness's modules.
		install();
		game = new Game(communicator);
		game.create();
	}

	static File newPrefsFile(){
		try{
			// Each call creates a new temporary directory, and the checked IOException is rethrown
			// unchecked.
			return new File(java.nio.file.Files.createTempDirectory("loy").toFile(), "loy");
		}catch(java.io.IOException e){throw new RuntimeException(e);}
	}

	/** Points Gdx at this harness, so several can take turns. */
	void install(){
		Gdx.app = this;
		Gdx.graphics = graphics;
		Gdx.gl = gl;
		Gdx.gl20 = gl;
		Gdx.input = input;
		Gdx.audio = audio;
		Gdx.files = files;
		Gdx.net = net;
	}

	/** One frame: what was posted to the render thread, then the game. */
	GameHarness frame(){
		List<Runnable> posted;
		// The queue is copied and cleared under the lock and run outside it, so a runnable that
		// posts another lands in the next frame instead of changing the list being walked.
		synchronized(runnables){
			posted = new ArrayList<Runnable>(runnables);
			runnables.clear();
		}
		for(Runnable r : posted) r.run();
		game.render();
		// The reset comes after render, so the game sees justTouched and the drag deltas for
		// exactly one render.
		justTouched = false;
		dx = dy = 0;
		return this;
	}

	GameHarness frames(int n){
		for(int i = 0; i < n; i++) frame();
		return this;
	}

	/** Frames for the given seconds of game time. */
	GameHarness seconds(float s){return frames((int)Math.ceil(s/delta));}

	/** Renders until loading is done and the rooms run. */
	GameHarness loaded(){
		// After each frame that leaves the game still loading, the loop sleeps 2 ms, so it waits
		// at least about four seconds in all before the assertion fails.
		for(int i = 0; i < 2000 && game.state != Game.STATE_RUNNING; i++){
			frame();
			if(game.state != Game.STATE_RUNNING) sleep();
		}
		if(game.state != Game.STATE_RUNNING) throw new AssertionError("the game did not finish loading");
		// One more frame runs so that a full frame in the running state has rendered before the
		// test continues.
		return frame();
	}

	/** A first run: hatches the egg and names the pet, then waits out the hatching. */
	GameHarness hatched(){
		loaded();
		// Each tap on the middle of the screen is followed by 1.5 s of frames; the name prompt is
		// answered with typed on the frame after it is asked.
		for(int i = 0; i < 4; i++) tap(240, 400).seconds(1.5f);
		return seconds(4);
	}

	/** Touches down at (x, y) in the 480x800 space for one frame and lifts. */
	GameHarness tap(float x, float y){
		press(x, y);
		return release();
	}

	GameHarness press(float x, float y){
		this.x = x;
		this.y = y;
		touched = true;
		justTouched = true;
		// The game gets the touch both ways: through the polled input state and as a processor
		// event in screen coordinates.
		if(processor != null) processor.touchDown((int)x, (int)(800 - y), 0, 0);
		return frame();
	}

	/** Drags the finger to (x, y); for that frame the input reports the move, in screen pixels (y down). */
	GameHarness moveTo(float x, float y){
		// dx grows to the right, and dy is old y minus new y, so a move upward gives a negative dy
		// as screen rows count down. For example, (200, 400) to (260, 450) gives dx 60 and dy -50.
		dx = x - this.x;
		dy = this.y - y;
		this.x = x;
		this.y = y;
		if(processor != null) processor.touchDragged((int)x, (int)(800 - y), 0);
		return frame();
	}

	GameHarness release(){
		touched = false;
		if(processor != null) processor.touchUp((int)x, (int)(800 - y), 0, 0);
		return frame();
	}

	/** Holds the back key for a frame. */
	GameHarness back(){
		// The key is held for one frame and released for the next, so the game sees a single
		// press.
		back = true;
		frame();
		back = false;
		return frame();
	}

	private static void sleep(){
		try{Thread.sleep(2);}catch(InterruptedException e){}
	}

	public ApplicationListener getApplicationListener(){return game;}
	public Graphics getGraphics(){return graphics;}
	public Audio getAudio(){return audio;}
	public Input getInput(){return input;}
	public Files getFiles(){return files;}
	public Net getNet(){return net;}
	public void log(String tag, String message){}
	public void log(String tag, String message, Throwable exception){}
	/**
	 * Only errors are printed; log and debug output is dropped.
	 */
	public void error(String tag, String message){System.err.println(tag + ": " + message);}
	public void error(String tag, String message, Throwable exception){System.err.println(tag + ": " + message + " " + exception);}
	public void debug(String tag, String message){}
	public void debug(String tag, String message, Throwable exception){}
	public void setLogLevel(int logLevel){}
	public int getLogLevel(){return LOG_ERROR;}
	public ApplicationType getType(){return ApplicationType.HeadlessDesktop;}
	public int getVersion(){return 0;}
	public long getJavaHeap(){return 0;}
	public long getNativeHeap(){return 0;}
	/**
	 * Every name gets the same store backed by prefsFile, so a harness built on that file sees
	 * whatever an earlier one flushed.
	 */
	public Preferences getPreferences(String name){return prefs;}
	public Clipboard getClipboard(){return null;}
	/**
	 * This may be called from any thread; frame drains the queue.
	 */
	public void postRunnable(Runnable runnable){synchronized(runnables){runnables.add(runnable);}}
	public void exit(){exited = true;}
	public void addLifecycleListener(LifecycleListener listener){}
	public void removeLifecycleListener(LifecycleListener listener){}

	/** The platform as the game sees it: records each call and answers prompts when told. */
	static class Host implements Communicator {
		/**
		 * Each platform call is appended as its method name followed by its arguments joined by
		 * spaces, which the tests compare as whole strings or as prefixes.
		 */
		final List<String> calls = new ArrayList<String>();
		ConfirmInterface confirmer;
		String question;
		boolean videoReady = true, videoCompleted;

		/**
		 * The pending prompt is cleared before its callback runs, so a confirm made inside the
		 * callback is kept. yes and no throw a NullPointerException when nothing is pending.
		 */
		void yes(){ConfirmInterface c = confirmer; confirmer = null; c.yes();}
		void no(){ConfirmInterface c = confirmer; confirmer = null; c.no();}
		boolean asked(String prefix){
			for(String c : calls) if(c.startsWith(prefix)) return true;
			return false;
		}

		public void compress(){calls.add("compress");}
		public void openURL(String url){calls.add("openURL " + url);}
		public void setNotification(String title, String text, int minutes, int type){calls.add("setNotification " + type + " " + minutes + " " + title + " " + text);}
		public void cancelNotification(){calls.add("cancelNotification");}
		public void confirm(ConfirmInterface confirmer, String question){
			calls.add("confirm " + question);
			this.confirmer = confirmer;
			this.question = question;
		}
		public void setOrientation(boolean vertical){calls.add("setOrientation " + vertical);}
		public String getPackage(){return "com.fenlavex.loy.android";}
		public void share(){calls.add("share");}
		public String getLanguage(){return "en";}
		/**
		 * Showing an ad marks it completed at once, and wasRewardedForAdView clears the mark, so
		 * each ad shown can be rewarded once.
		 */
		public void showVideoAd(){calls.add("showVideoAd"); videoCompleted = true;}
		public boolean isVideoAdReady(){return videoReady;}
		public boolean completedAdView(){return videoCompleted;}
		public void wasRewardedForAdView(){videoCompleted = false;}
		public void showInterstitial(){calls.add("showInterstitial");}
	}
}

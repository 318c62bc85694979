/*
 * Drives the whole game through GameHarness taps and frames to check the extras: the voice
 * recorder, the screenshot share, video and interstitial ads, the house ad and the pumpkin bonus.
 * Audio is replaced by Mockito mocks assigned to Gdx.audio, and the screenshot capture is watched
 * through a spy on RenderGame. The house ad is served from a loopback HttpServer that stopServer
 * shuts after each test. Taps use the 480x800 virtual coordinates, so each position only works for
 * the screen that is open at that moment.
 */
package com.fenlavex.loy;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

public class ExtrasTest {
	HttpServer server;
	/**
	 * The server handler reads this on every request, so houseAd can switch the image on or off
	 * without restarting the server.
	 */
	boolean adImage;

	@After
	public void stopServer(){
		if(server != null) server.stop(0);
	}

	/** Opens the right-hand menu of a hatched pet's games room. */
	static GameHarness menuOpen(){
		return new GameHarness().hatched().tap(430, 50).seconds(1);
	}

	@Test
	public void voiceRecorderPlaysFourSecondsBackAnOctaveUp() throws Exception{
		GameHarness h = menuOpen();
		// Four seconds at 44100 samples a second. The mock fills the game's buffer with i*7 and
		// keeps a copy to compare against.
		final short[] recorded = new short[4*44100];
		final AtomicReference<short[]> played = new AtomicReference<short[]>();
		AudioRecorder recorder = mock(AudioRecorder.class);
		doAnswer(inv -> {
			short[] s = inv.getArgument(0);
			for(int i = 0; i < (int)inv.getArgument(2); i++) s[i] = recorded[i] = (short)(i*7);
			return null;
		}).when(recorder).read(any(short[].class), anyInt(), anyInt());
		AudioDevice device = mock(AudioDevice.class);
		doAnswer(inv -> {
			int offset = inv.getArgument(1);
			// Keeps only the samples actually written, from offset for the given length.
			played.set(Arrays.copyOfRange((short[])inv.getArgument(0), offset, offset + (int)inv.getArgument(2)));
			return null;
		}).when(device).writeSamples(any(short[].class), anyInt(), anyInt());
		Audio audio = mock(Audio.class);
		// Only the exact 44100 Hz mono requests are stubbed; any other format would get null from
		// the mock.
		when(audio.newAudioRecorder(44100, true)).thenReturn(recorder);
		when(audio.newAudioDevice(44100, true)).thenReturn(device);
		Gdx.audio = audio;
		h.tap(431, 342);
		// Polls up to 1000 frames, 2 ms apart, until musicVolume leaves 0, and the checks below
		// follow that.
		for(int i = 0; i < 1000 && h.game.musicVolume == 0; i++){h.frame(); Thread.sleep(2);}
		verify(recorder).read(any(short[].class), eq(0), eq(4*44100));
		short[] out = played.get();
		assertEquals(2*44100, out.length);
		// Every second sample is kept, so 4 s of input plays as 2 s: out[1] is recorded[2], out[2]
		// is recorded[4].
		for(int i = 0; i < out.length; i++) assertEquals(recorded[2*i], out[i]);
		verify(recorder).dispose();
		verify(device).dispose();
		assertEquals(0.4f, h.game.musicVolume, 0);
	}

	@Test
	public void voiceRecorderWithoutMicrophoneBringsTheMusicBack(){
		GameHarness h = menuOpen();
		Audio audio = mock(Audio.class);
		// Recorder creation throws, so the test checks that the music volume is restored even
		// then.
		when(audio.newAudioRecorder(anyInt(), anyBoolean())).thenThrow(new GdxRuntimeException("no microphone"));
		Gdx.audio = audio;
		h.tap(431, 342).seconds(1);
		assertEquals(0.4f, h.game.musicVolume, 0);
	}

	@Test
	public void kitchenShelfSavesAScreenshotForSharing(){
		GameHarness h = new GameHarness().hatched();
		// This is where DesktopLauncher.share points, and the finally block only deletes the file
		// and folder if the test made them.
		File shot = new File(System.getProperty("user.home"), "loy_pet/loy_hd.png");
		boolean dirExisted = shot.getParentFile().exists(), existed = shot.exists();
		try{
			h.tap(240, 50).seconds(1.5f);
			// The screenshot's pixels are let go once written.
			RenderGame g = h.game.rendergame = spy(h.game.rendergame);
			final AtomicReference<Pixmap> pixels = new AtomicReference<Pixmap>();
			// Captures the Pixmap the real method returns, so the test can check afterwards that
			// it was disposed.
			doAnswer(inv -> {pixels.set((Pixmap)inv.callRealMethod()); return pixels.get();}).when(g).getScreenshot(anyInt(), anyInt(), anyInt(), anyInt(), anyBoolean());
			h.tap(240, 572);
			// Disposing again throws, which shows the game already disposed it.
			assertThrows(GdxRuntimeException.class, pixels.get()::dispose);
			assertTrue(h.communicator.calls.contains("compress"));
			Pixmap p = new Pixmap(new FileHandle(shot));
			assertEquals(480, p.getWidth());
			assertEquals(680, p.getHeight());
			p.dispose();
		}finally{
			if(!existed) shot.delete();
			if(!dirExisted) shot.getParentFile().delete();
		}
	}

	@Test
	public void tvVideoAdRewardsAHundredCoinsAfterAFullView(){
		GameHarness h = new GameHarness().hatched();
		// With no ad ready, the tap must not request one.
		h.communicator.videoReady = false;
		h.seconds(1.1f).tap(360, 572);
		assertFalse(h.communicator.asked("showVideoAd"));
		h.communicator.videoReady = true;
		int coins = h.game.rendergame.coins;
		h.seconds(1.1f).tap(360, 572).seconds(1.5f);
		assertTrue(h.communicator.asked("showVideoAd"));
		assertEquals(coins + 100, h.game.rendergame.coins);
	}

	@Test
	public void interstitialOnLeavingAScreenAtMostEvery200s(){
		GameHarness h = menuOpen();
		// A fixed 0.04 s frame makes every wait a whole number of frames.
		h.delta = 0.04f;
		int[] shown = new int[3];
		for(int i = 0; i < 3; i++){
			// The expected counts of 0, 1, 1 mean the first exit shows no interstitial, the exit
			// after the 30 s wait shows one, and the third, right after it, shows none.
			h.seconds(i == 1 ? 30 : 0).tap(431, 432).back().seconds(0.6f);
			assertFalse(h.game.rendergame.merchant.active);
			shown[i] = (int)h.communicator.calls.stream().filter("showInterstitial"::equals).count();
		}
		assertArrayEquals(new int[]{0, 1, 1}, shown);
		// adTimer must be within 2 of ADS_CD.
		assertEquals(RenderGame.ADS_CD, h.game.rendergame.adTimer, 2);
	}

	/** Serves stubs/housead on loopback (ad.png only with adImage) and starts a game on it. */
	GameHarness houseAd(boolean image) throws Exception{
		adImage = image;
		if(server == null){
			// Port 0 lets the system pick a free port, which is read back below for the property.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", x -> {
				File f = new File("stubs/housead", x.getRequestURI().getPath());
				// Missing files, and ad.png while adImage is false, get a 404 with no body (length
				// -1).
				byte[] b = f.isFile() && (adImage || !f.getName().equals("ad.png")) ? Files.readAllBytes(f.toPath()) : null;
				x.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
				if(b != null) x.getResponseBody().write(b);
				x.close();
			});
			server.start();
		}
		// Downloader reads the property in its constructor, so it is set only while GameHarness is
		// created and cleared even if that throws.
		System.setProperty("loy.adserver", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		GameHarness h;
		try{h = new GameHarness();}
		finally{System.clearProperty("loy.adserver");}
		Downloader d = h.game.downloader;
		// Waits, for at most about 1000 frames, until every expected piece has arrived.
		for(int i = 0; i < 1000 && (d.packageName == null || d.promoText == null || image && d.customAdR == null); i++){h.frame(); Thread.sleep(2);}
		return h.loaded().seconds(4.2f);
	}

	@Test
	public void houseAdTapGivesCoinsAndTheStorePage() throws Exception{
		GameHarness h = houseAd(true).tap(240, 400);
		// Compared with the 200 left after closing the ad, the tap adds 1000 coins.
		assertEquals(1200, h.game.rendergame.coins);
		assertTrue(h.communicator.calls.contains("openURL market://details?id=com.fenlavex.housead"));
		assertTrue(h.prefs.getBoolean("com.fenlavex.housead"));
	}

	@Test
	public void houseAdCircleClosesAndWithoutImageTheTextAsks() throws Exception{
		// The first tap hits the close circle, and the tap at the centre that follows must then
		// give nothing.
		GameHarness h = houseAd(true).tap(397, 681).tap(240, 400);
		assertEquals(200, h.game.rendergame.coins);
		assertFalse(h.communicator.asked("openURL"));
		h = houseAd(false);
		// Without an image, the promo text is asked through confirm, and answering yes gives the
		// same coins and store page as a tap.
		assertEquals("Try our other game and get 1000 coins!", h.communicator.question);
		h.communicator.yes();
		assertEquals(1200, h.game.rendergame.coins);
		assertTrue(h.communicator.calls.contains("openURL market://details?id=com.fenlavex.housead"));
	}

	@Test
	public void pumpkinGivesAHundredCoinsOnce(){
		GameHarness h = new GameHarness().hatched();
		RenderGame g = h.game.rendergame;
		g.pumpkin = true;
		int coins = g.coins;
		// The second tap checks that the reward is not given again.
		h.tap(185, 217).tap(185, 217);
		assertFalse(g.pumpkin);
		assertEquals(coins + 100, g.coins);
	}
}

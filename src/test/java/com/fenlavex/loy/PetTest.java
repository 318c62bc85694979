/*
 * Plays the pet's own screens through the harness. saved and needs write string saves to a fresh
 * file before the game starts, so tests can begin from chosen bars, clocks and food stock. Where a
 * check needs to see drawing or sound, the test swaps a mock into the game's font, batch, music or
 * sound field after start-up. The Host's last recorded call shows which reminder, prompt or link
 * the game asked for.
 */
package com.fenlavex.loy;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.io.File;

import org.junit.Test;

/** The pet's own jobs: hatching, touch, rooms, needs, food, sleep, settings, saving. */
public class PetTest {
	/** A game started over saves holding the given keys and values. */
	static GameHarness saved(String... kv){
		File f = GameHarness.newPrefsFile();
		Preferences p = new HeadlessPreferences(new FileHandle(f));
		// Values are stored as strings and flushed, so the new harness reads them from the file.
		for(int i = 0; i < kv.length; i += 2) p.putString(kv[i], kv[i+1]);
		p.flush();
		return new GameHarness(f);
	}

	/** Saved needs as of this minute, then the given keys. */
	static GameHarness needs(String hunger, String energy, String... kv){
		// initiate_time is in minutes since the epoch, so this save says the needs were last
		// updated now.
		String[] all = {"initiate_time", "" + System.currentTimeMillis()/60000, "hunger", hunger, "energy", energy, "fun", "0.6"};
		String[] both = java.util.Arrays.copyOf(all, all.length + kv.length);
		System.arraycopy(kv, 0, both, all.length, kv.length);
		return saved(both);
	}

	String last(GameHarness h){return h.communicator.calls.get(h.communicator.calls.size() - 1);}

	@Test
	public void hatchingAsksANameAndThePencilRenames(){
		GameHarness h = new GameHarness().loaded();
		RenderGame g = h.game.rendergame;
		// The assertions below expect the saved name cut to its first ten characters.
		h.typed = "Bartholomew";
		for(int i = 0; i < 3; i++) h.tap(240, 400).seconds(1.5f);
		assertTrue(g.loy.egg);
		h.tap(240, 400);
		assertFalse(g.loy.egg);
		// The name stays empty until the posted text answer runs on a later frame.
		assertEquals("", g.name);
		h.seconds(4);
		assertEquals("Bartholome", g.name);
		assertEquals("Bartholome", h.prefs.getString("name"));
		h.typed = "Ann";
		h.tap(30, 767);
		// The font is mocked only after renaming, so the check sees exactly the name drawn on the
		// next frame.
		BitmapFont font = h.game.assets.font = mock(BitmapFont.class);
		h.frame();
		verify(font).drawWrapped(any(), eq("Ann"), eq(62f), eq(785f), eq(480f));
	}

	@Test
	public void tappingAndStrokingThePet(){
		GameHarness h = new GameHarness().hatched();
		Loy loy = h.game.rendergame.loy;
		Sound voice = h.game.assets.happyS = h.game.assets.yippieS = mock(Sound.class);
		int taps = 0;
		// The loop taps once a second until the pet jumps, giving up after 20 taps.
		do{
			h.seconds(1).tap(240, 400);
			taps++;
		}while(!loy.jumping && taps < 20);
		assertTrue(loy.jumpY > 0);
		assertTrue(loy.eating);
		// Both voice fields point to one mock, so this counts one sound for each tap, whichever
		// voice played.
		verify(voice, times(taps)).play();
		h.press(200, 400);
		while(loy.lidT <= 0.3f) h.frame();
		h.moveTo(260, 400);
		assertTrue(loy.lidT < 0.22f);
	}

	@Test
	public void tappingAStatusBarSlidesToItsRoom(){
		GameHarness h = new GameHarness().hatched();
		RenderGame g = h.game.rendergame;
		h.tap(240, 55).seconds(0.5f);
		assertEquals(RenderGame.FLOOR_GAMES, g.currentFloor);
		assertNotNull(h.game.assets.tmpFloorR);
		h.tap(336, 55).seconds(1);
		assertEquals(RenderGame.FLOOR_KITCHEN, g.currentFloor);
		h.tap(336, 55).seconds(1.5f);
		assertEquals(RenderGame.FLOOR_BEDROOM, g.currentFloor);
		h.tap(144, 55).seconds(1.5f);
		assertEquals(RenderGame.FLOOR_GAMES, g.currentFloor);
	}

	@Test
	public void needsFallWithRealMinutesShowInTheBarsAndPauseSetsAReminder(){
		GameHarness h = needs("0.65", "0.7", "mins_hunger", "17", "mins_energy", "27", "mins_fun", "19").loaded();
		StatusBars bars = h.game.rendergame.bars;
		h.seconds(61);
		// After 61 s of frames, each bar has dropped by exactly 0.05 from its saved value.
		assertEquals(0.6f, bars.hunger, 1e-4f);
		assertEquals(0.65f, bars.energy, 1e-4f);
		assertEquals(0.55f, bars.fun, 1e-4f);
		AssetLoader a = h.game.assets;
		SpriteBatch b = bars.batch = mock(SpriteBatch.class);
		h.frame();
		verify(b).draw(eq(a.barR), eq(197.5f), eq(21f), anyFloat(), eq(0f), anyFloat(), eq(a.h(a.barR)*bars.hunger + 4), anyFloat(), anyFloat(), eq(0f));
		h.game.pause();
		assertEquals("setNotification 0 216 Loy " + h.game.lang.notif_hunger, last(h));
	}

	@Test
	public void feedingPicksAMealWithTheArrowsAndDragsItToTheMouth(){
		GameHarness h = needs("0.2", "0.7", "foodArray0", "1", "foodArray2", "2").hatched();
		RenderGame g = h.game.rendergame;
		// The middle status bar slides to the kitchen.
		h.tap(240, 55).seconds(1.5f);
		assertEquals(0, g.currentFood);
		// Food 1 has no stock, so the right arrow skips from meal 0 to meal 2.
		h.tap(301, 186);
		assertEquals(2, g.currentFood);
		h.press(185, 217).moveTo(240, 250).moveTo(240, 290).release();
		// The meal raises hunger from 0.2 to 0.7 and leaves one of meal 2 in stock.
		assertEquals(0.7f, g.bars.hunger, 1e-4f);
		assertEquals(1, g.shop.foodArray[2]);
		assertTrue(g.loy.eating);
	}

	@Test
	public void lightOffInTheBedroomRestoresEnergyUnderSleepingZs(){
		GameHarness h = needs("0.65", "0.2").hatched();
		RenderGame g = h.game.rendergame;
		// The route is the bedroom bar, then the right-hand menu, then its light item.
		h.tap(336, 55).seconds(1.5f).tap(432, 55).seconds(1).tap(431, 342);
		assertFalse(g.lightOn);
		SpriteBatch pet = g.loy.batch = mock(SpriteBatch.class);
		float energy = g.bars.energy;
		h.seconds(2);
		// Two seconds of darkness add about 0.1 energy.
		assertEquals(energy + 0.1f, g.bars.energy, 0.01f);
		verify(pet, atLeastOnce()).draw(eq(h.game.assets.sleepyZR), anyFloat(), anyFloat(), anyFloat(), anyFloat());
		h.tap(240, 600);
		assertTrue(g.lightOn);
		clearInvocations(pet);
		energy = g.bars.energy;
		h.seconds(1);
		verify(pet, never()).draw(eq(h.game.assets.sleepyZR), anyFloat(), anyFloat(), anyFloat(), anyFloat());
		assertEquals(energy, g.bars.energy, 0);
	}

	@Test
	public void settingsToggleNotificationsMusicAndSoundAndRateOpensTheStore(){
		GameHarness h = new GameHarness().hatched();
		RenderGame g = h.game.rendergame;
		Music music = h.game.assets.activeMusic = mock(Music.class);
		when(music.isPlaying()).thenReturn(true);
		Sound click = h.game.assets.item_selectS = mock(Sound.class);
		h.tap(48, 55).seconds(1);
		h.tap(43, 162).tap(43, 252).tap(43, 342).tap(43, 432);
		assertFalse(g.notificationsOn || g.musicOn || g.soundOn);
		verify(music, atLeastOnce()).pause();
		// The rate link is built from the package that Host.getPackage returns.
		assertTrue(h.communicator.calls.contains("openURL market://details?id=com.fenlavex.loy.android"));
		h.tap(48, 55);
		verify(click, times(1)).play(0.5f);
		h.game.pause();
		// With notifications switched off, pausing sets no reminder.
		assertFalse(h.communicator.asked("setNotification"));
	}

	@Test
	public void savesOnPauseRestoresOnStartAndResumeAndAsksBeforeLeaving(){
		GameHarness first = new GameHarness().hatched();
		first.tap(336, 55).seconds(1.5f);
		first.game.pause();
		GameHarness h = new GameHarness(first.prefsFile).loaded();
		RenderGame g = h.game.rendergame;
		assertFalse(g.loy.egg);
		assertEquals("Bob", g.name);
		assertEquals(RenderGame.FLOOR_BEDROOM, g.currentFloor);
		float hunger = g.bars.hunger;
		h.game.pause();
		// 36 minutes pass while paused.
		h.prefs.putLong("initiate_time", h.prefs.getLong("initiate_time") - 36);
		h.game.resume();
		assertEquals("cancelNotification", last(h));
		assertEquals(hunger - 0.1f, g.bars.hunger, 1e-4f);
		h.back();
		assertEquals("confirm " + h.game.lang.exit, last(h));
		// Answering no keeps the game running; the second back and yes lead the game to call exit.
		h.communicator.no();
		h.seconds(1);
		assertFalse(h.exited);
		h.back();
		h.communicator.yes();
		assertTrue(h.exited);
	}

	@Test
	public void offlineMinutesWearTheNeedsDownWithinTheirBounds(){
		long now = System.currentTimeMillis()/60000;
		StatusBars bars = saved("initiate_time", "" + (now - 100), "hunger", "0.65", "energy", "0.7", "fun", "0.6", "mins_hunger", "10").game.rendergame.bars;
		// After 100 offline minutes, the bars fall by 0.3, 0.15 and 0.25 from their saved values.
		assertEquals(0.35f, bars.hunger, 1e-4f);
		assertEquals(0.55f, bars.energy, 1e-4f);
		assertEquals(0.35f, bars.fun, 1e-4f);
		bars = saved("initiate_time", "" + (now - 14400), "hunger", "0.65", "energy", "0.7", "fun", "0.6").game.rendergame.bars;
		// After 14400 minutes, all three bars are at zero and none goes below it.
		assertEquals(0, bars.hunger + bars.energy + bars.fun, 0);
	}

	@Test
	public void theReminderNamesTheNeedThatEmptiesFirstAndWaitsAtLeastTenMinutes(){
		GameHarness h = new GameHarness().hatched();
		StatusBars bars = h.game.rendergame.bars;
		Language lang = h.game.lang;
		bars.hunger = 1;
		bars.energy = 0.1f;
		bars.fun = 1;
		h.game.pause();
		// The reminder names the need that empties first and when. Energy at 0.1 gives type 3 in
		// 56 minutes, fun at 0.25 gives type 2 in 100 minutes, and hunger at 0 still waits 10
		// minutes.
		assertEquals("setNotification 3 56 Loy Bob" + lang.notif_energy, last(h));
		bars.energy = 1;
		bars.fun = 0.25f;
		h.game.pause();
		assertEquals("setNotification 2 100 Loy Bob" + lang.notif_fun, last(h));
		bars.hunger = 0;
		h.game.pause();
		assertEquals("setNotification 0 10 Loy Bob" + lang.notif_hunger, last(h));
	}

	@Test
	public void theLastMealEatenSelectsTheNextInStockThenNone(){
		GameHarness h = needs("0", "0.7", "foodArray0", "1", "foodArray2", "1").hatched();
		RenderGame g = h.game.rendergame;
		h.tap(240, 55).seconds(1.5f);
		// Eating the only meal 0 moves the selection on to meal 2, the one kind still in stock.
		h.press(185, 217).moveTo(240, 290).release();
		assertEquals(2, g.currentFood);
		assertEquals(1, g.foodAvailable);
		h.tap(301, 186);
		assertEquals(2, g.currentFood);
		h.seconds(1).press(185, 217).moveTo(240, 290).release();
		// With no meals left, the selection becomes -1; two meals have taken hunger from 0 to
		// full.
		assertEquals(-1, g.currentFood);
		assertEquals(1f, g.bars.hunger, 1e-4f);
		h.seconds(1).press(185, 217);
		// With nothing selected, a press on the plate starts no drag.
		assertFalse(g.movingFood);
	}
}

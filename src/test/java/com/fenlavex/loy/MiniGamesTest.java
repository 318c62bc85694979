/*
 * Checks every mini-game through the harness. menu names the pet and opens the mini-games menu,
 * play opens a game by its index and passes its instructions, and scored leaves game over and
 * checks that coins, fun and the saved record grew. Tests replace a game's gen with a Random that
 * gives fixed draws, so spawns are the same on every run.
 */
package com.fenlavex.loy;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class MiniGamesTest {
	/** The games in menu order, as their records are named in prefs. */
	static final String[] GAMES = {"bucket", "colorSwap", "platform", "timber", "swing", "colorPop", "pipe", "umbrella", "jelly", "symbol"};

	/** A named pet in the games room; the room menu's games item opens the mini-games menu. */
	static GameHarness menu(GameHarness h){
		h.prefs.putString("name", "Bob");
		h.loaded();
		// The first tap opens the room menu; after its 0.6 s slide, the second tap hits the games
		// item.
		h.tap(430, 55).seconds(.6f);
		h.tap(431, 252);
		assertTrue(h.game.rendergame.miniGames.active);
		return h;
	}

	/** Opens game ind by its page and slot, then passes its instructions with the play circle. */
	static void play(GameHarness h, int ind){
		MiniGames m = h.game.rendergame.miniGames;
		// Games sit six to a page, so game 8 is on page 1 in slot 2; the page arrow is tapped at
		// most twice.
		for(int i = 0; i < 2 && m.page != ind/6; i++) h.tap(307, 750);
		Rectangle r = new Rectangle[]{m.rect0, m.rect1, m.rect2, m.rect3, m.rect4, m.rect5}[ind%6];
		h.tap(r.x + r.width/2, r.y + r.height/2).seconds(1);
		assertTrue(active(m)[ind]);
		// Platform reads touches in its 800x480 view.
		if(ind == 2) h.tap(503*.6f, 75/.6f); else h.tap(328, 211);
		h.seconds(1);
	}

	static boolean[] active(MiniGames m){
		return new boolean[]{m.bucketGame.active, m.colorSwap.active, m.platform.active, m.timber.active, m.swing.active,
				m.colorPop.active, m.pipes.active, m.umbrella.active, m.jelly.active, m.symbol.active};
	}

	/** Leaves the game-over screen by its exit circle: the score went into coins, fun and the record. */
	static int scored(GameHarness h, AnimationState victory, int ind, int coins, float fun){
		assertNotNull("game over shows the victory animation", victory.getCurrent(0));
		h.seconds(.6f);
		assertTrue(victory.getCurrent(0).getTime() > 0);
		if(ind == 2) h.tap(296*.6f, 75/.6f); else h.tap(139, 211);
		RenderGame g = h.game.rendergame;
		assertFalse(g.miniGames.inMiniGame);
		assertFalse(active(g.miniGames)[ind]);
		int score = h.prefs.getInteger(GAMES[ind] + "_record");
		assertTrue(score > 0);
		assertEquals(coins + score, g.coins);
		assertTrue(g.bars.fun > fun);
		return score;
	}

	static boolean over(AnimationState victory){return victory.getCurrent(0) != null;}

	/** A Random whose every draw is the given one. */
	static Random fixed(final int i, final float f){
		return new Random(){
			public int nextInt(int n){return i;}
			public float nextFloat(){return f;}
		};
	}

	@Test
	public void everyGameOpensFromTheMenuAndTheBackKeyLeavesIt(){
		GameHarness h = menu(new GameHarness());
		MiniGames m = h.game.rendergame.miniGames;
		// Where each game takes a touch: a bucket lane, a tile, the jump button, a side of the
		// trunk, anywhere, a tile, a pipe, a held finger, a jelly, a candy.
		float[][] touch = {{60, 70}, {80, 630}, {54*.6f, 162/.6f}, {120, 400}, {240, 600}, {60, 690}, {180, 660}, {240, 400}, {40, 40}, {80, 400}};
		for(int ind = 0; ind < GAMES.length; ind++){
			play(h, ind);
			boolean[] only = new boolean[GAMES.length];
			only[ind] = true;
			assertArrayEquals(GAMES[ind], only, active(m));
			// The platform game is the only one that turns the screen to landscape, and leaving it
			// turns it back.
			if(ind == 2) assertEquals("setOrientation false", h.communicator.calls.get(h.communicator.calls.size()-1));
			// The finger is held for five frames, so each game handles a press, a hold and a
			// release before back.
			h.press(touch[ind][0], touch[ind][1]).frames(5).release();
			h.back();
			assertFalse(GAMES[ind], m.inMiniGame);
			assertArrayEquals(new boolean[GAMES.length], active(m));
			assertTrue(m.active);
			if(ind == 2) assertEquals("setOrientation true", h.communicator.calls.get(h.communicator.calls.size()-1));
		}
		// Leaving a game with back never asks for confirmation.
		assertFalse(h.communicator.asked("confirm"));
		h.tap(440, 760);
		assertFalse(m.active || h.game.rendergame.miniGame);
	}

	@Test
	public void bucketScoresAPetInItsBucketAndEndsOnAWrongOne(){
		GameHarness h = menu(new GameHarness());
		BucketGame b = h.game.rendergame.miniGames.bucketGame;
		// Each spawn is one pet of colour 0 in lane 0, 2.05 s apart.
		b.gen = fixed(0, .9f);
		int coins = h.game.rendergame.coins;
		float fun = h.game.rendergame.bars.fun;
		play(h, 0);
		h.seconds(3.2f);
		assertFalse(over(b.victoryState));
		// The two taps choose lanes at x 60 and x 180.
		h.tap(60, 70).tap(180, 70);
		h.seconds(2.5f);
		assertEquals(5, scored(h, b.victoryState, 0, coins, fun));
	}

	@Test
	public void colorSwapSolvedEndsWithTheBonus(){
		GameHarness h = menu(new GameHarness());
		ColorSwap s = h.game.rendergame.miniGames.colorSwap;
		int coins = h.game.rendergame.coins;
		float fun = h.game.rendergame.bars.fun;
		play(h, 1);
		// Tile 11 belongs top left, then down to tile 0 bottom right.
		for(int i = 0; i < 12; i++){
			// Tile 11 - i belongs in cell i. When it sits elsewhere, at j, tapping cell i and then
			// cell j swaps them. Cells are 160 by 180 with row 0 at the top, so cell 0 is tapped
			// at (80, 630) and cell 11 at (400, 90).
			int j = s.grid.indexOf(11-i, false);
			if(j != i) h.tap(i%3*160+80, (3-i/3)*180+90).tap(j%3*160+80, (3-j/3)*180+90);
		}
		assertEquals(150, scored(h, s.victoryState, 1, coins, fun));
	}

	@Test
	public void platformRunsInLandscapeUntilAnObstacleHits(){
		GameHarness h = menu(new GameHarness());
		Platform p = h.game.rendergame.miniGames.platform;
		int coins = h.game.rendergame.coins;
		float fun = h.game.rendergame.bars.fun;
		play(h, 2);
		for(int i = 0; i < 300 && !over(p.victoryState); i++) h.frame();
		scored(h, p.victoryState, 2, coins, fun);
		assertEquals("setOrientation true", h.communicator.calls.get(h.communicator.calls.size()-1));
	}

	@Test
	public void swingScoresAPassedPairAndEndsOnAPipe(){
		GameHarness h = menu(new GameHarness());
		Swing s = h.game.rendergame.miniGames.swing;
		// Every gap spans x 135 to 335.
		s.gen = fixed(0, .5f);
		int coins = h.game.rendergame.coins;
		float fun = h.game.rendergame.bars.fun;
		play(h, 4);
		// Turning every other frame keeps the bubble at the middle while the first pair passes.
		for(int i = 0; i < 80; i++) h.tap(240, 600);
		assertFalse(over(s.victoryState));
		for(int i = 0; i < 300 && !over(s.victoryState); i++) h.frame();
		assertEquals(10, scored(h, s.victoryState, 4, coins, fun));
	}

	@Test
	public void colorPopEndsWhenTheBoardIsClearedOrTheClockRunsOut(){
		GameHarness h = menu(new GameHarness());
		ColorPop c = h.game.rendergame.miniGames.colorPop;
		int coins = h.game.rendergame.coins;
		float fun = h.game.rendergame.bars.fun;
		// A board of colours 0 to 3 and a first target colour 4, which it lacks; then 0 to 3 again.
		c.gen = new Random(){
			int n;
			// The comparison uses n before it is incremented, so the 25th draw is 4. Every other
			// draw is the new n modulo 4: the first 24 draws run 1, 2, 3, 0 in turn.
			public int nextInt(int bound){return n++ == 24 ? 4 : n%4;}
		};
		play(h, 5);
		// Each run of 24 taps visits all 24 cells: four columns 120 wide and six rows 95 high,
		// from the top down. Up to 15 runs give the board time to clear.
		for(int i = 0; i < 24*15 && !over(c.victoryState); i++) h.tap(i%4*120+60, 168+(5-i%24/4)*95+47);
		assertEquals("the board is cleared", 170, scored(h, c.victoryState, 5, coins, fun));
	}

	@Test
	public void pipesSolvedEndsTheRound(){
		GameHarness h = menu(new GameHarness());
		Pipes p = h.game.rendergame.miniGames.pipes;
		int coins = h.game.rendergame.coins;
		float fun = h.game.rendergame.bars.fun;
		play(h, 6);
		int map = 0;
		while(!Arrays.equals(p.mapType[map], 1, 23, p.pipeType, 1, 23)) map++;
		for(int i = 1; i < 23; i++){
			// Type 0 has four different rotations and the others two. The number of taps is (need
			// - current + turns) % turns; for example, need 1 from current 3 on type 0 takes (1 -
			// 3 + 4) % 4 = 2 taps. A need of -1 means any rotation will do.
			int need = p.mapRotation[map][i], turns = p.pipeType[i] == 0 ? 4 : 2;
			if(need > -1) for(int n = (need - p.pipeRotation[i] + turns) % turns; n > 0; n--) h.tap(i%4*120+60, (5-i/4)*120+60);
		}
		assertEquals(150, scored(h, p.victoryState, 6, coins, fun));
	}

	@Test
	public void umbrellaScoresAPassedPairAndEndsOnAPipe(){
		GameHarness h = menu(new GameHarness());
		Umbrella u = h.game.rendergame.miniGames.umbrella;
		// Every pair opens at the same phase and speed.
		u.gen = fixed(0, .19f);
		int coins = h.game.rendergame.coins;
		float fun = h.game.rendergame.bars.fun;
		play(h, 7);
		for(int i = 0; i < 900 && !over(u.victoryState); i++) h.frame();
		assertEquals(10, scored(h, u.victoryState, 7, coins, fun));
	}

	@Test
	public void symbolScoresFoundCandiesUntilTheBarRunsOut(){
		GameHarness h = menu(new GameHarness());
		Symbol s = h.game.rendergame.miniGames.symbol;
		int coins = h.game.rendergame.coins;
		float fun = h.game.rendergame.bars.fun;
		play(h, 9);
		// Every cell of the board, top row first: the wrong ones cost nothing.
		for(int i = 0; i < 15; i++) h.tap(i%3*160+80, 152+s.yOffset+(4-i/3)*115+57);
		for(int i = 0; i < 150 && !over(s.victoryState); i++) h.frame();
		assertTrue(scored(h, s.victoryState, 9, coins, fun) >= 6);
	}

	@Test
	public void aRecordIsKeptOnlyWhenBeaten(){
		GameHarness h = new GameHarness();
		// With a record of 3 already saved, the first round's score of 1 must leave it unchanged,
		// and the second round's 5 must replace it.
		h.prefs.putInteger("timber_record", 3);
		menu(h);
		Timber t = h.game.rendergame.miniGames.timber;
		play(h, 3);
		TimberTest.chop(h, t);
		// 5.2 s lets the clock run out, 0.6 s lets the victory animation play, and the tap hits
		// the exit circle.
		h.seconds(5.2f).seconds(.6f).tap(139, 211);
		assertEquals(1, t.score);
		assertEquals(3, h.prefs.getInteger("timber_record"));
		play(h, 3);
		for(int i = 0; i < 5; i++) TimberTest.chop(h, t);
		h.seconds(5.2f).seconds(.6f).tap(139, 211);
		assertEquals(5, t.score);
		assertEquals(5, h.prefs.getInteger("timber_record"));
	}
}

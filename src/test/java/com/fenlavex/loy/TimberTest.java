/*
 * Plays the Timber minigame with taps at y 400, on x 120 or x 360. One test scores a single chop
 * and lets the clock end the game. The other chops until a branch is due on one side, then taps
 * that side to lose.
 */
package com.fenlavex.loy;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class TimberTest {
	/** Chops from the side the next branch down is not on. */
	static void chop(GameHarness h, Timber t){
		// When branch[1] is -1 this taps 360. When it is 0 or 1 it taps 120.
		h.tap(t.branch[1] == -1 ? 360 : 120, 400);
	}

	@Test
	public void aChopScoresAndDropsTheTrunkThenTheClockEndsTheGame(){
		GameHarness h = MiniGamesTest.menu(new GameHarness());
		Timber t = h.game.rendergame.miniGames.timber;
		int coins = h.game.rendergame.coins;
		float fun = h.game.rendergame.bars.fun;
		MiniGamesTest.play(h, 3);
		int[] trunk = t.branch.clone();
		chop(h, t);
		assertEquals(1, t.score);
		// A chop moves the trunk down one segment: the old branch[1..TREE-1] become the new
		// branch[0..TREE-2]. The new top segment is not checked.
		assertArrayEquals(Arrays.copyOfRange(trunk, 1, Timber.TREE), Arrays.copyOf(t.branch, Timber.TREE-1));
		assertEquals(4, t.debris.size);
		h.seconds(5.2f);
		assertEquals(1, MiniGamesTest.scored(h, t.victoryState, 3, coins, fun));
	}

	@Test
	public void aBranchComingDownOnTheAxeSideEndsTheGame(){
		GameHarness h = MiniGamesTest.menu(new GameHarness());
		Timber t = h.game.rendergame.miniGames.timber;
		MiniGamesTest.play(h, 3);
		// Chops at most 40 times while the next segment has no branch. The loop ends once
		// branch[1] is -1 or 1.
		for(int i = 0; i < 40 && t.branch[1] == 0; i++) chop(h, t);
		int side = t.branch[1], score = t.score;
		assertNotEquals(0, side);
		// Tapping the branch's own side ends the game: the branch still drops to branch[0], but
		// the score does not rise.
		h.tap(side == -1 ? 120 : 360, 400);
		assertTrue(MiniGamesTest.over(t.victoryState));
		assertEquals(side, t.branch[0]);
		assertEquals(score, t.score);
	}
}

/*
 * Drives the jelly mini-game on a fixed board. start opens the game and overwrites its board, and
 * swap taps two bottom-row cells. One test makes a swap that bursts a line and lets the clock end
 * the game; the other makes a swap that forms no line and is undone.
 */
package com.fenlavex.loy;

import static org.junit.Assert.*;

import org.junit.Test;

public class JellyTest {
	/**
	 * A board without lines: colours step by one along a row and by two up a column, but the
	 * bottom row reads 0 0 1 0 4 5.
	 */
	static Jelly start(GameHarness h){
		Jelly j = h.game.rendergame.miniGames.jelly;
		MiniGamesTest.play(h, 8);
		// Column c, row r gets (c + 2r) % 6; for example, column 4 of the bottom row gets 4. The
		// three assignments after the loop then set columns 1 to 3.
		for(int c = 0; c < Jelly.COLS; c++) for(int r = 0; r < Jelly.ROWS; r++) j.board[c][r] = (c + 2*r) % 6;
		j.board[1][0] = 0;
		j.board[2][0] = 1;
		j.board[3][0] = 0;
		return j;
	}

	static void swap(GameHarness h, int c1, int c2){
		// Cells are 80 wide, and y 40 is the middle of the bottom row; for example, column 2 is
		// tapped at x 200.
		h.tap(c1*80+40, 40).tap(c2*80+40, 40);
	}

	@Test
	public void aSwapThatMakesALineBurstsItThenTheClockEndsTheGame(){
		GameHarness h = MiniGamesTest.menu(new GameHarness());
		int coins = h.game.rendergame.coins;
		float fun = h.game.rendergame.bars.fun;
		Jelly j = start(h);
		swap(h, 2, 3);
		// 0 0 0 burst; the columns above fall one place.
		assertTrue(j.score >= 3);
		assertEquals(coins + j.score, h.game.rendergame.coins);
		assertArrayEquals(new int[]{2, 3, 4, 1, 4, 5}, new int[]{j.board[0][0], j.board[1][0], j.board[2][0], j.board[3][0], j.board[4][0], j.board[5][0]});
		assertTrue(j.splash[0][0] > 0 && j.fall[0][0] > 0);
		// Only 0.1 s is left on the clock, so 0.2 s of frames is enough to reach game over.
		j.time_remaining = .1f;
		h.seconds(.2f);
		assertEquals(j.score, MiniGamesTest.scored(h, j.victoryState, 8, coins, fun));
	}

	@Test
	public void aSwapThatMakesNoLineIsSwappedBack(){
		GameHarness h = MiniGamesTest.menu(new GameHarness());
		Jelly j = start(h);
		swap(h, 4, 5);
		assertEquals(0, j.score);
		assertEquals(4, j.board[4][0]);
		assertEquals(5, j.board[5][0]);
		assertEquals(-1, j.selC);
	}
}

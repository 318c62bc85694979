package com.fenlavex.loy;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void firstRunLoadsThenShowsTheEgg(){
		GameHarness h = new GameHarness();
		assertEquals(Game.STATE_LOADING, h.game.state);
		h.loaded();
		assertTrue(h.game.assets.done);
		assertTrue(h.game.rendergame.loy.egg);
	}

	@Test
	public void aSavedPetStartsInTheRooms(){
		GameHarness h = PetTest.saved("name", "Bob");
		assertEquals(Game.STATE_LOADING, h.game.state);
		h.loaded();
		assertFalse(h.game.rendergame.loy.egg);
	}
}

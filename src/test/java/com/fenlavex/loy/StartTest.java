/*
 * Starts the game through GameHarness twice, once fresh and once from a saved pet. It checks that
 * the game waits in STATE_LOADING until loaded(), and that only the fresh game shows the egg. The
 * first test also uses reflection on AssetLoader to check that every queued file exists and that
 * no region field stays null.
 */
package com.fenlavex.loy;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

public class StartTest {
	@Test
	public void firstRunLoadsThenShowsTheEgg() throws Exception {
		GameHarness h = new GameHarness();
		assertEquals(Game.STATE_LOADING, h.game.state);
		h.loaded();
		assertTrue(h.game.assets.done);
		assertTrue(h.game.rendergame.loy.egg);

		// Every file the loader queued is there, and once every screen's sheet is loaded, no region is missing.
		AssetLoader a = h.game.assets;
		for(String name : a.manager.getAssetNames()) assertTrue(name, Gdx.files.internal(name).exists());
		// Every loader method taking one boolean is called with true, then every one taking one
		// int is called with 0. This brings in each screen's sheet before the fields are checked.
		// Methods are picked by name and parameter list, so a loader with any other signature is
		// passed over without notice.
		for(Method m : AssetLoader.class.getDeclaredMethods())
			if(m.getName().startsWith("load") && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == boolean.class) m.invoke(a, true);
		for(Method m : AssetLoader.class.getDeclaredMethods())
			if(m.getName().startsWith("load") && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == int.class) m.invoke(a, 0);
		for(Field f : AssetLoader.class.getDeclaredFields()){
			f.setAccessible(true);
			if(f.getName().equals("customAdR") || f.getName().equals("icon_visitR")) continue; // declared, never filled
			if(f.getType() == TextureRegion.class) assertNotNull(f.getName(), f.get(a));
			if(f.getType() == TextureRegion[].class) for(Object r : (Object[])f.get(a)) assertNotNull(f.getName(), r);
		}
	}

	@Test
	public void aSavedPetStartsInTheRooms(){
		GameHarness h = PetTest.saved("name", "Bob");
		assertEquals(Game.STATE_LOADING, h.game.state);
		h.loaded();
		assertFalse(h.game.rendergame.loy.egg);
	}
}

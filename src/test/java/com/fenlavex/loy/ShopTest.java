/*
 * Checks the shop, its colour pages and its locks through the harness. pet restarts a hatched pet
 * over edited integer saves, and menu, slot and settle tap the right-hand menu and the shop's 3x3
 * grid. settle waits out any category slide before the next tap. worn and colour read back what
 * the pet wears or what a room holds for a category number.
 */
package com.fenlavex.loy;

import static org.junit.Assert.*;

import org.junit.Test;

public class ShopTest {
	/**
	 * Slot i is at (COL[i % 3], ROW[i / 3]); for example, slot 4 is at (239, 423).
	 */
	static final float[] COL = {84, 239, 392}, ROW = {624, 423, 212};
	/**
	 * Indexed by category number; null marks numbers that have no price table here.
	 */
	static final int[][] COST = {null, Shop.EYES_COST, Shop.BODY_COST, Shop.HAT_COST, Shop.GLASSES_COST, null,
			Shop.BODYPART_COST, Shop.WALL_COST, Shop.FLOOR_COST, Shop.LAMP_COST, Shop.FURNITURE_COST,
			Shop.CARPET_COST, Shop.DECORATION_COST};

	/** A hatched pet, saved on pause and started again with the given integer saves (key, value, ...). */
	static GameHarness pet(Object... saves){
		GameHarness first = new GameHarness().hatched();
		// The game saves on pause first, and the puts and flush then overwrite those saves, so the
		// restarted game reads the new values.
		first.game.pause();
		for(int i = 0; i < saves.length; i += 2) first.prefs.putInteger((String)saves[i], (Integer)saves[i + 1]);
		first.prefs.flush();
		return new GameHarness(first.prefsFile).loaded();
	}

	/** Taps a status bar (0 games room, 1 kitchen, 2 bedroom) and waits out the slide. */
	static GameHarness room(GameHarness h, int floor){
		return h.tap(144 + 96*floor, 55).seconds(1.5f);
	}

	/** Opens the right-hand menu and taps its item 0..3 (from the bottom). */
	static GameHarness menu(GameHarness h, int item){
		if(!h.game.rendergame.subMenu.menuOpen) h.tap(432, 55).seconds(0.6f);
		// Item 0 is at y 162 and each item above it is 90 higher.
		return h.tap(431, 162 + 90*item).frame();
	}

	/** Waits out the shop's slide to another category, if one runs. */
	static GameHarness settle(GameHarness h){
		for(int i = 0; i < 90 && h.game.rendergame.shop.tweening; i++) h.frame();
		return h;
	}

	/** Taps a shop slot 0..8. */
	static GameHarness slot(GameHarness h, int i){
		return settle(h.tap(COL[i%3], ROW[i/3]));
	}

	static int worn(RenderGame g, int cat){
		// The room categories read the entry for the floor being shown.
		int f = g.currentFloor;
		switch(cat){
		case 1: return g.pupils;
		case 2: return g.body;
		case 3: return g.hat;
		case 4: return g.glasses;
		case 6: return g.ears;
		case 7: return g.wall[f];
		case 8: return g.floor[f];
		case 9: return g.furniture.lamp[f];
		case 10: return g.furniture.furniture[f];
		case 11: return g.furniture.carpet[f];
		default: return g.furniture.decoration;
		}
	}

	static int colour(RenderGame g, int cat){
		int f = g.currentFloor;
		switch(cat){
		case 3: return g.hatColor;
		case 4: return g.glassesColor;
		case 6: return g.earsColor;
		case 10: return g.furniture.furnitureColor[f];
		default: return g.furniture.carpetColor[f];
		}
	}

	@Test
	public void buysWearsAndTakesOffInEveryCategory(){
		GameHarness h = pet("coins", 100000, "level", 30);
		RenderGame g = h.game.rendergame;
		menu(h, 0);
		assertTrue(g.shop.active);
		// category, an item sold plain, an item sold in colours (-1: none on the first page)
		int[][] plan = {{1, 1, -1}, {2, 1, -1}, {3, 0, 1}, {4, 4, 0}, {6, -1, 0}, {7, 1, -1}, {8, 1, -1},
				{9, 0, -1}, {10, 0, 1}, {11, 0, 2}, {12, 0, -1}};
		for(int[] p : plan){
			int cat = p[0];
			// Categories 9 to 12 are on the second page, reached with the arrow at (338, 40), and
			// category c is in slot c % 9.
			if(cat > 8) h.tap(338, 40);
			slot(h, cat%9);
			assertEquals(cat, g.shop.category);
			if(p[1] >= 0){
				int coins = g.coins;
				slot(h, p[1]);
				assertEquals("category " + cat, coins - COST[cat][p[1]], g.coins);
				assertEquals("category " + cat, p[1], worn(g, cat));
				slot(h, p[1]);
				assertEquals(coins - COST[cat][p[1]], g.coins);
				// Tapping a worn item again charges nothing more. It takes the item off, except
				// for eyes, body, wall and floor, which stay.
				boolean stays = cat == 1 || cat == 2 || cat == 7 || cat == 8;
				assertEquals("category " + cat, stays ? p[1] : -1, Math.max(-1, worn(g, cat)));
			}
			if(p[2] >= 0){
				// An item sold in colours opens the colour page, and slot 3 there buys it in
				// colour 3.
				slot(h, p[2]);
				assertEquals(Shop.SHOP_COLOR, g.shop.category);
				int coins = g.coins;
				slot(h, 3);
				assertEquals("category " + cat, coins - COST[cat][p[2]], g.coins);
				assertEquals("category " + cat, p[2], worn(g, cat));
				assertEquals("category " + cat, 3, colour(g, cat));
				slot(h, 3);
				assertEquals(coins - COST[cat][p[2]], g.coins);
				assertEquals("category " + cat, -1, Math.max(-1, worn(g, cat)));
				// The back button at (359, 762) returns from the colour page to the category and
				// then to the main page.
				settle(h.tap(359, 762));
				assertEquals(cat, g.shop.category);
			}
			settle(h.tap(359, 762));
			assertEquals(Shop.SHOP_MAIN, g.shop.category);
		}
		h.tap(440, 762).frames(5);
		assertFalse(g.shop.active);
		assertEquals(1, g.pupils);
		// Choices kept when the shop closes remain on the pet and in the games room.
		assertEquals(1, g.wall[0]);
	}

	@Test
	public void tooFewCoinsAndLevelLocksRefuse(){
		GameHarness h = pet("coins", 300, "level", 1);
		RenderGame g = h.game.rendergame;
		menu(h, 0);
		slot(h, 1);
		slot(h, 4); // eyes of level 2
		assertEquals(300, g.coins);
		assertEquals(0, g.pupils);
		slot(h, 1); // 300 coins buys eyes for 300
		assertEquals(0, g.coins);
		assertEquals(1, g.pupils);
		slot(h, 2); // no coins left
		assertEquals(1, g.pupils);
		settle(h.tap(359, 762));
		slot(h, 3);
		slot(h, 1); // a hat of level 2 sold in colours
		assertEquals(Shop.SHOP_HAT, g.shop.category);
		settle(h.tap(359, 762));
		slot(h, 5); // shirts from level 5
		assertEquals(Shop.SHOP_MAIN, g.shop.category);
		h.tap(338, 40);
		slot(h, 4); // tailor materials from level 5
		assertEquals(Shop.SHOP_MAIN, g.shop.category);
		h.tap(440, 762).frames(5);
		menu(h, 3); // the merchant's items cost 1500
		assertTrue(g.merchant.active);
		h.tap(101, 271).frame();
		// With 0 coins left, tapping a merchant item chooses nothing.
		assertEquals(-1, g.furniture.merchantItem);
		h.tap(449, 769).frame();
		room(h, 2);
		menu(h, 1); // the tailor opens from level 5
		assertFalse(g.tailor.active);
		assertFalse(g.miniGame);
	}
}

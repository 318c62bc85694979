/*
 * Drives the workshop screens with taps at fixed screen points, using ShopTest's room, menu, slot,
 * pet and settle helpers. The tests cover cooking from bought ingredients, the tailor, the birds'
 * garden, the merchant, visits, and RenderGame's level and age rules. Each test checks the coins,
 * experience and shop arrays that the taps change. drag() expects the cooking machine to be open,
 * as cooking() leaves it.
 */
package com.fenlavex.loy;

import static com.fenlavex.loy.ShopTest.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class WorkshopsTest {
	/** Drags the ingredient on cooking shelf 0..3 to (x, y) and lets go. */
	static void drag(GameHarness h, int shelf, float x, float y){
		// The press lands on the shelf's centre: x is 93, 191, 289 or 387 for shelves 0 to 3.
		// After release, half a second passes before the caller checks anything.
		h.press(93 + 98*shelf, 675).moveTo(x, y).release().seconds(0.5f);
	}

	/** Opens the kitchen machine and buys ingredients (their shop slots, all on the first page). */
	static GameHarness cooking(int... ingredients){
		GameHarness h = new GameHarness().hatched();
		room(h, 1);
		menu(h, 1);
		assertTrue(h.game.rendergame.cooking.active);
		// As in the tailor test, (45, 760) opens the shop from the machine and (440, 762) closes
		// it. The machine must still be active afterwards.
		h.tap(45, 760).frame();
		for(int i : ingredients) slot(h, i);
		h.tap(440, 762).frame();
		assertTrue(h.game.rendergame.cooking.active);
		return h;
	}

	@Test
	public void cooksAMealFromBoughtIngredients(){
		GameHarness h = cooking(Cooking.SALT, Cooking.SALAD);
		RenderGame g = h.game.rendergame;
		// The 140 is 200 starting coins less 30 for each of the two ingredients.
		assertEquals(200 - 30 - 30, g.coins);
		// (306, 390) is the bowl. Both drops use up the stock, so both quantities fall to 0.
		drag(h, 0, 306, 390);
		drag(h, 1, 306, 390);
		assertEquals(0, g.shop.ingredientQuantity[Cooking.SALT] + g.shop.ingredientQuantity[Cooking.SALAD]);
		// (291, 545) cooks. Salt with salad gives one of food 3 and 30 experience.
		h.tap(291, 545).frame();
		assertEquals(1, g.shop.foodArray[3]);
		assertEquals(30, g.experience);
		h.tap(449, 769).frame();
		assertFalse(g.cooking.active);
		// Closing the machine at (449, 769) leaves the new food selected.
		assertEquals(3, g.currentFood);
	}

	@Test
	public void aWrongCombinationMakesNoMeal(){
		GameHarness h = cooking(Cooking.SALT, Cooking.CHOCOLATE);
		Cooking c = h.game.rendergame.cooking;
		Shop shop = h.game.rendergame.shop;
		drag(h, 0, 100, 400); // beside the bowl
		assertEquals(0, c.ingredients.size);
		drag(h, 0, 306, 390);
		drag(h, 1, 306, 390); // no recipe has salt and chocolate
		// The second drop is refused: only salt is in the bowl and the chocolate stays in stock.
		assertEquals(1, c.ingredients.size);
		assertEquals(1, shop.ingredientQuantity[Cooking.CHOCOLATE]);
		h.tap(291, 545).frame();
		for(int f : shop.foodArray) assertEquals(0, f);
		h.tap(155, 545).frame(); // empty the machine: the salt goes back
		assertEquals(1, shop.ingredientQuantity[Cooking.SALT]);
		assertEquals(0, c.ingredients.size);
	}

	@Test
	public void tailorMakesAShirtToWear(){
		GameHarness h = pet("coins", 5000, "level", 5);
		RenderGame g = h.game.rendergame;
		room(h, 2);
		menu(h, 1);
		assertTrue(g.tailor.active);
		h.tap(45, 760).frame(); // materials shop
		slot(h, 0);
		slot(h, 0); // shirt 0
		settle(h.tap(359, 762));
		slot(h, 3);
		slot(h, 0); // collar 0
		// Both purchases come out of the 5000 coins at the prices in Shop.SHIRT_COST and
		// Shop.COLLAR_COST.
		assertEquals(5000 - Shop.SHIRT_COST[0] - Shop.COLLAR_COST[0], g.coins);
		h.tap(440, 762).frame();
		assertTrue(g.tailor.active);
		h.tap(60, 180); // the shirt
		h.tap(330, 690);
		h.tap(180, 180); // colour 2
		h.tap(330, 690);
		h.tap(60, 60); // the collar
		for(int i = 0; i < 3; i++) h.tap(330, 690);
		h.tap(240, 593).frame(); // done: the shop shows the shirts
		// The finished shirt is stored as shirt 0, colour 2, collar 0, with -1 in the last three
		// places.
		assertArrayEquals(new int[]{0, 2, 0, -1, -1, -1}, g.tailor.completedShirts.get(0));
		assertEquals(Shop.SHOP_SHIRT, g.shop.category);
		slot(h, 0);
		h.tap(440, 762).frames(5);
		assertEquals(0, g.shirt);
		assertEquals(50, g.experience);
	}

	@Test
	public void birdsGardenUpgradesPokesAndGivesTheEgg(){
		// The gift counter starts at StatusBars.MINS_TO_GET_GIFT, so giftAvailable is already true
		// when the garden opens, as checked further down.
		GameHarness h = pet("coins", 5000, "mins_gift_birds", StatusBars.MINS_TO_GET_GIFT);
		RenderGame g = h.game.rendergame;
		room(h, 2);
		menu(h, 3);
		assertTrue(g.birds.active);
		h.tap(49, 751).tap(322, 357); // the first house is free
		assertEquals(1, g.birds.birdArray.size);
		Bird b = g.birds.birdArray.get(0);
		// the bird flies where it likes: wait until it is clear of the buttons tapped next
		for(int i = 0; i < 300 && (b.pos.dst(49, 751) < 80 || b.pos.dst(322, 357) < 80); i++) h.frame();
		// The same two taps now cost coins: 5000 falls to 4500.
		h.tap(49, 751).tap(322, 357);
		assertEquals(4500, g.coins);
		// Waits up to 300 frames for the bird to be between y 220 and 620 and not flying fast.
		// That way the press can reach it, and the flyFastT check after the press shows the poke
		// itself.
		for(int i = 0; i < 300 && (b.pos.y > 620 || b.pos.y < 220 || b.flyFastT > 0); i++) h.frame();
		h.press(b.pos.x, b.pos.y).release();
		assertTrue(b.flyFastT > 0);
		assertEquals(8, g.birds.flyingObj.size);
		int coins = g.coins;
		assertTrue(g.birds.giftAvailable);
		h.tap(190, 110).frame();
		assertFalse(g.birds.giftAvailable);
		// Collecting the gift adds exactly 100 coins.
		assertEquals(coins + 100, g.coins);
		h.tap(440, 760).frame();
		assertFalse(g.birds.active);
	}

	@Test
	public void merchantItemShowsOnTheShelf(){
		GameHarness h = pet("coins", 1500);
		menu(h, 3);
		assertTrue(h.game.rendergame.merchant.active);
		h.tap(101, 271).frame();
		h.tap(449, 769).frames(5);
		int item = h.game.rendergame.furniture.merchantItem;
		assertTrue(item >= 0);
		// The item bought takes all 1500 coins.
		assertEquals(0, h.game.rendergame.coins);
		h.game.pause();
		// The new harness reads the same prefs file, so the merchant item must have been saved by
		// pause().
		h = new GameHarness(h.prefsFile).loaded();
		assertEquals(item, h.game.rendergame.furniture.merchantItem);
	}

	@Test
	public void visitLikesAndCollectsTheGift() throws Exception {
		GameHarness h = pet("coins", 0, "mins_gift", StatusBars.MINS_TO_GET_GIFT);
		RenderGame g = h.game.rendergame;
		room(h, 1);
		menu(h, 2);
		assertTrue(g.visit.active);
		// likes is private to Visit, so it is read by reflection.
		java.lang.reflect.Field likes = Visit.class.getDeclaredField("likes");
		likes.setAccessible(true);
		int before = likes.getInt(g.visit);
		// Two taps on the like button add only one like.
		h.tap(120, 70).tap(120, 70);
		assertEquals(before + 1, likes.getInt(g.visit));
		h.tap(396, 235).frame();
		// Coins start at 0, so the 200 comes from the gift.
		assertEquals(200, g.coins);
		assertFalse(g.visit.giftAvailable);
		h.tap(360, 70).frame();
		assertFalse(g.visit.active);
		assertFalse(g.miniGame);
	}

	@Test
	public void levelUpAnimatesAndTheTeenComesAtFive(){
		GameHarness h = pet("coins", 0, "level", 4, "experience", 530);
		RenderGame g = h.game.rendergame;
		h.tap(360, 572).seconds(1.2f); // the TV's video ad gives 20 experience
		// The ad leaves 100 coins and lifts level 4 to 5, and level 5 makes the pet a teen.
		assertEquals(100, g.coins);
		assertEquals(5, g.level);
		assertEquals(RenderGame.AGE_TEEN, g.age);
		assertNotNull(g.lvlUpState.getCurrent(0));
		// Runs up to 900 frames until track 0 of the level-up animation is empty. With the stub
		// AnimationState, a one-shot track clears in the update that passes its end.
		for(int i = 0; i < 900 && g.lvlUpState.getCurrent(0) != null; i++) h.frame();
		assertNull(g.lvlUpState.getCurrent(0));
	}

	@Test
	public void levelThresholdsAndAges(){
		GameHarness h = new GameHarness().hatched();
		RenderGame g = h.game.rendergame;
		g.addExperience(549);
		// Level 1 needs 550 experience: 549 stays at level 1, and one more point reaches level 2
		// with experience reset to 0. Level 2 then needs 687.
		assertEquals(1, g.level);
		g.addExperience(1);
		assertEquals(2, g.level);
		assertEquals(0, g.experience);
		assertEquals(687, g.targetExperience);
		g.addExperience(2*g.targetExperience); // one level per call, the rest is dropped
		assertEquals(3, g.level);
		assertEquals(0, g.experience);
		g.addExperience(g.targetExperience);
		// Traced through: level 3 after the double call, level 4 here is still a baby, level 5 is
		// a teen through level 14, and level 15 is an adult.
		assertEquals(RenderGame.AGE_BABY, g.age);
		g.addExperience(g.targetExperience);
		assertEquals(RenderGame.AGE_TEEN, g.age);
		while(g.level < 14) g.addExperience(g.targetExperience);
		assertEquals(RenderGame.AGE_TEEN, g.age);
		g.addExperience(g.targetExperience);
		assertEquals(15, g.level);
		assertEquals(RenderGame.AGE_ADULT, g.age);
		g.addCoins(10); // coins earned count as experience
		assertEquals(10, g.experience);
		h.frames(3);
	}
}

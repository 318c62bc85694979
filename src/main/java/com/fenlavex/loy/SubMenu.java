/*
 * Handles the two slide-out button columns of the main screen: settings on the left and a
 * room-specific action menu on the right. tapMenu(), tapSettings() and closeMenus() set target
 * rotations in g.targetAlpha. draw() uses the current g.alpha values both to rotate the two
 * buttons and to slide the columns in or out. While the matching open flag is set, update()
 * hit-tests taps against four circles per side and either toggles a RenderGame setting or calls
 * the screen for the tapped item on the current floor. It also counts down the recorder indicator
 * started by startedRecorder().
 */
package com.fenlavex.loy;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;

public class SubMenu {
	RenderGame g;
	AssetLoader a;
	SpriteBatch batch;
	/**
	 * Seconds left on the voice recorder indicator: above 2 shows the record icon, and from 2 down
	 * to 0 the play icon.
	 */
	float recorderT;
	float delta;
	
	Shop shop;
	boolean settingsOpen;
	boolean menuOpen;
	
	/**
	 * Hit areas for the right column, index 0 at the bottom. Each centre sits 32 px above the
	 * bottom edge of the item drawn at y 130, 220, 310 or 400.
	 */
	Circle subMenuCircle3 = new Circle(431,432,40);
	Circle subMenuCircle2 = new Circle(431,342,40);
	Circle subMenuCircle1 = new Circle(431,252,40);
	Circle subMenuCircle0 = new Circle(431,162,40);
	
	/**
	 * The same rows for the settings column, at its slid-in position near x 11.
	 */
	Circle leftSubMenuCircle3 = new Circle(43,432,40);
	Circle leftSubMenuCircle2 = new Circle(43,342,40);
	Circle leftSubMenuCircle1 = new Circle(43,252,40);
	Circle leftSubMenuCircle0 = new Circle(43,162,40);
	
	SubMenu(RenderGame g) {
		this.g = g;
		this.a = g.assets;
		this.batch = g.batch;
		this.shop = g.shop;
		
	}
	
	public void update(float delta, boolean justTouched, float x, float y) {
		if (recorderT>0)
			recorderT -= delta;
		
		//settings
		if (settingsOpen) {
			// The settings and menu blocks are independent, but their circles lie on opposite
			// sides, so one tap reaches at most one item.
			if (justTouched) {
				if (leftSubMenuCircle0.contains(x,y)) {
					g.notificationsOn = (g.notificationsOn == true ? false:true);
				} else if (leftSubMenuCircle1.contains(x,y)) {
					g.musicOn = (g.musicOn == true ? false:true);
				} else if (leftSubMenuCircle2.contains(x,y)) {
					g.soundOn = (g.soundOn == true ? false:true);
				} else if (leftSubMenuCircle3.contains(x,y)) {
					// The rate row does nothing unless showRateApp is set.
					if(g.showRateApp)
						g.communicator.openURL("market://details?id=com.fenlavex.loy.android");
				}
			}
		}
		
		//menu
		if (menuOpen) {
			if (justTouched) {
				// Row 0 always opens the main shop; rows 1 to 3 depend on the floor shown.
				if (subMenuCircle0.contains(x,y)) {
					g.shop.loadShop(Shop.SHOP_MAIN);
				} else if (subMenuCircle1.contains(x,y)) {
					switch(g.currentFloor){
					case RenderGame.FLOOR_GAMES:
						g.miniGames.loadMiniGames();
						break;
					case RenderGame.FLOOR_KITCHEN:
						g.cooking.loadCooking();
						break;
					case RenderGame.FLOOR_BEDROOM:
						// Below level 5 the tailor is locked, and draw() dims this item and shows
						// a "5" badge.
						if(g.level >= 5)
							g.tailor.loadTailor();
						break;
					}
					
				} else if (subMenuCircle2.contains(x,y)) {
					switch(g.currentFloor){
					case RenderGame.FLOOR_GAMES:
						g.startVoiceRecorder();
						break;
					case RenderGame.FLOOR_KITCHEN:
						g.visit.loadVisit();
						break;
					case RenderGame.FLOOR_BEDROOM:
						// Only turns the light off; this branch never switches it back on.
						g.lightOn = false;
						break;
					}
				} else if (subMenuCircle3.contains(x,y)) {
					// The kitchen has only three items, so its top row does nothing.
					switch(g.currentFloor){
					case RenderGame.FLOOR_GAMES:
						g.merchant.loadMerchant();
						break;
					case RenderGame.FLOOR_BEDROOM:
						g.birds.loadBirds();
						break;
					}
				}
			}
		}
		
	}
	
	void startedRecorder() {
		// Six seconds in all: four with the record icon, then two with the play icon.
		recorderT = 6f;
	}

	public void draw() {
		
		// The MENU_ROTATION and SETTINGS_ROTATION fades are button rotations and also slide
		// offsets. At 90, items move 99 px, from 497 to 398, and the settings column moves from
		// -88 to 11.
		batch.draw(a.button_settingsR, 3, 10, a.w(a.button_settingsR)/2, a.h(a.button_settingsR)/2, a.w(a.button_settingsR), a.h(a.button_settingsR), 0.9f, 0.9f, g.alpha[RenderGame.SETTINGS_ROTATION]);
		batch.draw(a.button_menuR, 388, 10, a.w(a.button_menuR)/2, a.h(a.button_menuR)/2, a.w(a.button_menuR), a.h(a.button_menuR), 0.9f, 0.9f, g.alpha[RenderGame.MENU_ROTATION]);
		
		switch (g.currentFloor) {
			case RenderGame.FLOOR_GAMES:
				batch.draw(a.menu_gameR[0], 497-(g.alpha[RenderGame.MENU_ROTATION]*1.1f), 130, a.w(a.menu_gameR[0]), a.h(a.menu_gameR[0]));
				batch.draw(a.menu_gameR[1], 497-(g.alpha[RenderGame.MENU_ROTATION]*1.1f), 220, a.w(a.menu_gameR[1]), a.h(a.menu_gameR[1]));
				// The recorder icon is drawn before the third games item, so the item sits on top
				// of it.
				if (recorderT>2f) {
					batch.draw(a.record_recordR, 487-(g.alpha[RenderGame.MENU_ROTATION]*1.1f), 301, a.w(a.record_recordR), a.h(a.record_recordR));
				} else if (recorderT>0) {
					batch.draw(a.record_playR, 487-(g.alpha[RenderGame.MENU_ROTATION]*1.1f), 301, a.w(a.record_playR), a.h(a.record_playR));
				}
				batch.draw(a.menu_gameR[2], 497-(g.alpha[RenderGame.MENU_ROTATION]*1.1f), 310, a.w(a.menu_gameR[2]), a.h(a.menu_gameR[2]));
				batch.draw(a.menu_gameR[3], 497-(g.alpha[RenderGame.MENU_ROTATION]*1.1f), 400, a.w(a.menu_gameR[2]), a.h(a.menu_gameR[2]));
				break;
			case RenderGame.FLOOR_KITCHEN:
				batch.draw(a.menu_kitchenR[0], 497-(g.alpha[RenderGame.MENU_ROTATION]*1.1f), 130, a.w(a.menu_kitchenR[0]), a.h(a.menu_kitchenR[0]));
				batch.draw(a.menu_kitchenR[1], 497-(g.alpha[RenderGame.MENU_ROTATION]*1.1f), 220, a.w(a.menu_kitchenR[1]), a.h(a.menu_kitchenR[1]));
				batch.draw(a.menu_kitchenR[2], 497-(g.alpha[RenderGame.MENU_ROTATION]*1.1f), 310, a.w(a.menu_kitchenR[1]), a.h(a.menu_kitchenR[1]));
				break;
			case RenderGame.FLOOR_BEDROOM:
				batch.draw(a.menu_bedroomR[0], 497-(g.alpha[RenderGame.MENU_ROTATION]*1.1f), 130, a.w(a.menu_bedroomR[0]), a.h(a.menu_bedroomR[0]));
				if (g.level<5) {
					// Half alpha dims the locked tailor item; the tint is reset before the badge,
					// so the badge draws fully opaque.
					batch.setColor(1, 1, 1, 0.5f);
				}
				batch.draw(a.menu_bedroomR[1], 497-(g.alpha[RenderGame.MENU_ROTATION]*1.1f), 220, a.w(a.menu_bedroomR[1]), a.h(a.menu_bedroomR[1]));
				if (g.level<5) {
					batch.setColor(1, 1, 1, 1);
					batch.draw(a.age_bkR, 527-(g.alpha[RenderGame.MENU_ROTATION]*1.1f), 248, a.w(a.age_bkR)*1f, a.h(a.age_bkR)*1f);
					// Changes the shared font's scale, which stays in effect for later text drawn
					// with it.
					a.font.setScale(0.6f);
					a.font.drawWrapped(batch, "5", 533-80-(g.alpha[RenderGame.MENU_ROTATION]*1.1f), 271+11f, 200, BitmapFont.HAlignment.CENTER);
				}
				if (g.lightOn) {
					batch.draw(a.menu_bedroomR[2], 497-(g.alpha[RenderGame.MENU_ROTATION]*1.1f), 310, a.w(a.menu_bedroomR[2]), a.h(a.menu_bedroomR[2]));
				} else {
					batch.draw(a.menu_bedroom_lightOffR, 497-(g.alpha[RenderGame.MENU_ROTATION]*1.1f), 310, a.w(a.menu_bedroom_lightOffR), a.h(a.menu_bedroom_lightOffR));
				}
				batch.draw(a.menu_bedroomR[3], 497-(g.alpha[RenderGame.MENU_ROTATION]*1.1f), 400, a.w(a.menu_bedroomR[3]), a.h(a.menu_bedroomR[3]));
				break;
		}
		// Each settings row picks its on or off image from the current flag, so a toggle made in
		// update() shows on the next frame.
		if (g.notificationsOn) {
			batch.draw(a.settingOnR[0], -88-(g.alpha[RenderGame.SETTINGS_ROTATION]*1.1f), 130, a.w(a.settingOnR[0]), a.h(a.settingOnR[0]));
		} else {
			batch.draw(a.settingOffR[0], -88-(g.alpha[RenderGame.SETTINGS_ROTATION]*1.1f), 130, a.w(a.settingOffR[0]), a.h(a.settingOffR[0]));
		}
		if (g.musicOn) {
			batch.draw(a.settingOnR[1], -88-(g.alpha[RenderGame.SETTINGS_ROTATION]*1.1f), 220, a.w(a.settingOnR[1]), a.h(a.settingOnR[1]));
		} else {
			batch.draw(a.settingOffR[1], -88-(g.alpha[RenderGame.SETTINGS_ROTATION]*1.1f), 220, a.w(a.settingOffR[1]), a.h(a.settingOffR[1]));
		}
		if (g.soundOn) {
			batch.draw(a.settingOnR[2], -88-(g.alpha[RenderGame.SETTINGS_ROTATION]*1.1f), 310, a.w(a.settingOnR[2]), a.h(a.settingOnR[2]));
		} else {
			batch.draw(a.settingOffR[2], -88-(g.alpha[RenderGame.SETTINGS_ROTATION]*1.1f), 310, a.w(a.settingOffR[2]), a.h(a.settingOffR[2]));
		}
		batch.draw(a.settingsRateR, -88-(g.alpha[RenderGame.SETTINGS_ROTATION]*1.1f), 400, a.w(a.settingsRateR), a.h(a.settingsRateR));
	}
	
	void closeMenus() {
		// Clears both rotations and both flags, so the columns slide back out together.
		g.targetAlpha[RenderGame.MENU_ROTATION] = 0f;
		g.targetAlpha[RenderGame.SETTINGS_ROTATION] = 0f;
		menuOpen = false;
		settingsOpen = false;
	}

	void tapMenu() {
		// Opening only sets the target rotation; menuOpen is not set here, and update() ignores
		// item taps while it is false.
		if (menuOpen == false) {
			g.targetAlpha[RenderGame.MENU_ROTATION] = 90f;
		} else {
			g.targetAlpha[RenderGame.MENU_ROTATION] = 0f;
			menuOpen = false;
		}
		if (g.soundOn)
			a.item_selectS.play(0.5f);
	}

	void tapSettings() {
		if (settingsOpen == false) {
			// A negative target turns the settings button the opposite way to the menu button;
			// settingsOpen is likewise not set here.
			g.targetAlpha[RenderGame.SETTINGS_ROTATION] = -90f;
		} else {
			g.targetAlpha[RenderGame.SETTINGS_ROTATION] = 0;
			settingsOpen = false;
		}
		if (g.soundOn)
			a.item_selectS.play(0.5f);
	}
	
}

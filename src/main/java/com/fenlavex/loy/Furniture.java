/*
 * Stores the lamp, furniture and carpet chosen for each of three rooms, along with their colour
 * indices, plus one decoration and one merchant item. It saves these to Preferences and reloads
 * them, and draws one room's items shifted up by a vertical offset. draw records the room and
 * offset, then draws carpet, lamp, furniture and room-specific props in that back-to-front order.
 * Every draw is tinted through setColor, which dims to 70% when the light is off. Any index below
 * zero means nothing is placed.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Furniture {
	/**
	 * Each array is indexed by room, 0 to 2.
	 */
	int[] lamp, furniture, furnitureColor, carpet, carpetColor;
	private int room;
	private float offset;
	int decoration, merchantItem;
	
	RenderGame game;
	SpriteBatch batch;
	AssetLoader a;
	Preferences prefs;
	
	Furniture(RenderGame g){
		game = g;
		batch = g.batch;
		a = g.assets;
		prefs = g.prefs;
		
		// Defaults are -2 for empty items and -1 for no colour. The draw methods skip any value
		// below 0.
		lamp = new int[]{-2,-2,-2};
		furniture = new int[]{-2,-2,-2};
		furnitureColor = new int[]{-1,-1,-1};
		carpet = new int[]{-2,-2,-2};
		carpetColor = new int[]{-1,-1,-1};
		decoration = -1;
		merchantItem = -1;
		// Saved values replace these defaults when a save exists.
		load();
	}
	
	public void draw(int room, float offset){
		this.room = room;
		this.offset = offset;
		// Resetting to the base colour first makes even untinted items follow the light state.
		setColor(-1);
		drawCarpet(carpet[room], carpetColor[room]);
		drawLamp(lamp[room]);
		drawFurniture(furniture[room], furnitureColor[room]);
		drawRoomSpecials();
		// SpriteBatch keeps its colour for later draws, so it is restored to full white here.
		batch.setColor(1,1,1,1);
	}
	/**
	 * Keys carry the room index as a suffix, for example "lamp0" through "lamp2".
	 */
	void save(){
		for(int i = 0; i < 3; i++){
			prefs.putInteger("lamp"+i, lamp[i]);
			prefs.putInteger("furniture"+i, furniture[i]);
			prefs.putInteger("furnitureColor"+i, furnitureColor[i]);
			prefs.putInteger("carpet"+i, carpet[i]);
			prefs.putInteger("carpetColor"+i, carpetColor[i]);
		}
		prefs.putInteger("decoration", decoration);
		prefs.putInteger("merchantItem", merchantItem);
	}
	
	void load(){
		// The presence of "lamp0" is taken to mean the per-room keys were saved together.
		if(prefs.contains("lamp0")){
			for(int i = 0; i < 3; i++){
				lamp[i] = prefs.getInteger("lamp"+i);
				furniture[i] = prefs.getInteger("furniture"+i);
				furnitureColor[i] = prefs.getInteger("furnitureColor"+i);
				carpet[i] = prefs.getInteger("carpet"+i);
				carpetColor[i] = prefs.getInteger("carpetColor"+i);
			}
			decoration = prefs.getInteger("decoration"); 
			// merchantItem is read only when its own key exists; otherwise it keeps -1.
			if(prefs.contains("merchantItem")) merchantItem = prefs.getInteger("merchantItem"); 
		}
	}
	
	void drawRoomSpecials(){
		// Only the three floors listed get extra props, and any other room draws none.
		switch(room){
			case RenderGame.FLOOR_GAMES:{
				// Shelves are centred on x = 360 and x = 120, at the same height.
				batch.draw(a.shelfR, 360 - a.w(a.shelfR)/2, 500 + offset, a.w(a.shelfR), a.h(a.shelfR));
				batch.draw(a.shelfR, 120 - a.w(a.shelfR)/2, 500 + offset, a.w(a.shelfR), a.h(a.shelfR));
				if(game.pumpkin) batch.draw(a.pumpkinR, 120, 160 + offset, a.w(a.pumpkinR), a.h(a.pumpkinR));
				// The merchant item sits centred over the left shelf, raised by its own entry in
				// Merchant.OFFSET.
				if(merchantItem > -1) batch.draw(a.merchantItemR[merchantItem], 122 - a.w(a.merchantItemR[merchantItem])/2, 540 + Merchant.OFFSET[merchantItem] + offset, a.w(a.merchantItemR[merchantItem]), a.h(a.merchantItemR[merchantItem]));
				game.drawTV(offset);
			}break;
			case RenderGame.FLOOR_KITCHEN:{	
				batch.draw(a.plateR, 100, 155 + offset, a.w(a.plateR), a.h(a.plateR));
				batch.draw(a.shelfR, 240 - a.w(a.shelfR)/2, 500 + offset, a.w(a.shelfR), a.h(a.shelfR));
				batch.draw(a.button_cameraR, 314 - a.w(a.shelfR)/2, 538 + offset, a.w(a.button_cameraR), a.h(a.button_cameraR));
			}break;
			case RenderGame.FLOOR_BEDROOM:{
				batch.draw(a.shelfR, 240 - a.w(a.shelfR)/2, 500 + offset, a.w(a.shelfR), a.h(a.shelfR));
				// The decoration sits 38 units above the bedroom shelf's base, centred on x = 240.
				if(decoration > -1) batch.draw(a.decorationR[decoration], 240 - a.w(a.decorationR[decoration])/2, 538 + offset,a.w(a.decorationR[decoration]), a.h(a.decorationR[decoration]));
			}break;
		}
	}
	
	/**
	 * Each lamp index has its own placement, and indices 0 to 3 share (15, 280). Indices above 5
	 * draw nothing.
	 */
	void drawLamp(int lamp){
		if(lamp > -1){
			if(lamp == 0) batch.draw(a.lampR[lamp], 15, 280 + offset, a.w(a.lampR[lamp]), a.h(a.lampR[lamp]));
			else if(lamp == 1) batch.draw(a.lampR[lamp], 15, 280 + offset, a.w(a.lampR[lamp]), a.h(a.lampR[lamp]));
			else if(lamp == 2) batch.draw(a.lampR[lamp], 15, 280 + offset, a.w(a.lampR[lamp]), a.h(a.lampR[lamp]));
			else if(lamp == 3) batch.draw(a.lampR[lamp], 15, 280 + offset, a.w(a.lampR[lamp]), a.h(a.lampR[lamp]));
			else if(lamp == 4) batch.draw(a.lampR[lamp], 10, 270 + offset, a.w(a.lampR[lamp]), a.h(a.lampR[lamp]));
			else if(lamp == 5) batch.draw(a.lampR[lamp], 0, 275 + offset, a.w(a.lampR[lamp]), a.h(a.lampR[lamp]));
		}
	}
	
	/**
	 * The item is drawn in its colour, and the base light colour is restored afterwards so later
	 * items are not tinted. Indices above 5 draw nothing.
	 */
	void drawFurniture(int furniture, int furnitureColor){
		if(furniture > -1){
			setColor(furnitureColor);
			if(furniture == 0) batch.draw(a.furnitureR[furniture], 280, 290 + offset, a.w(a.furnitureR[furniture]), a.h(a.furnitureR[furniture]));
			else if(furniture == 1) batch.draw(a.furnitureR[furniture], 265, 280 + offset, a.w(a.furnitureR[furniture]), a.h(a.furnitureR[furniture]));
			else if(furniture == 2) batch.draw(a.furnitureR[furniture], 315, 280 + offset, a.w(a.furnitureR[furniture]), a.h(a.furnitureR[furniture]));
			else if(furniture == 3) batch.draw(a.furnitureR[furniture], 265, 280 + offset, a.w(a.furnitureR[furniture]), a.h(a.furnitureR[furniture]));
			else if(furniture == 4) batch.draw(a.furnitureR[furniture], 300, 290 + offset, a.w(a.furnitureR[furniture]), a.h(a.furnitureR[furniture]));
			else if(furniture == 5) batch.draw(a.furnitureR[furniture], 320, 290 + offset, a.w(a.furnitureR[furniture]), a.h(a.furnitureR[furniture]));
			setColor(-1);
		}
	}
	
	/**
	 * Carpets use indices 0 to 3, each with its own position.
	 */
	void drawCarpet(int carpet, int carpetColor){
		if(carpet > -1){
			setColor(carpetColor);
			if(carpet == 0) batch.draw(a.carpetR[carpet], 45, 130 + offset, a.w(a.carpetR[carpet]), a.h(a.carpetR[carpet]));
			else if(carpet == 1) batch.draw(a.carpetR[carpet], 43, 150 + offset, a.w(a.carpetR[carpet]), a.h(a.carpetR[carpet]));
			else if(carpet == 2) batch.draw(a.carpetR[carpet], 28, 210 + offset, a.w(a.carpetR[carpet]), a.h(a.carpetR[carpet]));
			else if(carpet == 3) batch.draw(a.carpetR[carpet], 35, 120 + offset, a.w(a.carpetR[carpet]), a.h(a.carpetR[carpet]));
			setColor(-1);
		}
	}
	
	/**
	 * A colour of 0 or above indexes an RGB row in Shop.ITEM_COLORS, and -1 means white. With the
	 * light off, each channel is multiplied by 0.7, so a row (1, 0.5, 0.2) becomes (0.7, 0.35,
	 * 0.14), and white becomes 0.7 grey.
	 */
	void setColor(int color){
		if(game.lightOn){
			if(color > -1) batch.setColor(Shop.ITEM_COLORS[color][0], Shop.ITEM_COLORS[color][1], Shop.ITEM_COLORS[color][2], 1);
			else batch.setColor(1,1,1,1);
		} else {
			if(color > -1) batch.setColor(Shop.ITEM_COLORS[color][0]*0.7f, Shop.ITEM_COLORS[color][1]*0.7f, Shop.ITEM_COLORS[color][2]*0.7f, 1);
			else batch.setColor(0.7f,0.7f,0.7f,1);
		}
	}
}

/*
 * Runs a shop screen with three shelves, each showing one of twelve item ids, where tapping a
 * shelf buys or equips that item. The constructor restores unlock flags and shelf contents from
 * the game's preferences, and save writes the same keys back. loadMerchant swaps in the shop
 * assets and marks the shop active, then update is called each frame while active. Each update
 * call reads touch input, handles purchases, advances the animation timers and draws the scene.
 * leaveMerchant undoes loadMerchant, restoring the current floor's wall and floor.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class Merchant {
	/**
	 * Vertical nudge per item id, added to the shelf baseline of 258 in draw; its 12 entries match
	 * ITEMS_MADE.
	 */
	protected static final float OFFSET[] = {-4, -5, -4, 0, 0, -7, 0, 0, 0, 0, -10, -10};
	protected static final int ITEMS_MADE = 12;
	Random gen = new Random();
	boolean active;
	/**
	 * Item ids, each 0 to 11, used as indexes into itemUnlocked, COST, OFFSET and
	 * assets.merchantItemR.
	 */
	private int[] shelf = new int[3];
	private boolean [] itemUnlocked = new boolean[ITEMS_MADE];
	int[] COST = {1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500};
	/**
	 * Hit areas in the 480x800 virtual space that update maps touches into.
	 */
	Circle exitCirc = new Circle(449, 769, 40), shelf0Circ = new Circle(101, 271, 50), shelf1Circ =
			new Circle(240, 271, 50), shelf2Circ = new Circle(372, 271, 50);
	private float x, y, delta, eyeT, eyeCD, stacheDeg, stacheT, waveDeg, lidT, coinT;
	private boolean justTouched;
	private int coinF;
	Vector2 eye = new Vector2(), targetEye = new Vector2();
	
	boolean giftAvailable;
	RenderGame game;
	SpriteBatch batch;
	AssetLoader assets;
	
	public Merchant(RenderGame game){
		this.game=game;
		this.batch=game.batch;
		this.assets=game.assets;
		load();
	}
	/**
	 * libGDX Preferences return false and 0 for missing keys. On a first run every item is
	 * therefore locked and all three shelves hold item 0.
	 */
	void load(){
		for(int i=0; i<ITEMS_MADE; i++){
			itemUnlocked[i] = game.prefs.getBoolean("itemUnlocked"+i);
		}
		for(int i=0; i<3; i++){
			shelf[i] = game.prefs.getInteger("shelf"+i);
		}
	}
	void save(){
		for(int i=0; i<ITEMS_MADE; i++){
			game.prefs.putBoolean("itemUnlocked"+i, itemUnlocked[i]);
		}
		for(int i=0; i<3; i++){
			game.prefs.putInteger("shelf"+i, shelf[i]);
		}
	}
	
	public void loadMerchant(){
		assets.loadMerchant(true);
		assets.loadWall(-1);
		assets.loadFloor(-1);
		game.miniGame=true;
		active=true;
	}
	
	/**
	 * The check also compares against shelf values not yet rerolled in this pass. A new pick for
	 * shelf 0 therefore cannot equal the old items on shelves 1 or 2, and the three results are
	 * always distinct.
	 */
	void newItemsForSale(){
		for(int i=0; i<3; i++){
			shelf[i] = gen.nextInt(ITEMS_MADE);
			for(int j=0; j<3; j++){
				if(j!=i){
					// A reroll starts the check over, so it is held against every other shelf too.
					if(shelf[i]==shelf[j]){
						shelf[i] = gen.nextInt(ITEMS_MADE);
						// The loop's j++ turns -1 into 0, so the scan restarts from the first
						// shelf.
						j = -1;
					}
				}
				//check that the item is not already on sale
			}
		}
	}
	private void leaveMerchant(){
		active=false;
		game.miniGame=false;
		assets.loadMerchant(false);
		assets.loadWall(game.wall[game.currentFloor]);
		assets.loadFloor(game.floor[game.currentFloor]);
		game.showInterstitial();
	}
	
	public void update(float delta){
		this.delta=delta;
		// Scales screen pixels to 480x800 and flips y, because input has its origin at the
		// top-left while drawing uses the bottom-left. For example, touch (540, 960) on a
		// 1080x1920 screen maps to x=240, y=400.
		x=Gdx.input.getX()*480f/Gdx.graphics.getWidth();
		y=(Gdx.graphics.getHeight()-Gdx.input.getY())*800f/Gdx.graphics.getHeight();
		justTouched=Gdx.input.justTouched();
		
		//print touch coordinates on desktop
		if(Gdx.app.getType()==Application.ApplicationType.Desktop){
			if(justTouched) System.out.println("x: "+x+" y: "+y);
		}
		
		// game.delay debounces the back key. When leaving this way, nothing is drawn this frame.
		if(Gdx.input.isKeyPressed(Keys.BACK) && game.delay<0) {
			leaveMerchant();
			game.delay=0.5f;
		}
		else {
			updateCoin();
			if(justTouched){
				//buttons
				if(exitCirc.contains(x, y)) leaveMerchant();
				else if(shelf0Circ.contains(x, y)) {
					// An unlocked item is only equipped. A locked one is bought only if coins
					// cover its cost: 2000 coins leaves 500, while 1499 does nothing.
					if(itemUnlocked[shelf[0]]) game.furniture.merchantItem=shelf[0];
					else if(game.coins>=COST[shelf[0]]){
						game.coins-=COST[shelf[0]];
						game.furniture.merchantItem=shelf[0];
						itemUnlocked[shelf[0]]=true;
						if(game.soundOn) assets.buy_itemS.play();
					}
				}
				else if(shelf1Circ.contains(x, y)) {
					if(itemUnlocked[shelf[1]]) game.furniture.merchantItem=shelf[1];
					else if(game.coins>=COST[shelf[1]]){
						game.coins-=COST[shelf[1]];
						game.furniture.merchantItem=shelf[1];
						itemUnlocked[shelf[1]]=true;
						if(game.soundOn) assets.buy_itemS.play();
					}
				}
				else if(shelf2Circ.contains(x, y)) {
					if(itemUnlocked[shelf[2]]) game.furniture.merchantItem=shelf[2];
					else if(game.coins>=COST[shelf[2]]){
						if(game.soundOn) assets.buy_itemS.play();
						game.coins-=COST[shelf[2]];
						game.furniture.merchantItem=shelf[2];
						itemUnlocked[shelf[2]]=true;
					}
				}
			}
			// Blink cycle: after a reset, lidT runs from between 2.2 and 6.2 seconds down to zero.
			// The eyelid shows only in its last 0.22 seconds.
			lidT-=delta;
			if(lidT<0){
				lidT=2.2f + gen.nextFloat()*4;
			}
			stacheT-=delta;
			if(stacheT<0){
				stacheT=5 + gen.nextFloat()*9;
			}
			// The mustache swings only in the last 3 seconds of each 5 to 14 second cycle. It
			// turns at 550 degrees per second, feeding a rotation of plus or minus 5 degrees.
			if(stacheT<3){
				stacheDeg+=550*delta;
			}
			// The hand rotates between -15 and 45 degrees, with one full swing about every 5.1
			// seconds (360/70).
			waveDeg+=70*delta;
			moveEyes();
			draw();
		}
	}
	public void moveEyes(){
		eyeT+=delta;
		if(eyeT>eyeCD){
			eyeT=0;
			eyeCD=1.5f+gen.nextFloat()*2.5f;
			int d=gen.nextInt(360);
			float r=gen.nextFloat()*4;
			float eyeX=MathUtils.cosDeg(d)*r;
			float eyeY=MathUtils.sinDeg(d)*r;
			targetEye.set(eyeX, eyeY);
		}
		// Moves 5% of the remaining gap each frame, so the glide speed depends on frame rate. The
		// target is up to 4 pixels off centre and is rerolled every 1.5 to 4 seconds.
		eye.lerp(targetEye, 0.05f);
	}
	public void draw(){
		batch.begin();
		// The background fills the whole 480x800 area, so it is drawn without blending before
		// blending is turned back on for the sprites.
		batch.disableBlending();
		batch.draw(assets.merchantBk, 0, 0, 480, 800);
		batch.enableBlending();
		batch.draw(assets.merchantEyesR, 218.5f+eye.x, 552.5f+eye.y, assets.w(assets.merchantEyesR), assets.h(assets.merchantEyesR));
		if(lidT<=0.22f) batch.draw(assets.merchantEyelidR, 213.5f, 548, assets.w(assets.merchantEyelidR), assets.h(assets.merchantEyelidR));
		batch.draw(assets.merchantMonocleR, 245, 526, assets.w(assets.merchantMonocleR), assets.h(assets.merchantMonocleR));
		batch.draw(assets.merchantMustacheR, 177, 510, assets.w(assets.merchantMustacheR)/2f, 38, assets.w(assets.merchantMustacheR), assets.h(assets.merchantMustacheR), 1, 1, 5*MathUtils.sinDeg(stacheDeg));
		batch.draw(assets.merchantHandR, 64, 313, 101, 20, assets.w(assets.merchantHandR), assets.h(assets.merchantHandR), 1, 1, 15 + MathUtils.sinDeg(waveDeg)*30);
		for(int i=0; i<3; i++){
			TextureRegion itemR = assets.merchantItemR[shelf[i]];
			// Items are centred at x = 105, 237 and 369.
			batch.draw(itemR, 105-assets.w(itemR)/2f + i*132, 258+OFFSET[shelf[i]], assets.w(itemR), assets.h(itemR));
			if(!itemUnlocked[shelf[i]]){
				assets.font.drawWrapped(batch, Integer.toString(COST[shelf[i]]), i*142-3, 242, 200, BitmapFont.HAlignment.CENTER);
			}
			else if(game.furniture.merchantItem==shelf[i]){
				batch.draw(assets.shopEquippedR, i*142+75, 204);
			}
		}
		batch.draw(assets.exitButtonR, 420, 740, assets.w(assets.exitButtonR), assets.h(assets.exitButtonR));
		// The scale set here stays on the shared font after this call returns.
		assets.font.setScale(0.8f);
		assets.font.draw(batch, Integer.toString(game.coins), 192, 786);
		batch.draw(assets.coinR[coinF], 140, 741, assets.w(assets.coinR[coinF]), assets.h(assets.coinR[coinF]));
		batch.end();
	}
	/**
	 * Cycles coin frames 0 to 9, advancing one frame each time coinT passes COIN_CD. Resetting
	 * coinT to 0 discards any time left over from the previous frame.
	 */
	private void updateCoin(){
		coinT+=delta;
		if(coinT>RenderGame.COIN_CD){
			coinT=0;
			coinF++;
			if(coinF>9){
				coinF=0;
			}
		}
	}
}

/*
 * Runs a bird-garden mini-game screen: update() reads touch input in a 480x800 virtual space,
 * handles exit, level purchases and gift pickup, advances animations, then calls draw() at the end
 * of the same frame. The persisted "birdLevel" value decides which decorations appear and how many
 * Bird instances exist (one, two or three), and each purchase raises it by one up to 12.
 * loadBirds() swaps in the mini-game music and textures and sets the active flags, and
 * leaveBirds() restores the main game's assets. Flying objects and birds live in arrays that
 * update() advances and prunes and draw() renders.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class Birds {
	
    RenderGame g;
    SpriteBatch batch;
    AssetLoader a;
	boolean active;

	
	private float x, y;
    private boolean justTouched;
    private boolean displayPrompt;
    
    private int level;
    
    private float delta;
    private float singCD;
    
    private float sunRot;
    
    private float cloud0X = 280;
    private float cloud1X = -20;
    
    private float giftAlpha;
    private float giftStringA;
    private float giftStringY;
    
    private float coinT;
    private int coinF;
    
    Random gen = new Random();

    /**
     * Indexed by the current level and holding the price of the next level, so level 0 upgrades
     * for free and level 11 costs 5000 to reach 12.
     */
    int[] levelCost = {0, 500, 1000, 1400, 1800, 2200, 2600, 3000, 3600, 4000, 4500, 5000};
    
    
	/**
	 * Hit areas in the same 480x800 virtual coordinates that update() computes from raw touch
	 * positions.
	 */
	Circle exitCirc = new Circle(440, 760, 40);
	Circle upgradeCirc = new Circle(49,751,55);
	Circle acceptCirc = new Circle (322,357,50);
	Circle cancelCirc = new Circle (152,357,50);
	Circle giftCirc = new Circle(190,110,50);
	
	Array<FlyingObject> flyingObj = new Array<FlyingObject>();
	Array<Bird> birdArray = new Array<Bird>();
	
	boolean giftAvailable;
	
	public Birds(RenderGame g){
		this.g = g;
		batch = g.batch;
		a = g.assets;
		load();
		
		// Rebuilds the birds a saved level implies, matching addBirds(): a level above 0, 5 or 10
		// each adds one bird.
		if(level>0) birdArray.add(new Bird(this,0));
		if(level>5) birdArray.add(new Bird(this,1));
		if(level>10) birdArray.add(new Bird(this,2));


	}
	
	void load(){
		level = g.prefs.getInteger("birdLevel");
	}
	void save(){
		g.prefs.putInteger("birdLevel", level);
	}
	
	public void loadBirds(){
		a.loadMusic(Game.MUSIC_BIRDS);
		a.loadBirds(true);
		a.loadWall(-1);
		a.loadFloor(-1);
		g.miniGame = true;
		active = true;
	}
	private void leaveBirds(){
		active = false;
		g.miniGame = false;
		a.loadMusic(Game.MUSIC_NORMAL);
		a.loadBirds(false);
		a.loadWall(g.wall[g.currentFloor]);
		a.loadFloor(g.floor[g.currentFloor]);
		g.showInterstitial();
	}
	
	void addBirds(){
		// Runs before level is incremented, so it tests the old level: buying from 0 adds bird 0
		// and leaves level 1, which the constructor's level>0 check reproduces.
		if(level==0) birdArray.add(new Bird(this,0));
		if(level==5) birdArray.add(new Bird(this,1));
		if(level==10) birdArray.add(new Bird(this,2));

	}
	
	public void update(float delta){
	    this.delta = delta;
	    
        // Scales to the virtual screen, for example a touch at 540 on a 1080-wide display gives x
        // 240.
        x =   Gdx.input.getX() * 480f / Gdx.graphics.getWidth();
        // The y axis is flipped because input grows downward while drawing grows upward, so a
        // touch at the top row gives y 800.
        y = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 800f / Gdx.graphics.getHeight();
        
        
        justTouched = Gdx.input.justTouched();
        
        
        // The g.delay guard and the 0.5 reset keep a held back key from firing again at once;
        // returning skips the rest of the frame, including draw().
        if(Gdx.input.isKeyPressed(Keys.BACK) && g.delay<0){
        	leaveBirds();
	    	g.delay = 0.5f;
	    	return;
        }
        
        //Sing every 7-12sec
        singCD -= delta;
        // singCD starts at 0, so the first frame with sound on sings at once; after that the next
        // song waits a random 7 to 12 seconds.
        if(singCD<0 && g.soundOn){
        	if(gen.nextBoolean()){
        		a.birdsSongS.play();
        	}else {
        		a.birdsSong1S.play();
        	}
        	singCD = gen.nextFloat()*5+7;
        }
        
        
        /////////////TOUCH//////////////
        if(justTouched){
        	if(!displayPrompt){
                if(exitCirc.contains(x, y)){
                	leaveBirds();
                }else {
                	// The upgrade button only opens the prompt below the cap of 12, which also
                	// keeps levelCost[level] in range.
                	if(level<12 && upgradeCirc.contains(x, y)){
                		displayPrompt = true;
                	}else if(giftAvailable && giftCirc.contains(x, y)){
                		collectGift();
                	}
                }
        	}else{ //Prompt is available
        		if(acceptCirc.contains(x, y)){
        			// With too few coins nothing happens and the prompt stays open; taps outside
        			// both buttons are ignored as well.
        			if(g.coins>=levelCost[level]){
        				g.coins -= levelCost[level];
        				// Experience is one twentieth of the price, for example 25 for the
        				// 500-coin level.
        				g.addExperience(levelCost[level]/20);
        				addBirds();
        				level ++;
        				displayPrompt = false;
                  		if(g.soundOn)a.birdsBuildS.play();
        			}
        		}else if(cancelCirc.contains(x, y)){
        			displayPrompt = false;
        		}
        	}
        }
        
        ///////UPDATE GIFT///////
        //Fade out once the gift has been collected
        if(!giftAvailable && giftAlpha>0){
        	// giftAlpha starts at 2 but draw() clamps it to 1, so the egg stays opaque for one
        	// second after collection and fades over the next.
        	giftAlpha -= delta;
        }
        
        updateCoin();
        
        /////////////UPDATE SUN AND CLOUDS////////////
        sunRot += delta*2;
        
        cloud0X += 10*delta;
        // Once a cloud passes the right edge it restarts one cloud width left of the screen, so it
        // slides back in rather than popping into view.
        if(cloud0X>480) cloud0X = -a.w(a.birds_cloudR);
        cloud1X += delta*7;
        if(cloud1X>480) cloud1X = -a.w(a.birds_cloudR);
        
        //Update flying objects
    	for(int i = flyingObj.size-1; i>=0; i--){
    		FlyingObject o = flyingObj.get(i);
    		o.update(delta);
    		if(!o.active) flyingObj.removeIndex(i);
    	}
        
        if((Gdx.app.getType() == Application.ApplicationType.Desktop) && justTouched){
	        System.out.println("x: " + x + " y: " + y);
	    }
        
        for(Bird b:birdArray){
        	b.update(delta);
        	
        	//Check for taps on awake birds.
    		if(justTouched && b.bounds.contains(x, y) && !b.sleeping && b.flyFastT<=0){
    			tappedBird(b);
    		}
        }
        
        draw();
	}
	

	
	private void tappedBird(Bird b){
		b.flyFastT = 4;
		if(g.soundOn) a.birdsPokeS.play();
		
		int type = b.type;
		// About 15% of taps send coins (type -1) instead of the bird's own type and grant 10
		// coins.
		if(gen.nextFloat()<0.15f){
			type = -1;
    		g.addCoins(10);
		}
		for(int i = 0; i<8; i ++){
			flyingObj.add(new FlyingObject(g, b.pos.x, b.pos.y, type, 0.7f));
		}
	}
	
	public void draw() {

        
        batch.begin();
        
		// The background covers the whole screen, so it is drawn without blending; blending is
		// restored before the translucent sprites.
		batch.disableBlending();
        
        batch.draw(a.birdsBk, 0, 0, 480, 800);
        
		batch.enableBlending();
        
        //UNLOCKABLES
        if(level>3) batch.draw(a.birds_sunR, 280, 570, a.w(a.birds_sunR)/2, a.h(a.birds_sunR)/2, a.w(a.birds_sunR), a.h(a.birds_sunR), MathUtils.sinDeg(sunRot*5)*0.2f+0.9f, MathUtils.sinDeg(sunRot*5)*0.2f+0.9f , sunRot);
	    
        if(level>8) batch.draw(a.birds_cloudR, cloud0X, 690, a.w(a.birds_cloudR), a.h(a.birds_cloudR));
        if(level>4) batch.draw(a.birds_cloudR, cloud1X, 480, a.w(a.birds_cloudR), a.h(a.birds_cloudR));
        
        if(level>2) batch.draw(a.birds_forest_leftR, -6, 100, a.w(a.birds_forest_leftR), a.h(a.birds_forest_leftR));
        if(level>1) batch.draw(a.birds_forest_rightR, 189, 80, a.w(a.birds_forest_rightR), a.h(a.birds_forest_rightR));
        
        batch.draw(a.birds_groundR, -3, -4, a.w(a.birds_groundR), a.h(a.birds_groundR));
        
        if(level>6) batch.draw(a.birds_flowersR, 35, 108, a.w(a.birds_flowersR), a.h(a.birds_flowersR));
        if(level>0) batch.draw(a.birds_houseR, 240-a.w(a.birds_houseR)/2, 110, a.w(a.birds_houseR), a.h(a.birds_houseR));
        if(level>5) batch.draw(a.birds_houseR, 90-a.w(a.birds_houseR)/2, 110, a.w(a.birds_houseR), a.h(a.birds_houseR));
        if(level>10) batch.draw(a.birds_houseR, 390-a.w(a.birds_houseR)/2, 110, a.w(a.birds_houseR), a.h(a.birds_houseR));
        if(level>9) batch.draw(a.birds_gnomeR, 250, 100, a.w(a.birds_gnomeR), a.h(a.birds_gnomeR));
        if(level>7) batch.draw(a.birds_stonesR, 6, 10, a.w(a.birds_stonesR), a.h(a.birds_stonesR));
        
        //DRAW ALL BIRDS
        for(Bird b:birdArray){
        	b.draw();
        }
        
        //DRAW flying objects
        for(FlyingObject o:flyingObj){
        	o.draw();
        }
    	
        // Drawn after the birds and flying objects so the fence sits in front of them.
        if(level>11) batch.draw(a.birds_fenceR, 222, -5, a.w(a.birds_fenceR), a.h(a.birds_fenceR));
        
        //////GIFT////
        if(giftAlpha>0){
        	float alpha = giftAlpha;
        	if(alpha>1.0f) alpha = 1.0f;
    		batch.setColor(1, 1, 1, alpha);
    		batch.draw(a.birds_eggR, 163, 74, a.w(a.birds_eggR), a.h(a.birds_eggR));
    		// The shine's alpha oscillates between 0 and 1, and the color is reset afterward
    		// because the batch keeps it for later draws.
    		batch.setColor(1, 1, 1, MathUtils.sinDeg(sunRot*50)*0.5f + 0.5f);
    		batch.draw(a.birds_shineR, 180, 138, a.w(a.birds_shineR), a.h(a.birds_shineR));
    		batch.setColor(1, 1, 1, 1);
        }
        
        if(giftStringA>0){
        	// Starting at 2 and dropping 0.7 per second, the "+100" text stays opaque for about
        	// 1.4 seconds, is gone after about 2.9, and rises 40 units per second meanwhile.
        	giftStringA -= delta*0.7f;
        	float alpha = giftStringA;
        	giftStringY += delta*40;
        	if(alpha>1) alpha = 1;
        	if(alpha<0) alpha = 0;
    		
        	a.font.setScale(0.8f);
        	a.font.setColor(1, 1, 1, alpha);
        	batch.setColor(1, 1, 1, alpha);
    		a.font.draw(batch, "+100", 135, 200 + giftStringY);
    		batch.draw(a.coinR[0], 216, 154 + giftStringY, a.w(a.coinR[0]), a.h(a.coinR[0]));
    		a.font.setColor(1, 1, 1, 1);
    		batch.setColor(1, 1, 1, 1);
        }
        
        //UPGRADE
        if(level==0){
        	batch.draw(a.birds_upgradeR, 10, 710 , a.w(a.birds_upgradeR)/2, a.h(a.birds_upgradeR)/2, a.w(a.birds_upgradeR), a.h(a.birds_upgradeR), 1, 1, 0);
        	// At level 0 a pulsing hand, scaled between 0.85 and 1.05, points at the upgrade
        	// button.
        	batch.draw(a.handR, 15, 620 , a.w(a.handR)/2, a.h(a.handR)/2, a.w(a.handR), a.h(a.handR), MathUtils.sinDeg(sunRot*40)*0.1f+0.95f, MathUtils.sinDeg(sunRot*40)*0.1f+0.95f , -30);
        }else if(level<12) batch.draw(a.birds_upgradeR, 10, 710, a.w(a.birds_upgradeR), a.h(a.birds_upgradeR));  
        
        //EXIT
        batch.draw(a.exitButtonR, 410, 730, a.w(a.exitButtonR), a.h(a.exitButtonR));
        
        //////DRAW PROMPT
        if(displayPrompt){
        	// Dims everything beneath the prompt with a half-transparent black overlay.
        	batch.setColor(1, 1, 1, 0.5f);
            batch.draw(a.blackR, 0, 0, 480, 800);
        	batch.setColor(1, 1, 1, 1);
        	batch.draw(a.birds_promptR, 240-a.w(a.birds_promptR)/2, 300, a.w(a.birds_promptR), a.h(a.birds_promptR));
        	
        	// The price is hidden when the next level costs nothing.
        	if(levelCost[level]>0){
            	a.font.setScale(0.8f);
            	a.font.draw(batch, Integer.toString(levelCost[level]), 202, 446);
            	batch.draw(a.coinR[0], 150, 401, a.w(a.coinR[0]), a.h(a.coinR[0]));
        	}
        	
        }
        	
       
        //Draw coin counter
    	a.font.setScale(0.8f);
        a.font.draw(batch, Integer.toString(g.coins), 192, 786);
    	// coinF cycles through frames 0 to 9, so coinR must hold at least ten regions.
    	batch.draw(a.coinR[coinF], 140, 741, a.w(a.coinR[coinF]), a.h(a.coinR[coinF]));

    	
        batch.end();
	}

	public void setupGift() {
		giftAvailable = true;
		// Values above 1 give the egg a fully opaque phase before the fade in update().
		giftAlpha = 2;
	}

	private void collectGift() {
		if(g.soundOn) a.win_casinoS.play();
		giftAvailable = false;
    	giftStringY = 0;
		giftStringA = 2.0f;
		for(int i = 0; i<10; i++){
			// Ten coin objects burst from the egg's position.
			flyingObj.add(new FlyingObject(g,188,131,-1,0.9f));
		}
		g.coins += 100;
	}

	private void updateCoin() {
		coinT+=delta;
		// Steps the coin animation one frame each time RenderGame.COIN_CD elapses, wrapping after
		// frame 9.
		if(coinT > RenderGame.COIN_CD){
			coinT = 0;
			coinF ++;
			if(coinF>9) coinF=0;
		}
	}

}

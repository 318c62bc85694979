/*
 * Runs the shirt-design screen, where the player picks a shirt, shirt colour, collar, collar
 * colour, print and object across six sections, then saves the result as a completed shirt. Each
 * frame, update maps the touch to a 480x800 virtual space, handles the back key and button taps,
 * scrolls the bottom menu and draws. The gesture callbacks read the x and y stored by that last
 * update, and act only while active and in the menu strip. Available item lists and completed
 * shirts round-trip through Preferences via load and save.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

public class Tailor extends GestureDetector.GestureAdapter{
	//dimensions
	protected final static float Sx = Gdx.graphics.getWidth()/480f;
	/**
	 * Sx and Sy scale the 480x800 virtual layout to the real screen; they are computed once when
	 * the class is initialised, so Gdx.graphics must already exist by then.
	 */
	protected final static float Sy = Gdx.graphics.getHeight()/800f;
	
	//available items
	Array<Integer> 	shirtsAvailable 	= new Array<Integer>(),
					collarsAvailable 	= new Array<Integer>(),
					printsAvailable 	= new Array<Integer>(),
					objectsAvailable 	= new Array<Integer>();
	
	//player chosen items 
	private int	shirt,
				shirtColor,
				collar,
				collarColor,
				print,
				object;
	
	/**
	 * Each entry holds six ints in the order shirt, shirtColor, collar, collarColor, print,
	 * object, with -1 meaning none; save and load keep that order in a comma-joined string.
	 */
	Array<int[]>completedShirts= new Array<int[]>();

	//initial member variables
	RenderGame game;
	SpriteBatch batch;
	AssetLoader assets;
	Preferences prefs;
	GestureDetector detector;

	//true if screen is active
	boolean active;

	//specific tailor variables
	private int section;

	//touch and delta values
	private boolean justTouched, shirtCanBeCompleted;
	/**
	 * x and y are the current touch in virtual coordinates; menuPos is the menu's horizontal
	 * scroll, kept between menuLimit (zero or negative) and 0.
	 */
	private float x, y, flingVel, scrollVel, delta, menuLimit, menuPos, hlDeg, highlightAlpha;
	
	//touch areas
	Circle 	exitCirc = new Circle(449, 769, 35);
	/**
	 * These hit areas are in the same virtual coordinates as x and y from update.
	 */
	Rectangle shortcutShopRect = new 	Rectangle(0, 720, 90, 80);
	Circle	nextSection = new Circle (330, 690, 40),
			prevSection = new Circle (150, 690, 40),
			completedCirc = new Circle (240,593, 40);
			
	private boolean showHighlight;
	
	/**
	 * load must run before setSection ever sizes a menu from the available lists; resetChoices
	 * then starts with nothing picked and on section 0.
	 */
	Tailor(RenderGame game) {
		this.game = game;
		this.batch = game.batch;
		this.assets = game.assets;
		this.prefs = game.prefs;
		
		load();
		resetChoices();
		detector = new GestureDetector(this);
	}
	
	/**
	 * -1 marks every part as unchosen, which the draw methods skip and which setSection checks
	 * before allowing completion.
	 */
	void resetChoices(){
		section = 0;
		shirtCanBeCompleted = false;
		shirt = -1;
		shirtColor = -1;
		collar = -1;
		collarColor = -1;
		print = -1;
		object = -1;
	}
	
	void load(){
		// getInteger returns 0 for a missing key, so a fresh install loads empty lists; items
		// append to the existing arrays.
		for(int i = 0; i < prefs.getInteger("shirtLength"); i++){
			shirtsAvailable.add(prefs.getInteger("shirtsAvailable"+i));
		}
		for(int i = 0; i < prefs.getInteger("printLength"); i++){
			printsAvailable.add(prefs.getInteger("printsAvailable"+i));
		}
		for(int i = 0; i < prefs.getInteger("collarLength"); i++){
			collarsAvailable.add(prefs.getInteger("collarsAvailable"+i));
		}
		for(int i = 0; i < prefs.getInteger("objectLength"); i++){
			objectsAvailable.add(prefs.getInteger("objectsAvailable"+i));
		}
		for(int i = 0; i < prefs.getInteger("shirtsCompleted"); i++){
			// A stored string with fewer than six comma parts or a non-number throws here and
			// aborts construction.
			String[] parts = prefs.getString("completedShirt"+i).split(",");
			int[] newShirt = new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), Integer.parseInt(parts[4]), Integer.parseInt(parts[5])};
			completedShirts.add(newShirt);
		}
	}
	
	/**
	 * Each list is written as a count key plus indexed keys; higher indices left over from a
	 * longer earlier save stay stored but are never read, since load stops at the count.
	 */
	void save(){
		prefs.putInteger("shirtLength", shirtsAvailable.size);
		for(int i = 0; i < shirtsAvailable.size; i++){
			prefs.putInteger("shirtsAvailable"+i, shirtsAvailable.get(i));
		}
		prefs.putInteger("printLength", printsAvailable.size);
		for(int i = 0; i < printsAvailable.size; i++){
			prefs.putInteger("printsAvailable"+i, printsAvailable.get(i));
		}
		prefs.putInteger("collarLength", collarsAvailable.size);
		for(int i = 0; i < collarsAvailable.size; i++){
			prefs.putInteger("collarsAvailable"+i, collarsAvailable.get(i));
		}
		prefs.putInteger("objectLength", objectsAvailable.size);
		for(int i = 0; i < objectsAvailable.size; i++){
			prefs.putInteger("objectsAvailable"+i, objectsAvailable.get(i));
		}
		prefs.putInteger("shirtsCompleted", completedShirts.size);
		for(int i = 0; i < completedShirts.size; i++){
			prefs.putString("completedShirt"+i, completedShirts.get(i)[0]+","+completedShirts.get(i)[1]+","+completedShirts.get(i)[2]+","+completedShirts.get(i)[3]+","+completedShirts.get(i)[4]+","+completedShirts.get(i)[5]);
		}
	}
	
	public void update(float delta){		
		this.delta = delta;
		// Input Y runs down from the top, so it is flipped; on a 960x1600 screen a touch at (480,
		// 400) gives x=240, y=(1600-400)*800/1600=600.
		x = Gdx.input.getX() * 480f/Gdx.graphics.getWidth();
		y = (Gdx.graphics.getHeight() - Gdx.input.getY())*800f/Gdx.graphics.getHeight();
		justTouched = Gdx.input.justTouched();
		
		// game.delay must be below zero, and is then set to .5f, so one held back press does not
		// fire again until it drops below zero; nothing is drawn on this frame.
		if(Gdx.input.isKeyPressed(Input.Keys.BACK)&&game.delay<0){
			leaveTailor();
			game.delay = .5f;
		}
		else{
		
			if(Gdx.app.getType() == Application.ApplicationType.Desktop && justTouched)
				System.out.println("x: "+x+" y: "+y);

			//update movement
			updateSwipe();
			updateHighlight();
			
			// Only the first matching area handles a touch, checked in this order; the complete
			// circle only counts once shirtCanBeCompleted is set.
			if(justTouched){
				if(exitCirc.contains(x,y))
					leaveTailor();
				else if(shortcutShopRect.contains(x,y))
					loadTailorShop();
				else if(nextSection.contains(x, y))
					setSection(section + 1);
				else if(prevSection.contains(x, y))
					setSection(section - 1);
				else if(shirtCanBeCompleted && completedCirc.contains(x, y))
						createShirt();
			}
			
			draw();
		}
	}
	
	void updateHighlight(){
		// Alpha follows a sine at 250 degrees per second, swinging between 0 and 1 every 1.44
		// seconds.
		hlDeg += delta*250;
		
		highlightAlpha = MathUtils.sinDeg(hlDeg)*.5f+.5f;
	}
	
	/**
	 * Choices are stored before resetChoices clears them; the shirt tab of the shop opens after
	 * leaving, and 50 experience is added.
	 */
	void createShirt(){
		int[] newShirt = new int[]{ shirt, shirtColor, collar, collarColor, print, object };
		completedShirts.add(newShirt);
		game.addExperience(50);
		resetChoices();
		leaveTailor();
		game.shop.loadShop(Shop.SHOP_SHIRT);
	}
	
	void setSection(int newSection){
		// Out-of-range values are ignored, so the previous button at section 0 and the next button
		// at section 5 do nothing, matching the arrows hidden in draw.
		if(newSection>=0 && newSection<= 5){
			
			section = newSection;
			switch(section){
				case 0:
					setMenuLimit(shirtsAvailable.size);
					break;
				case 1:
					setMenuLimit(SHIRT_COLORS.length);
					break;
				case 2:
					// Collar, print and object menus count one extra tile for the no-choice slot
					// that drawMenu draws first.
					setMenuLimit(collarsAvailable.size+1);
					break;
				case 3:
					setMenuLimit(SHIRT_COLORS.length);
					break;
				case 4:
					setMenuLimit(printsAvailable.size+1);
					break;
				case 5:
					setMenuLimit(objectsAvailable.size+1);
					// Reaching the last section allows completion unless shirt, collar, print and
					// object are all unchosen; colours are not checked, and the flag stays set
					// until resetChoices.
					if(shirt == -1 && collar == -1 && print == -1 && object == -1)
						break;
					shirtCanBeCompleted = true;
					break;
			}
		}
	}
	
	void setMenuLimit(int items){
		menuPos = 0;
		menuLimit = 0;
		showHighlight = false;
		// Four columns of two fit in 480 wide; each further pair needs a 120 column, so 20 colours
		// give ceil(12/2)*-120 = -720 and 9 items give -120.
		if(items > 8){
			menuLimit = MathUtils.ceil((items-8)/2f) * -120;
			showHighlight = true;
		}
	}
	
	/**
	 * Unlike leaveTailor, this does not reload the wall and floor or show an interstitial before
	 * opening the tailor tab of the shop.
	 */
	private void loadTailorShop(){
		active = false;
		game.miniGame = false;
		
		assets.loadTailor(false);
		game.shop.loadShop(Shop.SHOP_TAILOR);
	}
	
	public void draw(){
		batch.begin();
		// The background covers the full 480x800, so it is drawn opaque without blending.
		batch.disableBlending();
		batch.draw(assets.tailorR,0,0,480,800);
		batch.enableBlending();

		batch.draw(assets.shortcutMaterialsR, 5, 731-2, assets.w(assets.shortcutMaterialsR)*.95f, assets.h(assets.shortcutMaterialsR)*.95f);
		
		batch.draw(assets.exitButtonR, 420, 740, assets.w(assets.exitButtonR), assets.h(assets.exitButtonR));
		batch.draw(assets.tailor_iconR[section], 240-assets.w(assets.tailor_iconR[section])/2, 693-assets.h(assets.tailor_iconR[section])/2, assets.w(assets.tailor_iconR[section]), assets.h(assets.tailor_iconR[section]));
		if(section > 0) 
			batch.draw(assets.arrow_leftR, 150-assets.w(assets.arrow_leftR)*.7f/2, 670, assets.w(assets.arrow_leftR)*.7f, assets.h(assets.arrow_leftR)*.7f);
		if(section < 5)
			batch.draw(assets.arrow_rightR, 330-assets.w(assets.arrow_rightR)*.7f/2, 670, assets.w(assets.arrow_rightR)*.7f, assets.h(assets.arrow_rightR)*.7f);
		
		if(shirtCanBeCompleted)
			batch.draw(assets.tailorCompleteR,240-assets.w(assets.tailorCompleteR)*.8f/2, 560, assets.w(assets.tailorCompleteR)*.8f, assets.h(assets.tailorCompleteR)*.8f);		

		// With no shirts owned, the hand pulses in scale between .6 and .67 with the highlight
		// alpha.
		if(shirtsAvailable.size == 0)
			batch.draw(assets.handR, 0, 645, assets.w(assets.handR)/2, assets.h(assets.handR)/2, assets.w(assets.handR), assets.h(assets.handR), .6f+highlightAlpha*.07f, .6f+highlightAlpha*.07f, -30);

		switch(section){
			case 0:
				drawMenu(0, shirtsAvailable, assets.shirtR, .64f);
				break;
			case 1:
				drawColorMenu();
				break;
			case 2:
				drawMenu(1, collarsAvailable, assets.collarR, .65f);		
				break;
			case 3:
				drawColorMenu();
				break;
			case 4:
				drawMenu(1, printsAvailable, assets.printR, 1.2f);
				break;
			case 5:
				drawMenu(1, objectsAvailable, assets.shirtObjectR, .85f);
				break;
		}
		
		//draw player's selection
		drawShirt(240,340,shirt,shirtColor);
		// Print goes over the shirt, the collar over the print and the object over everything.
		drawPrint(240,340,print, shirt);
		drawCollar(240,340,collar,collarColor, shirt);
		drawObject(240,340,object);
		batch.end();
	}
	
	//PARAMETERS: float xx, the x position to draw the shirt
	//			  float yy, the y position to draw the shirt
	//			  float scale, the scale of the shirt
	//			  int[] shirt, the shirt parts and colors to draw
	void drawCompleteShirt(float xx, float yy, float scale, int[] shirt){
		// A non-1 scale zooms the shared camera; the caller must have begun the batch already.
		if(scale != 1){
			game.cam.zoom =	scale;
			game.cam.update();
			batch.setProjectionMatrix(game.cam.combined);
		}
		drawShirt(xx,yy,shirt[0],shirt[1]);
		drawPrint(xx,yy,shirt[4], shirt[0]);
		drawCollar(xx,yy,shirt[2],shirt[3], shirt[0]);
		drawObject(xx,yy,shirt[5]);
		// The batch is restarted with a plain 480x800 projection so later drawing is unscaled.
		if(scale != 1){
			batch.end();
			batch.getProjectionMatrix().setToOrtho2D(0,0,480,800);
			batch.begin();
		}
	}
	
	void drawShirt(float xx, float yy, int shirt, int shirtColor){
		if(shirt >= 0){
			// The shirt is tinted by its colour, then the tint goes back to neutral (still dimmed
			// when the light is off).
			setColor(shirtColor);
			batch.draw(assets.shirtR[shirt], xx - assets.w(assets.shirtR[shirt])/2, yy, assets.w(assets.shirtR[shirt]), assets.h(assets.shirtR[shirt]));
			setColor(-1);

		}
	}
	
	void drawPrint(float xx, float yy, int print, int shirt){
		float[]shirtOffsetX = new float[]{0, 9, -12, 5, -15, 0, 0, 8, 0};
		float[]shirtOffsetY = new float[]{0, -13, 5, -9, -2, 4, 4, 2, 0};
		// Before a shirt is picked, shirt 0's offsets are used; the offset tables cover shirt
		// indices 0 to 8.
		if(shirt<0) shirt = 0;
		
		// The print centre sits at xx+60 and yy+37 plus the shirt's offset; on shirt 1 that is
		// 240+60+9=309 by 340+37-13=364.
		if(print >= 0)
			batch.draw(assets.printR[print], 60+xx-assets.w(assets.printR[print])/2+shirtOffsetX[shirt], 37+yy-assets.h(assets.printR[print])/2+shirtOffsetY[shirt], assets.w(assets.printR[print]), assets.h(assets.printR[print]));
	}
	
	
	void drawCollar(float xx, float yy, int collar, int collarColor, int shirt){
		//collar height per collar, plus a per-shirt offset to compensate for differences in shirt height
		float[]collarOffset =           new float[]{ 4, -8,  1, 22, 32, 36, -10, -3};
		float[]shirtOffset = new float[]{0,-17, 11, -10, 4, 3, 4,  3, 1};
		if(shirt<0) shirt = 0;
		
		if(collar >= 0){
			setColor(collarColor);
			// Height is the collar's own offset plus the shirt's; collar 3 on shirt 1 at yy=340
			// draws at 340+22-17=345.
			batch.draw(assets.collarR[collar], xx - assets.w(assets.collarR[collar])/2, collarOffset[collar]+yy+shirtOffset[shirt], assets.w(assets.collarR[collar]), assets.h(assets.collarR[collar]));
			setColor(-1);
		}
	}
	
	void drawObject(float xx, float yy, int object){
		float[] objectOffset = new float[]
		   //0,	  1,       2,    3,   4,    5,     6,    7,     8,    9,  10     11    12     13    14     15     16     17     18     19 
         {-200, -200,      0, -200, -200,    0,     0, -200,     0,    0,    0,    0,    0,     0,    0,     0,     0, -200,  -230, -200};
		// The object is centred 100 right of xx, moved by its table offset, and drawn 13 below yy.
		if(object >= 0)
		batch.draw(assets.shirtObjectR[object], 100+xx-assets.w(assets.shirtObjectR[object])/2+objectOffset[object], yy-13, assets.w(assets.shirtObjectR[object]), assets.h(assets.shirtObjectR[object]));
	}
	
	/**
	 * Items alternate top row (even index) and bottom row (odd index), moving one 120-wide column
	 * right after each bottom item. item counts separately from index, so with start 1 the
	 * list still begins at element 0, drawn in the bottom row of column 0 under the no-choice
	 * tile.
	 */
	void drawMenu(int start, Array<Integer> array, TextureRegion[]texture, float scale){
		int column, end, item;
		item = 0;
		column = 0;
		end = array.size;

		if(start == 1){
			batch.draw(assets.noChoiceR, 60-assets.w(assets.noChoiceR)/2+menuPos, 180-assets.h(assets.noChoiceR)/2, assets.w(assets.noChoiceR), assets.h(assets.noChoiceR));
			end = array.size+1;
		}

		for(int index = start; index < end; index++){
			int yy = 180;
			if(index % 2 == 0) yy = 180; else yy = 60;
			
			// Width and height are already multiplied by scale and scale is passed again, so each
			// item appears at scale squared about its centre; .64 gives about .41 of the region
			// size.
			batch.draw(texture[array.get(item)], 
					60 - assets.w(texture[array.get(item)])*scale/2 + column*120+menuPos, 
					yy - assets.h(texture[array.get(item)])*scale/2,			
					assets.w(texture[array.get(item)])*scale/2,
					assets.h(texture[array.get(item)])*scale/2,
					assets.w(texture[array.get(item)])*scale, 
					assets.h(texture[array.get(item)])*scale,
					scale, scale, 0);
			if(index%2!=0)
				column ++;
			item++;
		}
		drawHighlight();
	}
	
	/**
	 * Shows the pulsing edge hint only while the menu can scroll and has not been scrolled past
	 * -10.
	 */
	void drawHighlight(){
		if(showHighlight){
			batch.setColor(1, 1, 1, highlightAlpha);
			batch.draw(assets.tailor_highlightR, 462, 0, assets.w(assets.tailor_highlightR), 240);
			batch.setColor(1, 1, 1, 1);
		}
	}
	
	void drawColorMenu(){
		int count = 0;		

		// Twenty colour swatches use the same two-row, 120-wide column layout as drawMenu, so tap
		// slots map straight to colour indices.
		for(int index = 0; index < SHIRT_COLORS.length; index++){
			int yy = 180;
			if(index % 2 == 0) yy = 180; else yy = 60;
			
			setColor(index);
			batch.draw(assets.tailor_colorR, 60 - assets.w(assets.tailor_colorR)/2 + count*120+menuPos, yy - assets.h(assets.tailor_colorR)/2, assets.w(assets.tailor_colorR), assets.h(assets.tailor_colorR));					
			setColor(-1);
			if(index%2!=0)
				count ++;
		}
		drawHighlight();
	}
	
	public void loadTailor(){
		// Gestures route to this object from here on; the wall and floor are loaded with -1.
		Gdx.input.setInputProcessor(detector);
		
		assets.loadTailor(true);
		assets.loadWall(-1);
		assets.loadFloor(-1);	
		// Re-applying the current section recomputes its menu limit and resets the scroll, keeping
		// the section chosen on an earlier visit.
		setSection(section);
		
		game.miniGame = true;
		active = true;
	}

	private void leaveTailor(){
		active = false;
		game.miniGame = false;
		assets.loadTailor(false);
		// Restores the wall and floor of the floor the player is on.
		assets.loadWall(game.wall[game.currentFloor]);
		assets.loadFloor(game.floor[game.currentFloor]);
		
		game.showInterstitial();
	}	
	
	protected final static float[] COLOR0  = new float[]{1,      1,     	 1};
	protected final static float[] COLOR1  = new float[]{1,      .49411765f,.16470589f};
	protected final static float[] COLOR2  = new float[]{.78431374f, .21568628f,.21568628f};
	protected final static float[] COLOR3  = new float[]{1,      .8666667f, .33333334f};
	protected final static float[] COLOR4  = new float[]{.37254903f, .5529412f, .827451f};
	protected final static float[] COLOR5  = new float[]{.37254903f, .827451f,  .37254903f};
	protected final static float[] COLOR6  = new float[]{.2f,    .2f,       .2f};
	protected final static float[] COLOR7  = new float[]{.627451f,  .3529412f, .17254902f};
	protected final static float[] COLOR8  = new float[]{.44313726f,.21568628f, .78431374f};
	protected final static float[] COLOR9  = new float[]{.827451f,  .37254903f, .7372549f};
	protected final static float[] COLOR10 = new float[]{.7882353f, .5294118f,  .87058824f};
	protected final static float[] COLOR11 = new float[]{.4862745f, .015686275f, .627451f};
	protected final static float[] COLOR12 = new float[]{.972549f,  .9411765f,  .4392157f}; 
	protected final static float[] COLOR13 = new float[]{.7411765f, .7176471f, .41960785f}; 
	protected final static float[] COLOR14 = new float[]{.56078434f,.7372549f, .56078434f}; 
	protected final static float[] COLOR15 = new float[]{.8666667f, .5176471f, .5176471f}; 
	protected final static float[] COLOR16 = new float[]{1,      .7019608f,.5019608f};
	protected final static float[] COLOR17 = new float[]{1,      .6666667f,.8f};
	protected final static float[] COLOR18 = new float[]{.6862745f, .8666667f,.9137255f};
	protected final static float[] COLOR19 = new float[]{.8f,    .8f,       .8f};
	
	/**
	 * Tailor colour indices from the colour menu, and those stored in completed shirts, index this
	 * table of 20 RGB triples.
	 */
	protected final static float[][] SHIRT_COLORS = new float[][]{COLOR0 , COLOR1, COLOR2, COLOR3, COLOR4, COLOR5, COLOR6, COLOR7, COLOR8, COLOR9, COLOR10, COLOR11, COLOR12, COLOR13, COLOR14, COLOR15, COLOR16, COLOR17, COLOR18, COLOR19}; 
	
	void setColor(int color){
		float light = 1;
		// With the light off every tint is scaled by .7; colour 2 then becomes about .549, .151,
		// .151.
		if(!game.lightOn)
			light = .7f;
		
		if(color > -1)
			batch.setColor(SHIRT_COLORS[color][0]*light, 
					   	   SHIRT_COLORS[color][1]*light, 
	       		 		   SHIRT_COLORS[color][2]*light, 
	       		 		   1);
		else
			batch.setColor(light, light, light, 1);
	}	
	
	public void updateSwipe(){
		// A fling above 3.5 in either direction drives the menu; below that the pan-controlled
		// scrollVel is used.
		if(flingVel > 3.5f || flingVel < -3.5f)
			menuPos += flingVel;
		else
			menuPos += scrollVel;

		
		// The fling decays 7% per frame; one starting at 10 falls under 3.5 after 15 frames.
		flingVel *= .93f;
		
		// Clamps keep menuPos between menuLimit and 0; passing -10 hides the highlight until
		// setMenuLimit shows it again.
		if(menuPos > 0)menuPos = 0;
		if(menuPos < -10) showHighlight = false;
		if(menuPos < menuLimit) menuPos = menuLimit;
	}
	
	@Override
	  public boolean tap(float touchX, float touchY, int count, int button) {
	    if(active && y <= 240){
	    	// Each 120-wide column holds two slots, top even and bottom odd; with menuPos -240 and
	    	// x=100, column floor(340/120)=2 gives slot 4, or 5 below y 120.
	    	int slot = 2*MathUtils.floor((x-menuPos)/120);
	    	if(y < 120)
	    		slot = 2*MathUtils.floor((x-menuPos)/120) + 1;
	    	switch (section){
	    		case 0:
	    			// Slots past the end of the list leave the choice unchanged.
	    			if(shirtsAvailable.size > slot)
	    				shirt = shirtsAvailable.get(slot);
	    			break;
	    		case 1:
	    			shirtColor = slot;
	    			break;
	    		case 2:
	    			// Slot 0 is the no-choice tile, so list items start at slot 1.
	    			if(slot == 0)
	    				collar = -1;
	    			else if(collarsAvailable.size > slot - 1)
	    				collar = collarsAvailable.get(slot - 1);
	    			break;
	    		case 3:
	    			collarColor = slot;
	    			break;
	    		case 4:
	    			if(slot == 0)
	    				print = -1;
	    			else if(printsAvailable.size > slot - 1)
	    				print = printsAvailable.get(slot-1);
	    			break;
	    		case 5:
	    			if(slot == 0)
	    				object = -1;
	    			else if(objectsAvailable.size > slot - 1)
	    				object = objectsAvailable.get(slot-1);
	    			break;
	    	}
	  	}
	    return false;
	  }
	
	@Override
	public boolean touchDown(float touchX, float touchY, int pointer, int button) {
		if(active){
			// A press in the menu strip stops pan scrolling.
			if(y <= 240)
				scrollVel = 0;
		}
		return false;
	}	
	
	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		if(active){
			// Velocity in pixels per second becomes virtual units per frame; 1600 on a 960-wide
			// screen (Sx 2) gives 10.
			if(y <= 240)
				this.flingVel = velocityX/80/Sx;
		}
		return false;
	}
	
	@Override
	public boolean pan(float touchX, float touchY, float deltaX, float deltaY) {
		if(active){
			if(y <= 240){
				scrollVel = 0;
				// Pan moves the menu directly in virtual units; updateSwipe clamps the result on
				// the next frame.
				this.menuPos += deltaX/Sx;
			}
		}
		return false;
	}
}

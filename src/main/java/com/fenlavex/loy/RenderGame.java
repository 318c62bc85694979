/*
 * Runs the pet's main room screen: it loads the saved pet, coins, rooms and clothes from
 * Preferences (or sets first-launch defaults), and it owns the helper screens, each built with
 * this object so they share its fields. Each frame, update() maps the touch point into a 480x800
 * space and sends control to exactly one branch: a pending voice recording, the egg, the active
 * mini-game screen, the shop, or the room itself with its floor slide, food dragging and button
 * areas. draw() paints floor, wall and furniture, then the pet under an age-based camera zoom,
 * then the HUD. initiate() must run before the first draw, because drawLvlUp dereferences the
 * level-up state it creates. saveData() writes back every key the constructor reads and flushes
 * once.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Random;

public class RenderGame {

	Game game;
	String name="";
	Random gen=new Random();

	//******** GLOBALS ********\\

	protected final static int AGE_BABY=0, AGE_TEEN=1, AGE_ADULT=2;
	protected final static float RETURN_SPEED=600;
	/**
	 * Counts down by delta every update and is never clamped, so it keeps going negative.
	 */
	float delay;

	/**
	 * Indexes into alpha and targetAlpha; the settings fade sits in the slot right after the menu
	 * fade.
	 */
	protected final static int MENU_ROTATION=3;
	protected final static int SETTINGS_ROTATION=MENU_ROTATION+1;

	SpriteBatch batch;
	OrthographicCamera cam;

	AssetLoader assets;
	Communicator communicator;
	Language lang;
	Preferences prefs;
	SkeletonRenderer renderer;
	ShapeRenderer shapeRenderer;

	//******** OTHER CLASSES ********\\

	Merchant merchant;
	StatusBars bars;
	Shop shop;
	Loy loy;
	SubMenu subMenu;
	Furniture furniture;
	Cooking cooking;
	Tailor tailor;
	MiniGames miniGames;
	Birds birds;
	Visit visit;

	/**
	 * The latest frame time, kept so that helpers called without a delta argument (moveFood,
	 * tween, setAlpha, drawTV, drawLvlUp) can use it.
	 */
	private float delta, fakeLikeT;

	//VIDEO ADS
	protected final static int ADS_CD=200;
	public boolean showRateApp;
	private boolean likedFacebook;
	private boolean videoAdReady;
	private float checkVideoAdT, rewardUserT;

	//USER PREFERENCES
	public boolean notificationsOn, musicOn, soundOn;
	public boolean cleaningScreen;

	//TOUCH INPUT
	public boolean justTouched;
	/**
	 * Touch position in the 480x800 virtual space, refreshed at the start of every update.
	 */
	private float x, y;

	//STATE
	public boolean miniGame, poop0, poop1, poop2, takingPic;
	/**
	 * age indexes mouthY and ageZoom, so it must stay within 0..2.
	 */
	public int age, experience, level=1;
	protected static final float COIN_CD=0.08f;
	private int coinFrame;
	private float coinT;

	//FADE SPEEDS
	protected static final float[] ALPHA_SPEED={1.5f, 3, 1.5f, 200, 200};
	//VOICE RECORDER
	private float recordAudioT;

	//FADE VALUES: 0 food, 2 highlight, 3 menu, 4 settings
	float[] alpha={0, 0, 0, 1, 0, 0}, targetAlpha={0, 0, 0, 1, 0, 0};

	//COINS
	public int coins;
	protected final static int GAMES_MADE=10;

	//ROOMS
	public int currentFloor;
	/**
	 * tweenY is the vertical shift added to every room drawing while floors slide; it is 0
	 * whenever no slide is running.
	 */
	private float tweenT, tweenY;
	private boolean tweening, tweenUp;

	//LIKES + ROOM DESIGNS
	public int likesReceived;
	/**
	 * Wall and floor design ids, one per room and indexed by FLOOR_GAMES, FLOOR_KITCHEN and
	 * FLOOR_BEDROOM.
	 */
	int floor[]=new int[3];
	int wall[]=new int[3];
	private int tweenOffset, tweenTarget, targetFloor;

	//******** FOOD ********\\

	protected final static int FLOOR_GAMES=0, FLOOR_KITCHEN=1, FLOOR_BEDROOM=2;
	protected final static int ALPHA_FOOD=0, ALPHA_HIGHLIGHT=2;
	/**
	 * currentFood is -1 when no meal is in stock; drawFood and the kitchen tap check both test for
	 * that value.
	 */
	public int currentFood, foodAvailable;
	public boolean movingFood, dishwasherActive;
	TextureRegion movingTexture;
	private float movingValue;
	public boolean lightOn;
	/**
	 * item is where the kitchen meal is drawn, centred on x; item_origin is the rest point it
	 * glides back to after a drag.
	 */
	Vector2 item=new Vector2(185, 181), item_origin=new Vector2(item.x, item.y);
	protected static final int[] DRINK_INDEXES={2, 7};

	//MOUTH + CIRCLES + RECTANGLES
	float[] mouthY={290, 329, 309};
	Circle mouthCircle, nextFoodCircle=new Circle(301, 186, 30), prevFoodCircle=new Circle(75, 186, 30), 
			foodCircle=new Circle(185, 217, 50), shelfCirc=new Circle(240, 572, 45), tvCirc=new Circle(360, 572, 45);
	Circle closeSettingsCirc=new Circle(393, 603, 50), musicCirc=new Circle(350, 510, 50), soundCirc=new Circle(350, 390, 50), 
			nameChangeCircle=new Circle(30, 767, 40), notificationsCirc=new Circle(350, 272, 50);
	/**
	 * The four bottom-bar buttons split x 0..480 into 96-px columns, 110 px tall; moyRect is the
	 * pet's tap and slap area.
	 */
	Rectangle funRect=new Rectangle(96, 0, 96, 110), hungerRect=new Rectangle(192, 0, 96, 110), 
			energyRect=new Rectangle(288, 0, 96, 110), moyRect=new Rectangle(100, 230, 280, 290), 
			settingsRect=new Rectangle(0, 0, 96, 110);
	Rectangle menuRect=new Rectangle(384, 0, 96, 110), submenuArea=new Rectangle(50, 150, 380, 110);
	
	//COINS
	Array<FlyingObject> flyingCoins=new Array<FlyingObject>();
	
	//******** APPEARANCE & CLOTHES ********\\

	public int body, mustache=-1, glasses=-1, tail=-1, ears=-1, pupils, hat=-1, shirt=-1;
	/**
	 * A colour of -1 means the part's default colour; each part uses -1 for "not worn".
	 */
	public int hatColor=-1, glassesColor=-1, earsColor=-1, tailColor=-1, mustacheColor=-1;

	/**
	 * A SHOP_PARTS item goes to the slot whose list contains its index; the lists are checked in
	 * this order and the first match wins.
	 */
	protected static final int[] MUSTACHE_INDX={2, 3, 4, 8, 14}, EARS_INDX={0, 1, 5, 6, 11, 13}, 
			TAIL_INDX={7, 9, 10, 12};
	/**
	 * Camera zoom used while drawing the pet at each age; a zoom of 1.25 shows more of the world,
	 * so the teen pet is drawn smaller.
	 */
	float[] ageZoom={1, 1.25f, 1};

	private float antennaDeg, antennaGlowTimer;

	//******** LEVELS + EXPERIENCE ********\\

	public int targetExperience=550;
	public boolean pumpkin;

	//LEVEL UP ANIMATION
	Skeleton lvlUpSkel;
	AnimationState lvlUpState;

	/**
	 * Reads the saved state when the "soundOn" key exists; otherwise it uses defaults. The helpers
	 * are built before loading, because merchant.newItemsForSale and arrangeFood (through
	 * shop.foodArray) are used here.
	 */
	public RenderGame(Game game, Communicator communicator, AssetLoader assets, Preferences prefs, 
			SpriteBatch batch, final Language lang, OrthographicCamera cam){

		this.game=game;
		this.cam=cam;
		this.lang=lang;
		this.prefs=prefs;
		this.communicator=communicator;
		this.assets=assets;
		this.batch=batch;

		renderer=new SkeletonRenderer();
		shapeRenderer=new ShapeRenderer();

		merchant=new Merchant(this);
		bars=new StatusBars(this, batch, assets);
		shop=new Shop(this, batch, assets, prefs);
		loy=new Loy(this);
		subMenu=new SubMenu(this);
		furniture=new Furniture(this);
		cooking=new Cooking(this);
		tailor=new Tailor(this);
		miniGames=new MiniGames(this);
		birds=new Birds(this);
		visit=new Visit(this);

		//WHEN YOUR PET IS LIKED...
		fakeLikeT=gen.nextFloat()*200+100;

		//PART 1 GET ALL THE PROPERTIES OF THE APP
		if(prefs.contains("soundOn")){
			// The presence of "soundOn" is treated as proof that saveData ran before, since
			// saveData always writes it.
			showRateApp=prefs.getBoolean("showRateApp");
			likedFacebook=prefs.getBoolean("likedFacebook");
			notificationsOn=prefs.getBoolean("notificationsOn");
			musicOn=prefs.getBoolean("musicOn");
			soundOn=prefs.getBoolean("soundOn");
			age=prefs.getInteger("age");
			experience=prefs.getInteger("experience");
			targetExperience=prefs.getInteger("targetExperience");
			lightOn=prefs.getBoolean("lightOn");

			name=prefs.getString("name");
			coins=prefs.getInteger("coins");
			currentFloor=targetFloor=prefs.getInteger("currentFloor");
			level=prefs.getInteger("level");

			//BACKWARDS COMPATIBILITY
			if(!prefs.contains("likesReceived")){
				// A save without this key gets a random count from 10 to 109.
				likesReceived=gen.nextInt(100)+10;
			}else likesReceived=prefs.getInteger("likesReceived");

			for(int i=0;i<3;i++){
				wall[i]=prefs.getInteger("wall"+i);
				floor[i]=prefs.getInteger("floor"+i);
			}

			// saveData always writes merchantActivated, so this restock happens only for saves
			// made before that key existed.
			if(!prefs.contains("merchantActivated")){
				merchant.newItemsForSale();
			}
			body=prefs.getInteger("body");
			pupils=prefs.getInteger("pupils");
			glasses=prefs.getInteger("glasses");
			glassesColor=prefs.getInteger("glassesColor");
			hat=prefs.getInteger("hat");
			hatColor=prefs.getInteger("hatColor");
			shirt=prefs.getInteger("shirt");
			mustache=prefs.getInteger("mustache");
			ears=prefs.getInteger("ears");
			tail=prefs.getInteger("tail");
			mustacheColor=prefs.getInteger("mustacheColor");
			earsColor=prefs.getInteger("earsColor");
			tailColor=prefs.getInteger("tailColor");

		}else{
			//PART 2 DEFAULT VALUES ON FIRST LAUNCH
			notificationsOn=true;
			musicOn=true;
			showRateApp=true;
			lightOn=true;
			soundOn=true;

			merchant.newItemsForSale();

			// Index 0 (the games room) keeps design 0 for both wall and floor.
			this.wall[1]=2;
			this.wall[2]=1;
			this.floor[1]=2;
			this.floor[2]=5;

			likesReceived=0;
			coins=200;
		}

		//PUMPKINS
		if(gen.nextFloat()<=0.05f)pumpkin=true;

		// The mouth target height depends on age (0 baby, 1 teen, 2 adult). The circle is built
		// here with the loaded age, and addExperience moves it when the age changes.
		mouthCircle=new Circle(240, mouthY[age], 50);

		// With reArrange true this selects the first meal in stock, or leaves currentFood at -1
		// when the stock is empty.
		arrangeFood(true);

		// Only the current room's textures are loaded here; the others are loaded into the tmp
		// slots when a slide starts.
		assets.loadWall(wall[currentFloor]);
		assets.loadFloor(floor[currentFloor]);	
	}

	/**
	 * Must run after the assets are loaded, since the skeleton and its animation state are built
	 * from assets.lvlUpData.
	 */
	public void initiate(){
		miniGames.initiateMiniGames();

		//level up
		lvlUpSkel=new Skeleton(assets.lvlUpData);
		lvlUpSkel.setX(240);
		lvlUpSkel.setY(400);
		lvlUpState=new AnimationState(new AnimationStateData(assets.lvlUpData));

	}

	//UPDATE THE ACTIVE MINI GAME SCREEN
	private void updateScreens(){
		if(cooking.active)cooking.update(delta);
		else if(tailor.active)tailor.update(delta);
		else if(birds.active)birds.update(delta);
		else if(miniGames.active)miniGames.update(delta);
		else if(visit.active)visit.update(delta);
		else if(merchant.active)merchant.update(delta);
	}

	public void update(float delta){
		this.delta=delta;

		bars.update(delta);

		//GET COORDINATES
		x=Gdx.input.getX()*480/(float)Gdx.graphics.getWidth();
		// Converts screen pixels to the 480x800 space and flips y to a bottom-left origin. For
		// example, on a 1080x1920 screen a touch at (540, 480) gives x=240 and
		// y=(1920-480)*800/1920=600.
		y=(Gdx.graphics.getHeight()-Gdx.input.getY())*800/(float)Gdx.graphics.getHeight();

		justTouched=Gdx.input.justTouched();

		//LIKES
		fakeLikeT-=delta;
		// The first like arrives after 100 to 300 s, and each later one after another 300 to 800
		// s.
		if(fakeLikeT<0){
			likesReceived++;
			fakeLikeT=gen.nextFloat()*500+300;
		}

		//COUNT DOWN DELAY
		delay-=delta;

		updateVideoAds();
		
		//FLYING COINS/EXPERIENCE
		for(int i=flyingCoins.size-1;i>=0;i--){
			// The loop walks backwards so that removeIndex does not shift an element that has not
			// been visited yet.
			FlyingObject c=flyingCoins.get(i);
			c.update(delta);
			if(!c.active)flyingCoins.removeIndex(i);
		}
		
		// Only one branch runs per frame, in this priority. While a recording is pending, the egg,
		// the mini-games, the shop and the room all stay paused.
		if(recordAudioT>0){
			recordAudioT-=delta;
			if(recordAudioT<=0)recordAudio();
		}
		else if(loy.egg){
			loy.update(delta);
			if(justTouched && moyRect.contains(x, y))loy.hatch();
		}
		else if(miniGame)updateScreens();
		else if(shop.active)shop.update(delta);
		else{

			if(Gdx.app.getType()==Application.ApplicationType.Desktop  &&  justTouched){
				System.out.println("x: "+x+" y: "+y);
			}
			
			// Fades and the coin animation advance only on the room screen, so they freeze while
			// the shop or a mini-game is active.
			setAlpha();

			updateCoin();

			//TURN LIGHT ON AND OFF
			if(!lightOn){
				// In the dark, energy rises by 1/20 per second. The first tap only turns the light
				// on, and returning here swallows that tap.
				bars.modifyEnergy(delta/20);
				if(justTouched){
					lightOn=true;
					return;
				}
			}

			loy.update(delta);

			// While floors slide, the sub-menu, dragging and all room taps are skipped.
			if(tweening)tween();
			else{
				subMenu.update(delta, justTouched, x, y);

				//SLAP!!!
				if(Gdx.input.isTouched() &&  moyRect.contains(x, y)){
					if(Gdx.input.getDeltaX()>4 || Gdx.input.getDeltaY()>4) loy.lidT=0.22f;
				}

				// moveFood runs before the tap checks, so a drag that ends this frame is resolved
				// before any new tap starts one.
				moveFood();	

				if(justTouched){

					if(currentFloor==FLOOR_KITCHEN){
						if(foodCircle.contains(x, y) && currentFood>-1){
							movingFood=true;
							// The hunger value grows with the meal's entry count: a MEALS entry of
							// length 3 gives (3-1)*0.25=0.5.
							movingValue=(Cooking.MEALS[currentFood].length-1)*0.25f;
						}
						else if(nextFoodCircle.contains(x, y)){
							changeFood(true);
						}
						else if(prevFoodCircle.contains(x, y)){
							changeFood(false);
						}				
						else if(shelfCirc.contains(x, y)){
							takingPic=true;
						}	
					}
					else if(currentFloor==FLOOR_GAMES){
						if(tvCirc.contains(x, y) && videoAdReady){
							communicator.showVideoAd();
						}

						//PUMPKINS
						if(pumpkin && foodCircle.contains(x, y))collectPumpkin();
					}

					// This chain is separate from the room checks above, so a single tap can
					// trigger one room action and one bar or pet action.
					if(settingsRect.contains(x, y))subMenu.tapSettings();

					else if(funRect.contains(x, y))changeFloor(FLOOR_GAMES);
					else if(hungerRect.contains(x, y))changeFloor(FLOOR_KITCHEN);
					else if(energyRect.contains(x, y))changeFloor(FLOOR_BEDROOM);		

					else if(menuRect.contains(x, y))subMenu.tapMenu();

					else if(nameChangeCircle.contains(x, y))setName(false);

					//TAP MOY
					else if(moyRect.contains(x, y) && !(foodCircle.contains(x, y) && currentFloor==FLOOR_KITCHEN))loy.tapMoy();
				}
			}

		}
	}
	
	/**
	 * Gives 100 coins and 40 experience, and sends 15 flying coins from the pumpkin's spot;
	 * pumpkin is cleared so the reward is paid only once.
	 */
	void collectPumpkin(){
		pumpkin=false;
		coins+=100;
		addExperience(40);
		//FLYING COINS
		for(int i=0;i<15;i++){
			flyingCoins.add(new FlyingObject(this, 179, 210, -1, 1));
		}
	}

	/**
	 * The ad-ready flag is polled at most once per second. A completed view starts a 1-second
	 * timer before the reward, and wasRewardedForAdView is called as soon as the completion is
	 * seen.
	 */
	private void updateVideoAds(){
		checkVideoAdT-=delta;
		if(checkVideoAdT<0){
			videoAdReady=communicator.isVideoAdReady();
			checkVideoAdT=1;
		}

		if(rewardUserT>0){
			rewardUserT-=delta;
			if(rewardUserT<=0)rewardUserForVideoAd();
		}

		//FOR VIDEO ADS
		if(communicator.completedAdView()){
			rewardUserT=1;
			communicator.wasRewardedForAdView();
		}
	}

	/**
	 * On start-up the dialog is prefilled with "Loy" instead of the current name. The listener
	 * runs later, cuts the text to 10 characters, and saves the name with its own flush, separate
	 * from saveData.
	 */
	public void setName(boolean startUp){
		String tmpName=name;
		if(startUp)tmpName="Loy";
		Input.TextInputListener listener=new Input.TextInputListener(){

			@Override
			public void input(String text) {
				
				//LIMIT NAME LENGTH
				if(text.length()>10)text=text.substring(0, 10);
				
				name=text;
				prefs.putString("name", text);
				prefs.flush();
			}

			@Override
			public void canceled() {}

		};
		Gdx.input.getTextInput(listener, lang.name_pet, tmpName);
	}

	/**
	 * Pays 100 coins and 20 experience, with 15 coins flying from near the TV's position.
	 */
	private void rewardUserForVideoAd(){
		if(soundOn)assets.win_casinoS.play();
		coins+=100;
		addExperience(20);
		//FLYING COINS
		for(int i=0;i<15;i++){
			flyingCoins.add(new FlyingObject(this, 240, 564, -1, 1));
		}
	}

	/**
	 * Counts every meal with stock above 0. A meal is auto-selected only when currentFood is -1,
	 * which reArrange forces, so the selection falls on the lowest index in stock.
	 */
	public void arrangeFood(boolean reArrange){
		if(reArrange)currentFood=-1;
		foodAvailable=0;

		for(int i=0;i<Cooking.MEALS.length;i++){
			if(shop.foodArray[i]>0){
				if(currentFood==-1)setFood(i);
				foodAvailable++;
			}
		}
	}

	/**
	 * Walks around the meal list from currentFood and wraps at either end, for at most
	 * MEALS.length steps. For example, with 5 meals and the current one at 4, "next" checks 0
	 * first. It does nothing unless at least two meals are in stock.
	 */
	public void changeFood(boolean next){
		if(foodAvailable>1){
			int j=currentFood;
			for(int i=0;i<Cooking.MEALS.length;i++){
				if(next){
					j++;
					if(j>=Cooking.MEALS.length)j=0;
				}
				else{
					j--;
					if(j<0)j=Cooking.MEALS.length-1;
				}
				if(shop.foodArray[j]>0){
					setFood(j);
					break;
				}
			}
		}
	}

	/**
	 * The fade restarts from 0, so each new meal fades in over about 0.67 s (ALPHA_SPEED[0]=1.5).
	 */
	public void setFood(int f){
		alpha[ALPHA_FOOD]=0;
		targetAlpha[ALPHA_FOOD]=1;
		currentFood=f;
	}

	/**
	 * While the finger is down, the meal follows it, shifted down by half its height so that it
	 * sits centred under the finger. On release, it is eaten only if the finger is inside the
	 * mouth and hunger is below 1; in every other case the meal is simply dropped.
	 */
	public void moveFood(){
		if(movingFood){
			if(Gdx.input.isTouched()){
				item.x=x;
				item.y=y-assets.h(assets.foodR[currentFood])/2;
			}else{
				if(mouthCircle.contains(x, y) && bars.hunger<1){
					bars.modifyHunger(movingValue);
					shop.foodArray[currentFood]--;
					item.x=item_origin.x;
					item.y=item_origin.y;

					if(getIndex(currentFood, DRINK_INDEXES)>-1){
						if(soundOn)assets.slurpS.play(0.6f);
						loy.openMouth(1, 0.7f, Loy.MOUTH_YAWN);
					}else{
						if(soundOn)assets.eatingS.play();
						loy.createCrumbles();
						loy.openMouth(7, 1, Loy.MOUTH_HAPPY);
					}

					// When the last portion is eaten, another meal in stock is picked, or
					// currentFood becomes -1.
					if(shop.foodArray[currentFood]<=0)arrangeFood(true);
				}
				movingFood=false;
			}
		}else{
			// The meal glides back along the unit direction at 600 px/s, and at 50 px/s once
			// within 15 px; it stops moving when within 1 px, without snapping onto the origin.
			if(item.dst(item_origin)>1){
				float dirX=(item_origin.x-item.x);
				float dirY=(item_origin.y-item.y);
				float hyp=(float) Math.sqrt(dirX*dirX+dirY*dirY);
				dirX/=hyp;
				dirY/=hyp;
				if(item.dst(item_origin)<15){
					item.x+=delta*dirX*RETURN_SPEED/12;
					item.y+=delta*dirY*RETURN_SPEED/12;
				}else{
					item.x+=delta*dirX*RETURN_SPEED;
					item.y+=delta*dirY*RETURN_SPEED;
				}
			}	
		}
	}

	/**
	 * Switches the batch between the 480x800 portrait space and the 800x480 landscape space, and
	 * tells the platform layer about the change.
	 */
	public void setOrientation(boolean portrait){

		if(portrait)batch.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
		else batch.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);

		communicator.setOrientation(portrait);
	}

	//GET INDEX OF VALUE AND ARRAY
	public int getIndex(int value, int[] array){
		for(int i=0;i<array.length;i++)if(array[i]==value)return i;
		return -1;
	}

	/**
	 * Blending is switched off for the opaque floor and wall, then on again for the furniture.
	 * During a slide, the target room is drawn 870 px away (the 800-px room plus a 70-px strip
	 * between floors). The food of the current room is drawn with the room while floors differ,
	 * and after the pet otherwise, so that a dragged meal appears over the pet.
	 */
	public void draw(){
		if(!shop.active){
			batch.begin();
			batch.disableBlending();

			if(!lightOn)batch.setColor(0.7f, 0.7f, 0.7f, 1);

			//DRAW FLOOR
			batch.draw(assets.floorR,0, tweenY+0, assets.w(assets.floorR), assets.h(assets.floorR));		

			//DRAW WALL
			batch.draw(assets.wallR,0, tweenY+350, assets.w(assets.wallR), assets.h(assets.wallR));

			if(assets.tmpFloorR!=null && assets.tmpWallR!=null){

				if(tweenUp){
					batch.draw(assets.betweenFloorsR,0, tweenY+0+800, assets.w(assets.betweenFloorsR), assets.h(assets.betweenFloorsR));
					batch.draw(assets.tmpFloorR,0, tweenY+0+870, assets.w(assets.tmpFloorR), assets.h(assets.tmpFloorR));
					batch.draw(assets.tmpWallR,0, tweenY+350+870, assets.w(assets.tmpWallR), assets.h(assets.tmpWallR));

					//DRAW TARGET ROOM ABOVE
					batch.enableBlending();
					furniture.draw(targetFloor, tweenY+870);
					drawFood(targetFloor, tweenY+870);
				}
				else{
					batch.draw(assets.betweenFloorsR,0, tweenY+0-70, assets.w(assets.betweenFloorsR), assets.h(assets.betweenFloorsR));
					batch.draw(assets.tmpFloorR,0, tweenY+0-870, assets.w(assets.tmpFloorR), assets.h(assets.tmpFloorR));
					batch.draw(assets.tmpWallR,0, tweenY+350-870, assets.w(assets.tmpWallR), assets.h(assets.tmpWallR));

					//DRAW TARGET ROOM BELOW
					batch.enableBlending();
					furniture.draw(targetFloor, tweenY-870);
					drawFood(targetFloor, tweenY-870);
				}
			}		

			//DRAW CURRENT ROOM
			batch.enableBlending();
			furniture.draw(currentFloor, tweenY);
			if(currentFloor!=targetFloor)drawFood(currentFloor, tweenY);


			batch.end();

			// The pet is drawn in its own batch pass with the age zoom, and the camera is reset to
			// zoom 1 before the HUD is drawn.
			setAgeZoom(age);
			batch.begin();
			loy.draw();

			//RESET COLOR
			batch.setColor(1, 1, 1, 1);
			if(!lightOn)batch.setColor(0.7f, 0.7f, 0.7f, 1);

			batch.end();
			resetCamera();

			batch.begin();
			batch.setColor(1,1,1,1);

			if(currentFloor==targetFloor)drawFood(currentFloor, tweenY);

			assets.font.setScale(0.8f);

			//COINS
			batch.draw(assets.coinR[coinFrame],425, 740, assets.w(assets.coinR[coinFrame]), assets.h(assets.coinR[coinFrame]));
			// The count is right-aligned in a 200-px box ending at x=422, just left of the coin
			// icon.
			assets.font.drawWrapped(batch, Integer.toString(coins), 222, 785, 200, BitmapFont.HAlignment.RIGHT);

			//LIKES
			batch.draw(assets.visit_thumbR,432, 695, assets.w(assets.visit_thumbR), assets.h(assets.visit_thumbR));
			assets.font.drawWrapped(batch, Integer.toString(likesReceived), 222, 728, 200, BitmapFont.HAlignment.RIGHT);		

			//NAME
			batch.draw(assets.pencilR,17, 749, assets.w(assets.pencilR), assets.h(assets.pencilR));
			assets.font.drawWrapped(batch, name, 62, 785, 480);

			drawExperience();

			bars.draw();
			subMenu.draw();
			
			//FLYING COINS/EXPERIENCE
			for(FlyingObject c:flyingCoins){
				c.draw();
			}
			
			drawLvlUp();

			batch.end();
		}else{
			shop.draw();
		}
	}

	/**
	 * The meal is drawn only for the kitchen. The stock label is shown only while the meal rests
	 * at its origin and more than one portion is left, and the arrows only when more than one meal
	 * is available.
	 */
	private void drawFood(int room, float offset){
		if(room==FLOOR_KITCHEN && currentFood>-1){
			assets.font.setScale(0.8f);
			batch.draw(assets.foodR[currentFood],item.x-assets.w(assets.foodR[currentFood])/2, 
					item.y+offset, assets.w(assets.foodR[currentFood]), assets.h(assets.foodR[currentFood]));
			if(shop.foodArray[currentFood]>1 && item.dst(item_origin)<1){
				assets.font.drawWrapped(batch, shop.foodArray[currentFood]+"x", 89, 182+offset, 200, BitmapFont.HAlignment.CENTER);
			}
			if(foodAvailable>1){
				batch.draw(assets.arrow_leftR, 55, 160+offset, assets.w(assets.arrow_leftR)*0.8f, assets.h(assets.arrow_leftR)*0.8f);
				batch.draw(assets.arrow_rightR, 280, 160+offset, assets.w(assets.arrow_rightR)*0.8f, assets.h(assets.arrow_rightR)*0.8f);
			}
		}
	}

	//EXPERIENCE
	public void drawExperience(){
		batch.draw(assets.age_bar_bkR, 16, 650, assets.w(assets.age_bar_bkR), assets.h(assets.age_bar_bkR));
		batch.end();

		shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(Color.YELLOW);
		shapeRenderer.arc(53, 685, 37, 90, -360*((float)experience/targetExperience), 20);
		shapeRenderer.end();

		batch.begin();
		batch.draw(assets.age_bar_outlineR, 16, 647, assets.w(assets.age_bar_outlineR), assets.h(assets.age_bar_outlineR));
		batch.draw(assets.age_bkR, 27, 661, assets.w(assets.age_bkR)*1.1f, assets.h(assets.age_bkR)*1.1f);
		assets.font.setScale(0.65f);		
		assets.font.drawWrapped(batch, Integer.toString(level), -46, 699, 200, BitmapFont.HAlignment.CENTER);
	}

	public void resetCamera(){
		cam.zoom=1;
		cam.update();
		batch.setProjectionMatrix(cam.combined);
	}

	/**
	 * age must be 0 to 2 to index ageZoom.
	 */
	public void setAgeZoom(int age){
		cam.zoom=ageZoom[age];
		cam.update();
		batch.setProjectionMatrix(cam.combined);
	}

	/**
	 * The antennae sway 10 degrees either side of 20 degrees at 250 degrees per second, a 1.44-s
	 * cycle. The glow timer runs from 1 to 0 each second, so the glow fades while growing from
	 * scale 0 to 1 and drifts upward.
	 */
	void drawTV(float offset){
		float tvX=327, tvY=542+offset;
		antennaDeg+=delta*250;
		float ant=MathUtils.sinDeg(antennaDeg)*10;
		antennaGlowTimer-=delta;
		if(antennaGlowTimer<0)antennaGlowTimer=1;

		if(!videoAdReady){
			batch.draw(assets.tvNotReadyR, tvX, tvY, assets.w(assets.tvNotReadyR), assets.h(assets.tvNotReadyR));
		}else{
			//DRAW ANTENNAE
			batch.draw(assets.antennaR, tvX+38, tvY+59, assets.w(assets.antennaR)/2, 0, assets.w(assets.antennaR), 
					assets.h(assets.antennaR), 1, 1, 20+ant);
			batch.draw(assets.antennaR, tvX+49, tvY+58, assets.w(assets.antennaR)/2, 0, assets.w(assets.antennaR), 
					assets.h(assets.antennaR), 1, 1, -20-ant);

			//ANIMATED ANTENNAE GLOW
			batch.setColor(1, 1, 1, antennaGlowTimer);
			batch.draw(assets.antennaGlowR, 7+tvX+antennaGlowTimer*10, 93+tvY-antennaGlowTimer*30, assets.w(assets.antennaGlowR)/2, 
					assets.h(assets.antennaGlowR)/2, assets.w(assets.antennaGlowR), assets.h(assets.antennaGlowR), 1-antennaGlowTimer, 1-antennaGlowTimer, 20);
			batch.draw(assets.antennaGlowR, 50+tvX-antennaGlowTimer*10, 93+tvY-antennaGlowTimer*30, assets.w(assets.antennaGlowR)/2, 
					assets.h(assets.antennaGlowR)/2, assets.w(assets.antennaGlowR), assets.h(assets.antennaGlowR), 1-antennaGlowTimer, 1-antennaGlowTimer, -20);
			batch.setColor(1, 1, 1, 1);

			batch.draw(assets.tvReadyR, tvX, tvY, assets.w(assets.tvReadyR)/2, assets.h(assets.tvReadyR)/2, assets.w(assets.tvReadyR), 
					assets.h(assets.tvReadyR), 1+0.007f*ant, 1, 0);
		}
	}

	/**
	 * Picking the item already worn removes it (-1 for clothes and parts, -2 for the lamp,
	 * furniture and carpet of the current room), and a new pick clears its colour to -1. Walls and
	 * floors apply to the current room and load at once. Tailor items are added to their lists
	 * without duplicates. SHOP_COLOR applies item as the colour of shop.colorID in shop.prevCat,
	 * and picking the same item and colour again removes it.
	 */
	public void equipItem(int item, int category){
		switch (category){
		case Shop.SHOP_EYES:pupils=item;break;//EYES
		case Shop.SHOP_BODY:body=item;break;//BODY

		case Shop.SHOP_HAT://HATS
			if(hat==item)hat=-1;
			else{
				hatColor=-1;
				hat=item;
			}
			break;
		case Shop.SHOP_GLASSES://GLASSES
			if(glasses==item)glasses=-1;
			else{
				glassesColor=-1;
				glasses=item;
			}
			break;
		case Shop.SHOP_SHIRT://SHIRTS
			if(shirt==item)shirt=-1;
			else shirt=item;
			break;
		case Shop.SHOP_PARTS://MISC
			if(getIndex(item, MUSTACHE_INDX)>-1){
				if(mustache==item)mustache=-1;
				else{
					mustache=item;
					mustacheColor=-1;
				}
			}
			else if(getIndex(item, EARS_INDX)>-1){
				if(ears==item)ears=-1;
				else{
					ears=item;
					earsColor=-1;
				}
			}
			else if(getIndex(item, TAIL_INDX)>-1){
				if(tail==item)tail=-1;
				else{
					tail=item;
					tailColor=-1;
				}
			}
			break;		
		case Shop.SHOP_WALL://WALLS
			wall[currentFloor]=item;
			assets.loadWall(item);
			break;
		case Shop.SHOP_FLOOR://FLOORS
			floor[currentFloor]=item;
			assets.loadFloor(item);
			break;

			//FURNITURE
		case Shop.SHOP_LAMPS://LAMPS
			if(furniture.lamp[currentFloor]==item)furniture.lamp[currentFloor]=-2;
			else furniture.lamp[currentFloor]=item;
			break;
		case Shop.SHOP_FURNITURE://FURNITURE
			if(furniture.furniture[currentFloor]==item)furniture.furniture[currentFloor]=-2;
			else{
				furniture.furnitureColor[currentFloor]=-1;
				furniture.furniture[currentFloor]=item;
			}
			break;
		case Shop.SHOP_CARPETS://CARPET
			if(furniture.carpet[currentFloor]==item)furniture.carpet[currentFloor]=-2;
			else{
				furniture.carpetColor[currentFloor]=-1;
				furniture.carpet[currentFloor]=item;
			}
			break;
		case Shop.SHOP_DECORATION://DECORATION
			if(furniture.decoration==item)furniture.decoration=-1;
			else furniture.decoration=item;
			break;
		case Shop.SHOP_TAILOR_SHIRT://TAILORING SHIRT
			if(!tailor.shirtsAvailable.contains(item, true)){
				tailor.shirtsAvailable.add(item);
			}
			break;
		case Shop.SHOP_TAILOR_PRINT://TAILORING PRINT
			if(!tailor.printsAvailable.contains(item, true)){
				tailor.printsAvailable.add(item);
			}
			break;
		case Shop.SHOP_TAILOR_OBJECT://TAILORING OBJECT
			if(!tailor.objectsAvailable.contains(item, true)){
				tailor.objectsAvailable.add(item);
			}
			break;
		case Shop.SHOP_TAILOR_COLLAR://TAILORING COLLAR
			if(!tailor.collarsAvailable.contains(item, true)){
				tailor.collarsAvailable.add(item);
			}
			break;

		//APPLY COLOR
		case Shop.SHOP_COLOR:
			switch (shop.prevCat){
			case Shop.SHOP_HAT://HATS
				if(hat==shop.colorID && hatColor==item)hat=-1;
				else{
					hat=shop.colorID;
					hatColor=item;
				}
				break;
			case Shop.SHOP_GLASSES://GLASSES
				if(glasses==shop.colorID && glassesColor==item)glasses=-1;
				else{
					glasses=shop.colorID;
					glassesColor=item;
				}
				break;
			case Shop.SHOP_PARTS://MISC
				if(getIndex(shop.colorID, MUSTACHE_INDX)>-1){
					if(mustache==shop.colorID && mustacheColor==item)mustache=-1;
					else{
						mustache=shop.colorID;
						mustacheColor=item;
					}
				}
				else if(getIndex(shop.colorID, EARS_INDX)>-1){
					if(ears==shop.colorID && earsColor==item)ears=-1;
					else{
						ears=shop.colorID;
						earsColor=item;
					}
				}
				else if(getIndex(shop.colorID, TAIL_INDX)>-1){
					if(tail==shop.colorID && tailColor==item)tail=-1;
					else{
						tail=shop.colorID;
						tailColor=item;
					}
				}
				break;
			case Shop.SHOP_FURNITURE://FURNITURE
				if(furniture.furniture[currentFloor]==shop.colorID && 
				furniture.furnitureColor[currentFloor]==item){
					furniture.furniture[currentFloor]=-2;
				}else{
					furniture.furniture[currentFloor]=shop.colorID;
					furniture.furnitureColor[currentFloor]=item;
				}
				break;
			case Shop.SHOP_CARPETS://CARPET
				if(furniture.carpet[currentFloor]==shop.colorID && 
				furniture.carpetColor[currentFloor]==item){
					furniture.carpet[currentFloor]=-2;
				}else{
					furniture.carpet[currentFloor]=shop.colorID;
					furniture.carpetColor[currentFloor]=item;
				}
				break;
			}
			break;
		}
	}

	/**
	 * Every coin earned also counts as one point of experience.
	 */
	void addCoins(int score){
		coins+=score;
		addExperience(score);
	}

	/**
	 * At most one level is gained per call, and experience restarts at 0 with no carry-over. The
	 * target grows by 1.25 and is truncated to an int, so 550 becomes 687. From level 5 the pet is
	 * a teen and from level 15 an adult, and the mouth target follows the age.
	 */
	void addExperience(int xp){
		experience+=xp;	
		if(experience>=targetExperience){
			level++;
			createLvlUp();
			experience=0;
			targetExperience*=1.25f;
			if(level>=5 && level<15 && age!=AGE_TEEN)age=AGE_TEEN;
			if(level>=15 && age!=AGE_ADULT)age=AGE_ADULT;
			mouthCircle.y=mouthY[age];
		}
	}

	//VOICE RECORDER
	void startVoiceRecorder(){
		recordAudioT=0.1f;
		
		assets.activeMusic.setVolume(0);
		game.musicVolume=0;
	}

	/**
	 * If either device cannot be created, music volume is restored and nothing is recorded. The
	 * 176400-sample read blocks for 4 s, so it runs off the render thread. Keeping every even
	 * sample leaves 88200 samples, which play at the same 44100 rate as a 2-second, higher-pitched
	 * copy.
	 */
	private void recordAudio(){

		boolean isMono=true;
		// sound buffers: 4 seconds of mono samples and every second sample of them
		short[] data=new short[176400];
		short[] halfData=new short[88200];

		AudioRecorder recorder=null;
		AudioDevice player=null;
		try{
			recorder=Gdx.audio.newAudioRecorder(44100, isMono);
			player=Gdx.audio.newAudioDevice(44100, isMono);
		}catch (GdxRuntimeException e){
			if(recorder!=null)recorder.dispose();
			game.musicVolume=0.4f;
			return;
		}
		final AudioRecorder finalRecorder=recorder;
		final AudioDevice finalPlayer=player;

		// record and play back the audio on a separate thread
		new Thread(new Runnable(){
			@Override
			public void run (){
				subMenu.startedRecorder();
				finalRecorder.read(data, 0, data.length);
				finalRecorder.dispose();
				
				//HALF DATA
				int j=0;
				for(int i=0;i<data.length;i++){
					if(i%2==0){
						halfData[j++]=data[i];
					}
				}
				
				// The pet is changed on the render thread, which updates it every frame.
				Gdx.app.postRunnable(new Runnable(){
					@Override
					public void run (){
						loy.openMouth(6, 1, Loy.MOUTH_HAPPY);
					}
				});
				
				finalPlayer.writeSamples(halfData, 0, halfData.length);
				finalPlayer.dispose();
				
				game.musicVolume=0.4f;
			}
		}).start();

	}

	/**
	 * Ten frames at 0.08 s each give a 0.8-s spin loop.
	 */
	public void updateCoin(){
		coinT+=delta;
		if(coinT>=COIN_CD){
			coinT=0;
			coinFrame++;
			if(coinFrame>9)coinFrame=0;
		}
	}

	/**
	 * Each alpha moves toward its target at ALPHA_SPEED[i] per second and is clamped on arrival.
	 * menuOpen is set when the menu fade finishes rising, and settingsOpen when the settings fade
	 * finishes falling.
	 */
	public void setAlpha(){
		for(int i=0;i<alpha.length;i++){
			if(targetAlpha[i]<alpha[i]) {
				alpha[i]-=delta*ALPHA_SPEED[i];
				if(alpha[i]<=targetAlpha[i]){
					alpha[i]=targetAlpha[i];
					if(i==SETTINGS_ROTATION) subMenu.settingsOpen=true;
				}
			}else if(targetAlpha[i]>alpha[i]){
				alpha[i]+=delta*ALPHA_SPEED[i];
				if(alpha[i]>=targetAlpha[i]){
					alpha[i]=targetAlpha[i];
					if(i==MENU_ROTATION) subMenu.menuOpen=true;
				}
			}
		}
	}

	/**
	 * Each key here mirrors one the constructor reads. The helper saves run before the single
	 * flush, so they are written in the same flush as the other keys.
	 */
	public void saveData(){
		prefs.putInteger("coins", coins);
		prefs.putInteger("currentFloor", currentFloor);

		//appearance
		prefs.putInteger("body", body);

		prefs.putBoolean("likedFacebook", likedFacebook);
		prefs.putBoolean("showRateApp", showRateApp);
		prefs.putBoolean("soundOn", soundOn);
		prefs.putBoolean("musicOn", musicOn);
		prefs.putBoolean("notificationsOn", notificationsOn);
		prefs.putBoolean("lightOn", lightOn);

		// Written unconditionally, so the merchant restock in the constructor cannot happen again
		// on a later load.
		prefs.putBoolean("merchantActivated", true);

		//clothes
		prefs.putInteger("glasses", glasses);
		prefs.putInteger("glassesColor", glassesColor);
		prefs.putInteger("hat", hat);
		prefs.putInteger("likesReceived", likesReceived);
		prefs.putInteger("hatColor", hatColor);
		prefs.putInteger("pupils", pupils);
		prefs.putInteger("shirt", shirt);
		prefs.putInteger("experience", experience);
		prefs.putInteger("targetExperience", targetExperience);
		prefs.putInteger("level", level);
		prefs.putInteger("mustache", mustache);
		prefs.putInteger("ears", ears);
		prefs.putInteger("tail", tail);
		prefs.putInteger("mustacheColor", mustacheColor);
		prefs.putInteger("earsColor", earsColor);
		prefs.putInteger("tailColor", tailColor);

		//furniture
		for(int i=0;i<3;i++){
			prefs.putInteger("wall"+i, wall[i]);
			prefs.putInteger("floor"+i, floor[i]);
		}

		prefs.putInteger("age", age);

		shop.save();
		birds.save();
		tailor.save();
		merchant.save();
		furniture.save();
		bars.save();

		prefs.flush();
	}

	/**
	 * Starts at 40. An interstitial is shown only once the timer is below 0, and the timer is then
	 * reset to ADS_CD (200).
	 */
	float adTimer=40;
	public boolean showInterstitial(){
		if(adTimer<0){
			communicator.showInterstitial();
			adTimer=ADS_CD;
			return true;
		}
		return false;
	}

	/**
	 * Every slide covers 870 px: one 800-px room plus the 70-px strip between floors.
	 */
	public void startTween(boolean up){
		tweenUp=up;
		tweenTarget=870;
		tweenOffset=0;
		tweenT=0;
		tweening=true;
	}

	/**
	 * Quadratic ease in and out. For example, with duration 1.2 and change 870, t=0.6 gives
	 * 870/2*1*1=435, and t=1.2 gives -435*(1*(1-2)-1)=870.
	 */
	public float easeInOutQuad(float t, float begin, float change, float duration) {
		float r=t/(duration/2);
		if (r<1) return change/2*r*r+begin;
		r--;
		return -change/2*(r*(r-2)-1)+begin;
	}
	
	/**
	 * Loading the tmp slots with -1 makes the tmp-room branch in draw stop, since that branch
	 * needs both tmp regions to be non-null.
	 */
	private void updateCurrentFloor(){
		targetAlpha[ALPHA_HIGHLIGHT]=1;
		currentFloor=targetFloor;
		assets.loadWall(wall[currentFloor]);
		assets.loadFloor(floor[currentFloor]);

		assets.loadTmpFloor(-1);
		assets.loadTmpWall(-1);
	}

	/**
	 * Tapping the current room's button does nothing. Otherwise the switch picks the slide
	 * direction for each pair of rooms; for example, kitchen to bedroom slides up and kitchen to
	 * games slides down.
	 */
	private void changeFloor(int floor){		
		if(floor!=currentFloor){
			targetFloor=floor;
			loy.jumpFloor();

			targetAlpha[ALPHA_HIGHLIGHT]=0;
			subMenu.closeMenus();
			
			switch(currentFloor){
			case FLOOR_KITCHEN:
				if(floor==FLOOR_GAMES) newFloor(false);
				if(floor==FLOOR_BEDROOM) newFloor(true);
				break;
			case FLOOR_GAMES:
				if(floor==FLOOR_KITCHEN) newFloor(true);
				if(floor==FLOOR_BEDROOM) newFloor(false);
				break;
			case FLOOR_BEDROOM:
				if(floor==FLOOR_GAMES) newFloor(true);
				if(floor==FLOOR_KITCHEN) newFloor(false);
				break;
			}
		}		
	}

	private void newFloor(boolean up){
		assets.loadTmpWall(wall[targetFloor]);
		assets.loadTmpFloor(floor[targetFloor]);
		startTween(up);
	}

	/**
	 * tweenY moves from 0 to -870 for an upward slide (the target room, drawn at tweenY+870, comes
	 * down to 0) or to +870 for a downward one. On the last frame tweenY returns to 0 and the room
	 * swaps in the same step, so nothing jumps.
	 */
	public void tween(){
		final float TWEEN_TIME=1.2f;
		if(tweenT<TWEEN_TIME){
			tweenT+=delta;
			if(tweenUp)tweenY=(tweenOffset-easeInOutQuad(tweenT, 0, tweenTarget, TWEEN_TIME));
			else tweenY=(tweenOffset+easeInOutQuad(tweenT, 0, tweenTarget, TWEEN_TIME));
			if(tweenT>=TWEEN_TIME){
				tweenT=TWEEN_TIME;
				tweenY=0;
				tweening=false;
				updateCurrentFloor();
			}
		}
	}

	//READ SCREEN PIXELS INTO A PIXMAP, OPTIONALLY FLIPPED VERTICALLY
	public Pixmap getScreenshot(int x, int y, int w, int h, boolean flipY){
		// A pack alignment of 1 keeps glReadPixels from padding rows, so each row is exactly w*4
		// bytes.
		Pixmap.setBlending(Pixmap.Blending.SourceOver);
		Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);

		Pixmap pixmap=new Pixmap(w, h, Pixmap.Format.RGBA8888);
		ByteBuffer pixels=pixmap.getPixels();

		Gdx.gl.glReadPixels(x, y, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);

		byte[] lines=new byte[w*h*4];
		// GL rows start at the bottom, so row i of lines takes source row h-i-1, and the flipped
		// rows are then written back into the pixmap's buffer.
		if(flipY){
			int numBytesPerLine=w*4;
			for(int i=0;i<h;i++){
				((Buffer)pixels).position((h-i-1)*numBytesPerLine);
				pixels.get(lines, i*numBytesPerLine, numBytesPerLine);
			}
			((Buffer)pixels).clear();
			pixels.put(lines);
		}else{
			((Buffer)pixels).clear();
			pixels.get(lines);
		}

		return pixmap;
	}

	/**
	 * Plays the "animation" track once; drawLvlUp shows it while track 0 has an entry.
	 */
	void createLvlUp(){
		lvlUpState.setAnimation(0, "animation", false);
	}
	
	/**
	 * The level number fades from alpha 1 to 0 over the animation. The state is advanced here, so
	 * the animation moves only while this is drawn.
	 */
	void drawLvlUp(){
		if(lvlUpState.getCurrent(0)!=null){
			assets.font.setScale(1.3f);
			assets.font.setColor(1, 1, 1, 1-lvlUpState.getCurrent(0).getTime()/lvlUpState.getCurrent(0).getEndTime());
			lvlUpState.update(delta);
			lvlUpState.apply(lvlUpSkel);
			lvlUpSkel.updateWorldTransform();
			renderer.draw(batch, lvlUpSkel);
			assets.font.drawWrapped(batch, Integer.toString(level), 0, 425, 480, BitmapFont.HAlignment.CENTER);
			assets.font.setColor(1, 1, 1, 1);
		}
	}

	//TAKE SCREENSHOT
	public void takeSS(){
		// The capture skips the bottom 120 virtual px that hold the button bar. On a 1080x1920
		// screen, Sx=2.25 and Sy=2.4, so the capture gives y=288, w=1080 and h=1632.
		FileHandle image=Gdx.files.external("loy_pet/loy_hd.png");

		float Sx=Gdx.graphics.getWidth()/(float)480;
		float Sy=Gdx.graphics.getHeight()/(float)800;
		
		Pixmap pixmap=getScreenshot(0, MathUtils.round(120*Sy), 
				MathUtils.round(480*Sx), MathUtils.round(680*Sy), true);
		// A failed write is ignored; the pixmap is disposed and takingPic cleared either way.
		try{
			PixmapIO.writePNG(image, pixmap);     
			communicator.compress();
		}catch (GdxRuntimeException e){}
		pixmap.dispose();
		takingPic=false;
	}

}

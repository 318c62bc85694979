/*
 * Loads the game's graphics, fonts, Spine skeletons, sounds and music, and holds them for the rest
 * of the game. The constructor creates a loading screen texture directly and queues the shared
 * assets on a libGDX AssetManager. The game then calls update each frame: it advances the queue
 * and draws a progress bar. Once the queue is finished, update copies every queued asset into
 * fields, sets done and releases the loading screen. Screen backgrounds are not queued: each load
 * method creates its own Texture when needed, cuts fixed pixel rectangles into regions, and
 * disposes that texture when called with false or when a new one replaces it.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import java.util.ArrayList;

/**
 * Holds each asset as a field so other classes can read it directly. Each field stays null until
 * the step that fills it has run: createTextureRegions for atlas, sound and music fields, and the
 * matching load method for a screen's own regions.
 */
public class AssetLoader {
	/**
	 * Owns every queued asset. manager.get succeeds only for paths queued in the constructor, and
	 * only after loading has finished.
	 */
	public AssetManager manager;
	
	/**
	 * Set to true only inside update, after createTextureRegions has filled the fields and the
	 * loading resources are released; until then most fields are null.
	 */
	public boolean done = false;
	
	/**
	 * Scale from a 480x800 layout to the real screen; for example, a 720x1280 screen gives Sx 1.5
	 * and Sy 1.6. Both are computed once when the class is initialized, so Gdx.graphics must exist
	 * by then, and later size changes do not update them.
	 */
	protected static final float Sx = Gdx.graphics.getWidth() / 480f;
	protected static final float Sy = Gdx.graphics.getHeight() / 800f;
	
	Texture fontT, instructionsT, whiteT, blackT, loadingScreenT,
	merchantT, timberT, shopT, birdsT, miniGamesT, cookingT, tailorT,
	floorT, wallT, tmpFloorT, tmpWallT, customAdT, pausedT;
	TextureRegion shopR, shopShelfR;
	SpriteBatch batch;
	Sound happyS, yippieS, tapS, buy_itemS, slurpS, hatchS,
	eatingS, successS, item_selectS, clickS, pageS;
	Sound cooking_doneS, yawnS, victoryS, whistleS, whistle1S, win_casinoS;
	Sound birdsBuildS, birdsEggS, birdsPokeS, birdsSongS, birdsSong1S, bucketCorrectS,
	colorpopS, colorswapS, copterLvlS, copterMoveS, platformJumpS, timberS, roomJumpS;
	/**
	 * Arrays sized by Shop or Cooking table lengths get one region per entry, so the atlas must
	 * hold a region named with the prefix plus each index; otherwise findRegion returns null and
	 * that slot stays null.
	 */
	TextureRegion[] ageR = new TextureRegion[4], coinR = new TextureRegion[10],
			shopIconR = new TextureRegion[14], pupilR = new TextureRegion[Shop.EYES_COST.length],
			shopEyeR = new TextureRegion[Shop.EYES_COST.length], foodR = new TextureRegion[Cooking.MEALS.length],
			ingredientR = new TextureRegion[Shop.INGREDIENT_COST.length],
			timberDebrisR = new TextureRegion[4];
	TextureRegion handR, heartR, pumpkinR, sleepyZR;
	TextureRegion jellyOverlayR, jellyRainbowR, blockCloudR, eyeR;
	TextureRegion[] symbolCandyR = new TextureRegion[14];
	TextureRegion bodyR, eyelid_closedR, eyelid_sleepyR,
	mouthR, mouth_happyR, mouth_sadR, mouth_yawnR, mouth_illR,
	matchClockR, shineR, noChoiceR, antennaR, timberAxeR, timberAxeSwungR,
	antennaGlowR, tvNotReadyR, tvReadyR, betweenFloorsR, button_cameraR,
	age_bar_outlineR, timberTreeR, timberTwigR, visit_thumbR, visit_likeR,
	visit_like_greenR, visit_shineR, visit_gift_openR, visit_exitR, visit_giftR,
	gameClockR, menu_bedroom_lightOffR, shelfR, button_settingsR,
	button_rateR, settingsRateR, shortcutMaterialsR,
	birdsBk, birds_sunR, birds_groundR, birds_eggR, birds_gnomeR,
	birds_forest_leftR, birds_forest_rightR, birds_houseR, birds_stonesR,
	birds_flowersR, birds_cloudR, birds_fenceR, birds_upgradeR,
	tailorR, timberBk, timberTimerBk, timberTimerR,
	tmpFloorR, floorR, wallR, tmpWallR, tailor_highlightR, tailor_colorR,
	birds_promptR, exitButtonR, age_bar_bkR, age_bkR, foodShortcutR,
	scoreR, body_babyR, barR, shop_returnR, shopEquippedR,
	arrow_leftR, arrow_rightR, crossR, birds_shineR,
	instructionsR, miniGamesBk, cookingR, bowlR,
	merchantBk, merchantHandR, merchantMonocleR, merchantMustacheR, merchantEyesR, merchantEyelidR,
	pencilR, price_bkR, price_bk_colorR, shortcut_ingredientsR, recordR,
	button_tvR, button_menuR, plateR, tailorCompleteR, eye_shadow_mR, eye_shadow_lR,
	blackR, whiteR, customAdR, icon_visitR;
	
	/**
	 * Taken from the manager in createTextureRegions; loadArray reads from it, so it must be
	 * assigned before any loadArray call.
	 */
	TextureAtlas items;
	
	TextureRegion[] shopTailorIconR = new TextureRegion[4],
	dirtR = new TextureRegion[6], moyDirtR = new TextureRegion[2];
	TextureRegion[] flagR = new TextureRegion[22],
			statIconR = new TextureRegion[3], settingOnR = new TextureRegion[3],
			settingOffR = new TextureRegion[3], platformBeeR = new TextureRegion[2];
	TextureRegion[] hatR = new TextureRegion[Shop.HAT_COST.length],
			glassesR = new TextureRegion[Shop.GLASSES_COST.length],
			iconGameR = new TextureRegion[10], merchantItemR = new TextureRegion[12];
	
	// room menu

	TextureRegion[] menu_kitchenR = new TextureRegion[3], menu_gameR = new TextureRegion[4],
			menu_bedroomR = new TextureRegion[4];
	TextureRegion[] aquariumFoodR = new TextureRegion[3];
	
	TextureRegion[] wallIconR = new TextureRegion[Shop.WALL_COST.length],
			floorIconR = new TextureRegion[Shop.FLOOR_COST.length];
	TextureRegion[] lampR = new TextureRegion[Shop.LAMP_COST.length],
			furnitureR = new TextureRegion[Shop.FURNITURE_COST.length],
			carpetR = new TextureRegion[Shop.CARPET_COST.length],
			decorationR = new TextureRegion[Shop.DECORATION_COST.length];
	
	// tailor
	
	TextureRegion[] tailor_iconR = new TextureRegion[6];
	TextureRegion[] shirtR = new TextureRegion[Shop.SHIRT_COST.length],
			printR = new TextureRegion[Shop.PRINT_COST.length],
			shirtObjectR = new TextureRegion[Shop.SHIRT_OBJECT_COST.length],
			collarR = new TextureRegion[Shop.COLLAR_COST.length],
			bodyPartR = new TextureRegion[Shop.BODYPART_COST.length];
	
	
	// birds
	TextureRegion[] purpleBirdR = new TextureRegion[2], blueBirdR = new TextureRegion[2],
			greenBirdR = new TextureRegion[2], purpleBirdBeakR = new TextureRegion[2], blueBirdBeakR = new TextureRegion[2],
			greenBirdBeakR = new TextureRegion[2], birdFeatherR = new TextureRegion[3];
	TextureRegion purpleBirdBlinkR, blueBirdBlinkR, greenBirdBlinkR;
	
	/**
	 * Holds the same array objects as greenBirdR, blueBirdR and purpleBirdR, in that order, so it
	 * sees the regions loadArray writes into them later: index 0 is green, 1 blue, 2 purple.
	 * Giving one of those fields a new array would leave this table pointing at the old one.
	 */
	TextureRegion[][] birdsR = {greenBirdR, blueBirdR, purpleBirdR};
	
	Texture bucketT;
	TextureRegion[] bucketR = new TextureRegion[4], bucketPetR = new TextureRegion[4];
	TextureRegion bucketBk;
	
	Texture colorPopT;
	TextureRegion colorPopBk, colorBodyR, colorEyeR;
	TextureRegion[] colorPopPetR = new TextureRegion[5];
	
	Texture pipeT;
	TextureRegion pipeBk;
	TextureRegion[] pipeR = new TextureRegion[2];
	
	Texture umbrellaT;
	TextureRegion[] umbrellaRainR = new TextureRegion[2];
	TextureRegion umbrellaBk, umbrellaLoyR, umbrellaEyesR, umbrellaHappyR,
	umbrellaClosedR, umbrellaOpenR, umbrellaPipeR, umbrellaCloudR;
	
	TextureRegion record_recordR, record_playR;
	
	Texture swingT;
	TextureRegion swingBk, swingGroundR,
	swingLoyR, swingEyesR, swingMazeR, swingPipeR, swingBubbleR;
	
	Texture colorSwapT;
	TextureRegion colorSwapBk, colorSwapCorrectR, colorSwapSelectedR;
	TextureRegion[] colorSwapTileR = new TextureRegion[12];
	
	TextureRegion facebookR;
	
	
	TextureRegion platformBk, platformCityR, platformGroundR,
	platformConeR, platformHydrantR, platformJumpR, platformLoyR,
	platformSkateR;
	
	TextureRegion platformButton0R, platformButton1R, platformWheelR;
	
	Texture symbolT;
	TextureRegion symbolBk, symbolBarBkR, symbolBarR, symbolBrownR, symbolBlueR;
	
	Texture jellyT;
	TextureRegion jellyBk;
	TextureRegion[] jellyR = new TextureRegion[6], jellyGlowR = new TextureRegion[6],
			jellySplashR = new TextureRegion[3];
	
	BitmapFont font;
	
	Texture platformT;
	
	SkeletonData portVictData, landVictData, lvlUpData, eggData;
	
	Game g;
	
	/**
	 * Both regions are cut from loadingScreenT, which the constructor creates outside the manager
	 * so the loading screen can be drawn before any queued asset is ready.
	 */
	TextureRegion loadingScreenR, loadingProgressR;
	
	/**
	 * activeMusic is an alias for one of the other tracks; it starts as music and loadMusic
	 * switches it.
	 */
	Music activeMusic, music, musicBirds,
	musicBucket, musicColorpop, musicColorswap,
	musicCopter, musicPlatform, musicTimber;
	
	ArrayList<Texture> activeTextures = new ArrayList<Texture>();
	
	/**
	 * Creates only what the loading screen needs, then queues everything else. AssetManager.load
	 * only records each path and type; nothing is read from disk until update drives
	 * manager.update.
	 */
	public AssetLoader(Game g){
		
		this.g = g;
		
		batch = new SpriteBatch();
		loadingScreenT = new Texture(Gdx.files.internal("loadingscreen.png"));
		loadingScreenR = new TextureRegion(loadingScreenT, 0, 0, 480, 800);
		
		// The progress region starts at y 1594 - 770, which is 824, and is 380 by 30 pixels; the
		// background above is the top 480x800 of the same image.
		loadingProgressR = new TextureRegion(loadingScreenT, 10, 1594 - 770,
				380, 30);
		
		manager = new AssetManager();
		// These linear filter settings apply only to font.png, the one load call below that passes
		// them.
		TextureParameter param = new TextureParameter();
		param.minFilter = TextureFilter.Linear;
		param.magFilter = TextureFilter.Linear;
		
		// The four skeleton atlases are queued here because createTextureRegions builds Spine
		// SkeletonData from them; the matching skeleton.json files are read straight from internal
		// files there, not through the manager.
		manager.load("landVict/skeleton.atlas", TextureAtlas.class);
		manager.load("portVict/skeleton.atlas", TextureAtlas.class);
		manager.load("lvlUp/skeleton.atlas", TextureAtlas.class);
		manager.load("egg/skeleton.atlas", TextureAtlas.class);
		manager.load("font.png", Texture.class,param);
		
		manager.load("blackT.png", Texture.class);
		manager.load("whiteT.png", Texture.class);
		
		manager.load("items.pack", TextureAtlas.class);
		
		// music
		manager.load("music/main_music.mp3", Music.class);
		
		manager.load("music/music_birds.mp3", Music.class);
		manager.load("music/music_bucket.mp3", Music.class);
		manager.load("music/music_colorpop.mp3", Music.class);
		manager.load("music/music_colorswap.mp3", Music.class);
		manager.load("music/music_copter.mp3", Music.class);
		manager.load("music/music_platform.mp3", Music.class);
		manager.load("music/music_timber.mp3", Music.class);
		
		// sound
		manager.load("sounds/yippie.ogg", Sound.class);
		manager.load("sounds/happy.ogg", Sound.class);
		manager.load("sounds/buy_item.ogg", Sound.class);
		manager.load("sounds/eating.mp3", Sound.class);
		manager.load("sounds/item_select.ogg", Sound.class);
		manager.load("sounds/victory.mp3", Sound.class);
		manager.load("sounds/success.ogg", Sound.class);
		manager.load("sounds/click.ogg", Sound.class);
		manager.load("sounds/tap.ogg", Sound.class);
		manager.load("sounds/slurp.ogg", Sound.class);
		manager.load("sounds/hatch.ogg", Sound.class);
		
		manager.load("sounds/new/page.mp3", Sound.class);
		manager.load("sounds/new/yawn.mp3", Sound.class);
		
		manager.load("sounds/new/whistle1.mp3", Sound.class);
		manager.load("sounds/new/whistle.mp3", Sound.class);
		manager.load("sounds/new/cooking_done.mp3", Sound.class);
		manager.load("sounds/new/win_casino.mp3", Sound.class);
		
		manager.load("sounds/loy/birds_build.mp3", Sound.class);
		manager.load("sounds/loy/birds_egg.mp3", Sound.class);
		manager.load("sounds/loy/birds_poke.mp3", Sound.class);
		manager.load("sounds/loy/birds_song_1.mp3", Sound.class);
		manager.load("sounds/loy/birds_song.mp3", Sound.class);
		manager.load("sounds/loy/bucket_correct.mp3", Sound.class);
		manager.load("sounds/loy/colorpop_pop.mp3", Sound.class);
		manager.load("sounds/loy/colorswap_right.mp3", Sound.class);
		manager.load("sounds/loy/copter_lvl.mp3", Sound.class);
		manager.load("sounds/loy/copter_move.mp3", Sound.class);
		manager.load("sounds/loy/platform_jump.mp3", Sound.class);
		manager.load("sounds/loy/timber_break.mp3", Sound.class);
		manager.load("sounds/loy/room_jump.mp3", Sound.class);
		
	}
	
	/**
	 * Called once per frame while loading. manager.update loads for a slice of time and returns
	 * true once every queued asset is ready. At that point the fields are filled, done is set, and
	 * the batch and loading texture are disposed. Callers must therefore stop calling update once
	 * done is true, because renderLoadingScreen would draw with the disposed batch.
	 */
	public void update()
	{
		manager.update();
		renderLoadingScreen();
		
		if (manager.update())
		{
			// Fields are filled before done is set, so any reader that sees done true finds them
			// assigned.
			createTextureRegions();
			done = true;
			disposeLoading();
		}
	}
	
	/**
	 * The two size helpers return a region's pixel width and height as floats for draw arithmetic.
	 * Both throw NullPointerException on a null region, which is what an atlas name missing from
	 * items produces.
	 */
	public float w(TextureRegion tr)
	{
		return tr.getRegionWidth();
	}
	
	public float h(TextureRegion tr)
	{
		return tr.getRegionHeight();
	}
	
	/**
	 * Draws the background stretched over the whole screen with blending off, since it covers
	 * everything, then turns blending back on for the progress bar. The bar grows from the left
	 * with width 380 * progress * Sx. At progress 0.5 on a 720x1280 screen it sits at (75, 342.4)
	 * with size 285 by 48.
	 */
	public void renderLoadingScreen()
	{
		batch.begin();
		batch.disableBlending();
		batch.draw(loadingScreenR, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch.enableBlending();
		batch.draw(loadingProgressR, 50 * Sx, 214 * Sy, 380 * manager.getProgress() * Sx, 30 * Sy);
		batch.end();
	}
	
	/**
	 * Each load(boolean) method follows one pattern. With true, it creates the screen's texture
	 * from an internal file with linear filtering and cuts regions at fixed pixel rectangles. With
	 * false, it disposes that texture, leaving the regions pointing at a released texture that
	 * must not be drawn again. Calls must be paired, true before false: false on a screen never
	 * loaded dereferences a null field, and a second true replaces the field, so only the newest
	 * texture remains reachable for disposal.
	 */
	public void loadColorSwap(boolean load)
	{
		if (load)
		{
			colorSwapT = new Texture(Gdx.files.internal("colorSwap.png"));
			colorSwapT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			colorSwapBk = new TextureRegion(colorSwapT, 0, 0, 480, 93);
			colorSwapCorrectR = new TextureRegion(colorSwapT, 313, 115, 68, 57);
			colorSwapSelectedR = new TextureRegion(colorSwapT, 320, 199, 62, 61);
			
			// Tiles form a grid three wide, with column x at 10, 110 or 210 and each tile 80x90,
			// so index = row * 3 + column. For example, index 7 is row 2, column 1, at (110, 302).
			colorSwapTileR[0] = new TextureRegion(colorSwapT, 10, 97, 80, 90);
			colorSwapTileR[1] = new TextureRegion(colorSwapT, 110, 97, 80, 90);
			colorSwapTileR[2] = new TextureRegion(colorSwapT, 210, 97, 80, 90);
			
			colorSwapTileR[3] = new TextureRegion(colorSwapT, 10, 202, 80, 90);
			colorSwapTileR[4] = new TextureRegion(colorSwapT, 110, 202, 80, 90);
			colorSwapTileR[5] = new TextureRegion(colorSwapT, 210, 202, 80, 90);
			
			colorSwapTileR[6] = new TextureRegion(colorSwapT, 10, 302, 80, 90);
			colorSwapTileR[7] = new TextureRegion(colorSwapT, 110, 302, 80, 90);
			colorSwapTileR[8] = new TextureRegion(colorSwapT, 210, 302, 80, 90);
			
			colorSwapTileR[9] = new TextureRegion(colorSwapT, 10, 410, 80, 90);
			colorSwapTileR[10] = new TextureRegion(colorSwapT, 110, 410, 80, 90);
			colorSwapTileR[11] = new TextureRegion(colorSwapT, 210, 410, 80, 90);
		}
		
		else
		{
			colorSwapT.dispose();
		}
	}
	
	public void loadPlatform(boolean load)
	{
		if (load)
		{
			platformT = new Texture(Gdx.files.internal("platform.png"));
			platformT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			
			// This background is 800x480, wider than tall, unlike the 480x800 backgrounds of the
			// other screens. The subtractions are evaluated as written: 993 - 500 gives y 493 and
			// 1337 - 1000 gives a height of 337, so the city strip covers rows 493 to 829.
			platformBk = new TextureRegion(platformT, 0, 0, 800, 480);
			platformCityR = new TextureRegion(platformT, 0, 993 - 500, 800, 1337-1000);
			platformButton0R = new TextureRegion(platformT, 834, 1422-1000, 90, 88);
			
			// 1877 - 1000 gives y 877; the ground strip is 800 wide, the full width of the
			// background.
			platformGroundR = new TextureRegion(platformT, 0, 1877 - 1000, 800, 62);
			platformButton1R = new TextureRegion(platformT, 833, 1539-1000, 90, 88);
			platformConeR = new TextureRegion(platformT, 815, 1673-1000, 58, 64);
			
			platformHydrantR = new TextureRegion(platformT, 891, 1668-1000, 51, 69);
			platformJumpR = new TextureRegion(platformT, 939, 1771-1000, 68, 54);
			platformLoyR = new TextureRegion(platformT, 939, 1851-1000, 68, 54);
			
			platformSkateR = new TextureRegion(platformT, 828, 1846-1000, 79, 14);
			platformWheelR = new TextureRegion(platformT, 837, 1885-1000, 16, 15);
		}
		
		else
		{
			platformT.dispose();
		}
	}
	
	public void loadColorPop(boolean load)
	{
		if (load)
		{
			colorPopT = new Texture(Gdx.files.internal("colorPop.png"));
			colorPopT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			// The five variants lie in two rows, each 103x76. The first three are at y 814 (1614 -
			// 800) with x stepping by 125; the last two are at y 919 (1719 - 800).
			colorPopBk = new TextureRegion(colorPopT, 0, 0, 480, 800);
			
			colorPopPetR[0] = new TextureRegion(colorPopT, 9, 1614 - 800, 103, 76);
			colorPopPetR[1] = new TextureRegion(colorPopT, 134, 1614 - 800, 103, 76);
			colorPopPetR[2] = new TextureRegion(colorPopT, 259, 1614 - 800, 103, 76);
			colorPopPetR[3] = new TextureRegion(colorPopT, 9, 1719 - 800, 103, 76);
			colorPopPetR[4] = new TextureRegion(colorPopT, 134, 1719 - 800, 103, 76);
		}
		
		else
		{
			colorPopT.dispose();
		}
	}
	
	public void loadTimber(boolean load)
	{
		if (load)
		{
			timberT = new Texture(Gdx.files.internal("timber.png"));
			timberT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			// The background is the top 480x800 of the image, and the other regions lie below it,
			// written as a value minus 800; for example, the tree is at 1607 - 800 = 807.
			timberBk = new TextureRegion(timberT, 0, 0, 480, 800);
			timberTreeR = new TextureRegion(timberT, 8, 1607 - 800, 162, 134);
			timberAxeR = new TextureRegion(timberT, 172, 1603-800, 134, 129);
			timberTwigR = new TextureRegion(timberT, 320, 1601-800, 168, 74);
			timberTimerR = new TextureRegion(timberT, 10, 1745 - 800, 158, 23);
			timberAxeSwungR = new TextureRegion(timberT, 328, 1678 - 800, 183, 146);
			timberTimerBk = new TextureRegion(timberT, 3, 1773 - 800, 189, 49);
			
			// Each debris piece has its own size, from 43x37 up to 62x49; w and h return the size
			// of each one.
			timberDebrisR[0] = new TextureRegion(timberT, 176, 1732 - 800, 43, 37);
			timberDebrisR[1] = new TextureRegion(timberT, 233, 1731 - 800, 42, 44);
			timberDebrisR[2] = new TextureRegion(timberT, 193, 1774 - 800, 56, 50);
			timberDebrisR[3] = new TextureRegion(timberT, 267, 1772 - 800, 62, 49);
		}
		
		else
		{
			timberT.dispose();
		}
	}
	
	public void loadSwing(boolean load)
	{
		if (load)
		{
			swingT = new Texture(Gdx.files.internal("swing.png"));
			swingT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			
			// The ground is cut beside the background at x 510, y 15. The other pieces use y
			// values written minus 800, for example swingLoyR at 1411 - 800 = 611.
			swingBk = new TextureRegion(swingT, 0, 0, 480, 800);
			swingGroundR = new TextureRegion(swingT, 510, 15, 485, 329);
			swingLoyR = new TextureRegion(swingT, 663, 1411-800, 63, 46);
			swingEyesR = new TextureRegion(swingT, 667, 1478-800, 53, 17);
			swingMazeR = new TextureRegion(swingT, 511, 1297-800, 79, 151);
			swingPipeR = new TextureRegion(swingT, 525, 1205-800, 323, 37);
			swingBubbleR = new TextureRegion(swingT, 535, 1516-800, 84, 84);
		}
		
		else
		{
			swingT.dispose();
		}
	}
	
	public void loadUmbrella(boolean load)
	{
		if (load)
		{
			umbrellaT = new Texture(Gdx.files.internal("umbrella.png"));
			umbrellaT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			
			// umbrellaCloudR and umbrellaRainR are not cut here; they come from the shared atlas
			// in createTextureRegions, so they stay usable after this texture is disposed.
			umbrellaBk = new TextureRegion(umbrellaT, 0, 0, 480, 800);
			umbrellaLoyR = new TextureRegion(umbrellaT, 12, 1615-800, 85, 64);
			umbrellaEyesR = new TextureRegion(umbrellaT, 19, 1696-800, 71, 22);
			umbrellaHappyR = new TextureRegion(umbrellaT, 109, 1669-800, 18, 15);
			umbrellaClosedR = new TextureRegion(umbrellaT, 168, 1610-800, 49, 97);
			umbrellaOpenR = new TextureRegion(umbrellaT, 246, 1610-800, 117, 96);
			umbrellaPipeR = new TextureRegion(umbrellaT, 15, 1737-800, 290, 78);
		}
		
		else
		{
			umbrellaT.dispose();
		}
	}
	
	public void loadBucket(boolean load)
	{
		if (load)
		{
			bucketT = new Texture(Gdx.files.internal("bucketGame.png"));
			bucketT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			
			bucketBk = new TextureRegion(bucketT, 0, 0, 480, 800);
			
			// Buckets and pets are paired by index 0 to 3. Buckets are 117x99 at y 824 (1624 -
			// 800); pets are 71x54 at y 945 (1745 - 800).
			bucketR[0] = new TextureRegion(bucketT, 2, 1624-800, 117, 99);
			bucketR[1] = new TextureRegion(bucketT, 131, 1624-800, 117, 99);
			bucketR[2] = new TextureRegion(bucketT, 262, 1624-800, 117, 99);
			bucketR[3] = new TextureRegion(bucketT, 394, 1624-800, 117, 99);
			
			bucketPetR[0] = new TextureRegion(bucketT, 32, 1745-800, 71, 54);
			bucketPetR[1] = new TextureRegion(bucketT, 149, 1745-800, 71, 54);
			bucketPetR[2] = new TextureRegion(bucketT, 277, 1745-800, 71, 54);
			bucketPetR[3] = new TextureRegion(bucketT, 397, 1745-800, 71, 54);
		}
		
		else
		{
			bucketT.dispose();
		}
	}
	
	/**
	 * Replaces the current instruction image. Any earlier texture is disposed first, then
	 * instructions/instructions<index>.png is loaded; for example, index 2 reads
	 * instructions/instructions2.png. Passing -1 only releases the current image and loads
	 * nothing, leaving instructionsR pointing at the released texture. Only the top-left 512x512
	 * is used, and no linear filter is set on this texture.
	 */
	public void loadInstructions(int index)
	{
		if (instructionsT != null)
		{
			instructionsT.dispose();
		}
		if (index != -1)
		{
			instructionsT = new Texture(Gdx.files.internal("instructions/instructions" + index + ".png"));
			instructionsR = new TextureRegion(instructionsT, 0, 0, 512, 512);
		}
	}
	
	public void loadShop(boolean load)
	{
		if (load)
		{
			shopT = new Texture(Gdx.files.internal("shop.png"));
			shopT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			
			shopR = new TextureRegion(shopT, 0, 0, 480, 800);
			// The shelf strip is 464x96 at y 822 (1622 - 800).
			shopShelfR = new TextureRegion(shopT, 18, 1622-800, 464, 96);
		}
		else
		{
			shopT.dispose();
		}
	}
	/**
	 * Cuts only the scene pieces below, at absolute coordinates across the sheet. The bird bodies,
	 * beaks, feathers, blink, shine and upgrade regions come from the shared atlas, so they
	 * survive disposal of this texture.
	 */
	public void loadBirds(boolean load)
	{
		if (load)
		{
			birdsT = new Texture(Gdx.files.internal("birds.png"));
			birdsT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			
			birdsBk = new TextureRegion(birdsT, 0, 0, 480, 800);
			birds_groundR = new TextureRegion(birdsT, 485, 4, 487, 201);
			birds_sunR = new TextureRegion(birdsT, 498, 237, 165, 166);
			birds_forest_leftR = new TextureRegion(birdsT, 705, 206, 316, 399);
			birds_forest_rightR = new TextureRegion(birdsT, 723, 609, 298, 414);
			birds_houseR = new TextureRegion(birdsT, 487, 413, 143, 296);
			birds_stonesR = new TextureRegion(birdsT, 506, 724, 180, 80);
			birds_flowersR = new TextureRegion(birdsT, 524, 826, 140, 78);
			birds_eggR = new TextureRegion(birdsT, 420, 832, 59, 80);
			birds_cloudR = new TextureRegion(birdsT, 431, 925, 253, 97);
			birds_gnomeR = new TextureRegion(birdsT, 285, 862, 109, 156);
			birds_fenceR = new TextureRegion(birdsT, 6, 823, 264, 179);
		}
		else
		{
			birdsT.dispose();
		}
	}
	
	/**
	 * Holds a single full-screen background; after a call with false, miniGamesBk must not be
	 * drawn.
	 */
	public void loadMiniGames(boolean load)
	{
		if (load)
		{
			miniGamesT = new Texture(Gdx.files.internal("miniGames.png"));
			miniGamesT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			miniGamesBk = new TextureRegion(miniGamesT, 0, 0, 480, 800);
		}
		else
		{
			miniGamesT.dispose();
		}
	}
	
	public void loadCooking(boolean load)
	{
		if (load)
		{
			cookingT = new Texture(Gdx.files.internal("cooking.png"));
			cookingT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			cookingR = new TextureRegion(cookingT, 0, 0, 480, 800);
			// The bowl is cut just below the 800-row background, at y 820.
			bowlR = new TextureRegion(cookingT, 19, 820, 225, 154);
		}
		else
		{
			cookingT.dispose();
		}
	}
	
	/**
	 * merchantItemR is filled from the shared atlas, not from this texture, so the item icons
	 * remain usable after the merchant texture is disposed.
	 */
	public void loadMerchant(boolean load)
	{
		if (load)
		{
			merchantT = new Texture(Gdx.files.internal("merchant.png"));
			merchantT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			
			merchantBk = new TextureRegion(merchantT, 0, 0, 480, 800);
			merchantHandR = new TextureRegion(merchantT, 9, 809, 124, 191);
			merchantMonocleR = new TextureRegion(merchantT, 152, 872, 60, 68);
			merchantMustacheR = new TextureRegion(merchantT, 151, 808, 149, 54);
			merchantEyesR = new TextureRegion(merchantT, 364, 846, 68, 26);
			merchantEyelidR = new TextureRegion(merchantT, 360, 884, 77, 35);
		}
		else
		{
			merchantT.dispose();
		}
	}
	
	/**
	 * symbolCandyR comes from the atlas; this texture supplies the background, the bar with its
	 * frame, and two 102x102 tiles.
	 */
	public void loadSymbol(boolean load)
	{
		if (load)
		{
			symbolT = new Texture(Gdx.files.internal("symbol.png"));
			symbolT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			
			symbolBk = new TextureRegion(symbolT, 0, 0, 480, 800);
			symbolBarR = new TextureRegion(symbolT, 25, 821, 145, 20);
			symbolBarBkR = new TextureRegion(symbolT, 11, 848, 173, 43);
			symbolBlueR = new TextureRegion(symbolT, 13, 911, 102, 102);
			symbolBrownR = new TextureRegion(symbolT, 145, 909, 102, 102);
		}
		else
		{
			symbolT.dispose();
		}
	}
	
	/**
	 * The texture's top 80 rows become the overlay and the 720 rows beneath become the background,
	 * so together the two regions cover rows 0 to 799 with no overlap. The jelly, glow, splash and
	 * rainbow pieces are atlas regions.
	 */
	public void loadJelly(boolean load)
	{
		if (load)
		{
			jellyT = new Texture(Gdx.files.internal("jelly.png"));
			jellyT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			
			jellyBk = new TextureRegion(jellyT, 0, 80, 480, 720);
			jellyOverlayR = new TextureRegion(jellyT, 0, 0, 480, 80);
		}
		else
		{
			jellyT.dispose();
		}
	}
	
	/**
	 * Only the background is cut here; pipeR is filled from the atlas in createTextureRegions.
	 */
	public void loadPipe(boolean load)
	{
		if (load)
		{
			pipeT = new Texture(Gdx.files.internal("pipe.png"));
			pipeT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			
			pipeBk = new TextureRegion(pipeT, 0, 0, 480, 800);
		}
		else
		{
			pipeT.dispose();
		}
	}
	
	/**
	 * Tailor icons, highlight and colour regions come from the atlas; this texture provides only
	 * the background.
	 */
	public void loadTailor(boolean load)
	{
		if (load)
		{
			tailorT = new Texture(Gdx.files.internal("tailor.png"));
			tailorT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			
			tailorR = new TextureRegion(tailorT, 0, 0, 480, 800);
		}
		else
		{
			tailorT.dispose();
		}
	}
	
	/**
	 * Uses the same replace pattern as loadInstructions. The previous floor texture is disposed,
	 * then floors/floor<floor>.png is loaded with linear filtering and its top 480x350 becomes
	 * floorR; -1 releases without loading. For example, loadFloor(4) reads floors/floor4.png.
	 */
	public void loadFloor(int floor)
	{
		if (floorT != null)
		{
			floorT.dispose();
		}
		if (floor != -1)
		{
			floorT = new Texture(Gdx.files.internal("floors/floor" + floor + ".png"));
			floorT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			floorR = new TextureRegion(floorT, 0, 0, 480, 350);
		}
	}
	
	/**
	 * Mirrors loadFloor, with walls/wall<wall>.png and a 480x450 region.
	 */
	public void loadWall(int wall)
	{
		if (wallT != null)
		{
			wallT.dispose();
		}
		if (wall != -1)
		{
			wallT = new Texture(Gdx.files.internal("walls/wall" + wall + ".png"));
			wallT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			wallR = new TextureRegion(wallT, 0, 0, 480, 450);
		}
	}
	
	/**
	 * Uses its own fields, so a second floor image can be held while floorT stays loaded. If both
	 * load the same file, they are still two separate textures that must each be released.
	 */
	public void loadTmpFloor(int floor)
	{
		if (tmpFloorT != null)
		{
			tmpFloorT.dispose();
		}
		if (floor != -1)
		{
			tmpFloorT = new Texture(Gdx.files.internal("floors/floor" + floor + ".png"));
			tmpFloorT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			tmpFloorR = new TextureRegion(tmpFloorT, 0, 0, 480, 350);
		}
	}
	
	/**
	 * Does the same as loadTmpFloor for walls, independently of wallT.
	 */
	public void loadTmpWall(int wall)
	{
		if (tmpWallT != null)
		{
			tmpWallT.dispose();
		}
		if (wall != -1)
		{
			tmpWallT = new Texture(Gdx.files.internal("walls/wall" + wall + ".png"));
			tmpWallT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			tmpWallR = new TextureRegion(tmpWallT, 0, 0, 480, 450);
		}
	}
	
	/**
	 * Must run only once the manager reports loading finished, because manager.get throws for any
	 * path not yet loaded. Copies the font texture, item atlas, skeleton atlases, plain textures,
	 * sounds and music out of the manager into fields. findRegion returns null rather than
	 * throwing when a name is absent, so a misspelt atlas name only shows up when that region is
	 * used.
	 */
	public void createTextureRegions()
	{
		fontT = manager.get("font.png", Texture.class);
		fontT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The BitmapFont takes glyph metrics from font.fnt and draws from this 512x256 region of
		// font.png; the false argument leaves the y axis unflipped.
		TextureRegion fontR = new TextureRegion(fontT, 0, 0, 512, 256);
		
		font = new BitmapFont(Gdx.files.internal("font.fnt"), fontR, false);
		
		// Every findRegion and loadArray call below depends on items being assigned here first.
		items = manager.get("items.pack", TextureAtlas.class);
		age_bar_bkR = items.findRegion("age_bar_bk");
		age_bkR = items.findRegion("age_bk");
		arrow_leftR = items.findRegion("arrow_left");
		arrow_rightR = items.findRegion("arrow_right");
		barR = items.findRegion("bar");
		bodyR = items.findRegion("body");
		button_rateR = items.findRegion("button_rate");
		eyeR = items.findRegion("eye");
		exitButtonR = items.findRegion("exitButton");
		eyelid_sleepyR = items.findRegion("eyelid_sleepy");
		eyelid_closedR = items.findRegion("eyelid_closed");
		heartR = items.findRegion("heart");
		foodShortcutR = items.findRegion("foodShortcut");
		scoreR = items.findRegion("score");
		birds_promptR = items.findRegion("birds_prompt");
		matchClockR = items.findRegion("matchClock");
		settingsRateR = items.findRegion("settingsRate");
		mouth_yawnR = items.findRegion("mouth_yawn");
		mouth_illR = items.findRegion("mouth_ill");
		sleepyZR = items.findRegion("sleepyZ");
		shortcut_ingredientsR = items.findRegion("shortcut_ingredients");
		pumpkinR = items.findRegion("pumpkin");
		mouthR = items.findRegion("mouth");
		mouth_happyR = items.findRegion("mouth_happy");
		mouth_sadR = items.findRegion("mouth_sad");
		pencilR = items.findRegion("pencil");
		shop_returnR = items.findRegion("shop_return");
		price_bkR = items.findRegion("price_bk");
		shopEquippedR = items.findRegion("shopEquipped");
		colorBodyR = items.findRegion("colorBody");
		colorEyeR = items.findRegion("colorEye");
		crossR = items.findRegion("cross");
		handR = items.findRegion("hand");
		body_babyR = items.findRegion("body_baby");
		jellyRainbowR = items.findRegion("jellyRainbow");
		// loadArray fills every slot from the prefix plus index; for example, jellyR of length 6
		// gets jelly0 through jelly5.
		loadArray(jellyR, "jelly");
		loadArray(jellyGlowR, "jellyGlow");
		loadArray(jellySplashR, "jellySplash");
		blockCloudR = items.findRegion("blockCloud");
		recordR = items.findRegion("record");
		shineR = items.findRegion("shine");
		facebookR = items.findRegion("facebook");
		noChoiceR = items.findRegion("noChoice");
		umbrellaCloudR = items.findRegion("umbrellaCloud");
		loadArray(umbrellaRainR, "umbrellaRain");
		shortcutMaterialsR = items.findRegion("shortcutMaterials");
		tailor_highlightR = items.findRegion("tailor_highlight");
		tailor_colorR = items.findRegion("tailor_color");
		loadArray(tailor_iconR, "tailor_icon");
		
		button_cameraR = items.findRegion("button_camera");
		age_bar_outlineR = items.findRegion("age_bar_outline");
		betweenFloorsR = items.findRegion("betweenFloors");
		tvNotReadyR = items.findRegion("tvNotReady");
		tvReadyR = items.findRegion("tvReady");
		antennaR = items.findRegion("antenna");
		antennaGlowR = items.findRegion("antennaGlow");
		loadArray(platformBeeR, "platformBee");
		visit_thumbR = items.findRegion("visit_thumb");
		visit_like_greenR = items.findRegion("visit_like_green");
		visit_likeR = items.findRegion("visit_like");
		visit_shineR = items.findRegion("visit_shine");
		visit_gift_openR = items.findRegion("visit_gift_open");
		visit_giftR = items.findRegion("visit_gift");
		visit_exitR = items.findRegion("visit_exit");
		birds_upgradeR = items.findRegion("birds_upgrade");
		purpleBirdBlinkR = items.findRegion("purpleBirdBlink");
		greenBirdBlinkR = items.findRegion("greenBirdBlink");
		blueBirdBlinkR = items.findRegion("blueBirdBlink");
		birds_shineR = items.findRegion("birds_shine");
		gameClockR = items.findRegion("gameClock");
		
		loadArray(symbolCandyR, "symbolCandy");
		loadArray(birdFeatherR, "birdFeather");
		loadArray(blueBirdR, "blueBird");
		loadArray(greenBirdR, "greenBird");
		loadArray(purpleBirdR, "purpleBird");
		loadArray(blueBirdBeakR, "blueBirdBeak");
		loadArray(greenBirdBeakR, "greenBirdBeak");
		loadArray(purpleBirdBeakR, "purpleBirdBeak");
		loadArray(iconGameR, "iconGame");
		// The atlas name here differs from the field name; only the string has to match the atlas.
		menu_bedroom_lightOffR = items.findRegion("menu_bedroom2_off");
		record_recordR = items.findRegion("record_record");
		record_playR = items.findRegion("record_play");
		shelfR = items.findRegion("shelf");
		
		loadArray(flagR, "flag");
		loadArray(settingOnR, "settingOn");
		loadArray(settingOffR, "settingOff");
		loadArray(floorIconR, "floorIcon");
		loadArray(pipeR, "pipe");
		button_tvR = items.findRegion("button_tv");
		button_settingsR = items.findRegion("button_settings");
		price_bk_colorR = items.findRegion("price_bk_color");
		button_menuR = items.findRegion("button_menu");
		plateR = items.findRegion("plate");
		tailorCompleteR = items.findRegion("tailorComplete");
		eye_shadow_mR = items.findRegion("eye_shadow_m");
		eye_shadow_lR = items.findRegion("eye_shadow_l");
		
		
		// These loops do what loadArray does but with written bounds. Each bound must equal its
		// array's length: a smaller bound leaves slots null, and a larger one throws
		// ArrayIndexOutOfBoundsException.
		int i;
		for(i=0;i<2;i++){
			moyDirtR[i] = items.findRegion("moyDirt"+i);
		}
		// pupilR and shopEyeR are both sized by Shop.EYES_COST.length, so one loop fills both.
		for(i=0;i<Shop.EYES_COST.length;i++){
			pupilR[i] = items.findRegion("pupil"+i);
			shopEyeR[i] = items.findRegion("shopEye"+i);
		}
		for(i=0;i<6;i++){
			dirtR[i] = items.findRegion("dirt"+i);
		}
		loadArray(statIconR,"statIcon");
		loadArray(foodR, "food");
		loadArray(aquariumFoodR, "aquariumFood");
		loadArray(wallIconR, "wallIcon");
		loadArray(lampR, "lamp");
		loadArray(furnitureR, "furniture");
		loadArray(carpetR, "carpet");
		loadArray(decorationR, "decoration");
		loadArray(bodyPartR, "bodyPart");
		loadArray(shirtR, "shirt");
		loadArray(printR, "print");
		loadArray(shirtObjectR, "shirtObject");
		loadArray(collarR, "collar");
		loadArray(merchantItemR, "merchantItem");
		for(i=0;i<Shop.INGREDIENT_COST.length;i++){
			ingredientR[i] = items.findRegion("ingredient"+i);
		}
		for(i=0;i<4;i++){
			ageR[i] = items.findRegion("age"+i);
		}
		for(i=0;i<10;i++){
			coinR[i] = items.findRegion("coin"+i);
		}
		loadArray(shopIconR, "shopIcon");
		loadArray(shopTailorIconR, "shopTailorIcon");

		// hats
		loadArray(hatR, "hat");
		loadArray(glassesR, "glasses");
		
		// menu rooms
		loadArray(menu_gameR, "menu_game");
		loadArray(menu_kitchenR, "menu_kitchen");
		loadArray(menu_bedroomR, "menu_bedroom");
		
		{
			// Each block reads one Spine skeleton. SkeletonJson resolves attachments against the
			// atlas the manager loaded, while the JSON file is read straight from internal files.
			// The braces keep each block's local names separate.
			TextureAtlas portVictAtlas = manager.get("portVict/skeleton.atlas", TextureAtlas.class);
			SkeletonJson portVictJson = new SkeletonJson(portVictAtlas);
			portVictData = portVictJson.readSkeletonData(Gdx.files.internal("portVict/skeleton.json"));
		}
		{
			TextureAtlas landVictAtlas = manager.get("landVict/skeleton.atlas", TextureAtlas.class);
			SkeletonJson landVictJson = new SkeletonJson(landVictAtlas);
			landVictData = landVictJson.readSkeletonData(Gdx.files.internal("landVict/skeleton.json"));
		}
		{
			TextureAtlas lvlUpAtlas = manager.get("lvlUp/skeleton.atlas", TextureAtlas.class);
			SkeletonJson lvlUpJson = new SkeletonJson(lvlUpAtlas);
			lvlUpData = lvlUpJson.readSkeletonData(Gdx.files.internal("lvlUp/skeleton.json"));
		}
		{
			TextureAtlas eggAtlas = manager.get("egg/skeleton.atlas", TextureAtlas.class);
			SkeletonJson eggJson = new SkeletonJson(eggAtlas);
			eggData = eggJson.readSkeletonData(Gdx.files.internal("egg/skeleton.json"));
		}
		
		// Only a 2x2 corner of each texture is used, so each region can be stretched to fill any
		// rectangle when drawn.
		blackT = manager.get("blackT.png", Texture.class);
		blackR = new TextureRegion(blackT, 0, 0, 2, 2);
		whiteT = manager.get("whiteT.png", Texture.class);
		whiteR = new TextureRegion(whiteT, 0, 0, 2, 2);
		
		
		// Each sound field is read from a path queued in the constructor; the path string, not the
		// field name, decides which file a field holds.
		happyS = manager.get("sounds/happy.ogg", Sound.class);
		yippieS = manager.get("sounds/yippie.ogg", Sound.class);
		tapS = manager.get("sounds/tap.ogg", Sound.class);
		buy_itemS = manager.get("sounds/buy_item.ogg", Sound.class);
		eatingS = manager.get("sounds/eating.mp3", Sound.class);
		item_selectS = manager.get("sounds/item_select.ogg", Sound.class);
		buy_itemS = manager.get("sounds/buy_item.ogg", Sound.class);
		slurpS = manager.get("sounds/slurp.ogg", Sound.class);
		hatchS = manager.get("sounds/hatch.ogg", Sound.class);
		cooking_doneS = manager.get("sounds/new/cooking_done.mp3", Sound.class);
		win_casinoS = manager.get("sounds/new/win_casino.mp3", Sound.class);
		pageS = manager.get("sounds/new/page.mp3", Sound.class);
		yawnS = manager.get("sounds/new/yawn.mp3", Sound.class);
		victoryS = manager.get("sounds/victory.mp3", Sound.class);
		successS = manager.get("sounds/success.ogg", Sound.class);
		whistleS = manager.get("sounds/new/whistle.mp3", Sound.class);
		whistle1S = manager.get("sounds/new/whistle1.mp3", Sound.class);
		clickS = manager.get("sounds/click.ogg", Sound.class);
		
		
		birdsBuildS = manager.get("sounds/loy/birds_build.mp3", Sound.class);
		birdsEggS = manager.get("sounds/loy/birds_egg.mp3", Sound.class);
		birdsPokeS = manager.get("sounds/loy/birds_poke.mp3", Sound.class);
		birdsSongS = manager.get("sounds/loy/birds_song_1.mp3", Sound.class);
		birdsSong1S = manager.get("sounds/loy/birds_song.mp3", Sound.class);
		bucketCorrectS = manager.get("sounds/loy/bucket_correct.mp3", Sound.class);
		colorpopS = manager.get("sounds/loy/colorpop_pop.mp3", Sound.class);
		colorswapS = manager.get("sounds/loy/colorswap_right.mp3", Sound.class);
		copterLvlS = manager.get("sounds/loy/copter_lvl.mp3", Sound.class);
		copterMoveS = manager.get("sounds/loy/copter_move.mp3", Sound.class);
		platformJumpS = manager.get("sounds/loy/platform_jump.mp3", Sound.class);
		timberS = manager.get("sounds/loy/timber_break.mp3", Sound.class);
		roomJumpS = manager.get("sounds/loy/room_jump.mp3", Sound.class);
		
		// The tracks come from the manager, so dispose releases them through manager.clear.
		music = manager.get("music/main_music.mp3", Music.class);
		
		musicBirds = manager.get("music/music_birds.mp3", Music.class);
		musicBucket = manager.get("music/music_bucket.mp3", Music.class);
		musicColorpop = manager.get("music/music_colorpop.mp3", Music.class);
		musicColorswap = manager.get("music/music_colorswap.mp3", Music.class);
		musicCopter = manager.get("music/music_copter.mp3", Music.class);
		musicPlatform = manager.get("music/music_platform.mp3", Music.class);
		musicTimber = manager.get("music/music_timber.mp3", Music.class);
		
		// Makes the main track active at volume 0; nothing is played here.
		activeMusic = music;
		activeMusic.setVolume(0);
	}
	
	/**
	 * Fills every slot of the given array from the atlas by prefix plus index. For example, a
	 * length-3 array named statIcon gets statIcon0, statIcon1 and statIcon2. The array's own
	 * length sets the count, so changing the size of a Shop cost table changes how many atlas
	 * names are read. items must already be set.
	 */
	private void loadArray(TextureRegion[] texture, String name)
	{
		for (int i = 0; i < texture.length; i++)
		{
			texture[i] = items.findRegion(name + i);
		}
	}
	
	/**
	 * Stops the current track, then makes the track for index active at volume 0 without starting
	 * it; starting playback and raising the volume are not done here. An index that matches no
	 * case leaves activeMusic pointing at the track just stopped. Must not run before
	 * createTextureRegions, since activeMusic is null until then.
	 */
	public void loadMusic(int index)
	{
		activeMusic.stop();
		switch (index)
		{
			case Game.MUSIC_NORMAL:
				activeMusic = music;
				activeMusic.setVolume(0);
				break;
			case Game.MUSIC_BIRDS:
				activeMusic = musicBirds;
				activeMusic.setVolume(0);
				break;
			case Game.MUSIC_BUCKET:
				activeMusic = musicBucket;
				activeMusic.setVolume(0);
				break;
			case Game.MUSIC_COLORPOP:
				activeMusic = musicColorpop;
				activeMusic.setVolume(0);
				break;
			case Game.MUSIC_COLORSWAP:
				activeMusic = musicColorswap;
				activeMusic.setVolume(0);
				break;
			case Game.MUSIC_COPTER:
				activeMusic = musicCopter;
				activeMusic.setVolume(0);
				break;
			case Game.MUSIC_PLATFORM:
				activeMusic = musicPlatform;
				activeMusic.setVolume(0);
				break;
			case Game.MUSIC_TIMBER:
				activeMusic = musicTimber;
				activeMusic.setVolume(0);
				break;
		}
	}
	
	/**
	 * AssetManager.clear unloads and disposes every asset the manager loaded: the atlases, plain
	 * textures, sounds and music. Textures created with new Texture in the load methods are not
	 * held by the manager and are released only through those methods.
	 */
	public void dispose(){
		manager.clear();
	}
	
	/**
	 * Releases the loading screen texture and the batch; update calls this once loading has
	 * finished, and renderLoadingScreen must not run after it.
	 */
	public void disposeLoading(){
		loadingScreenT.dispose();
		batch.dispose();
	}
}

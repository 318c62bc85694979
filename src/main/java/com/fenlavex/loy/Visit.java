/*
 * Shows a randomly generated pet and room for the player to visit, drawn with the host
 * RenderGame's furniture, tailor and Loy helpers. loadVisit rolls the appearance, room and profile
 * values and sets active and rg.miniGame. Each frame, update animates the pet, calls draw,
 * advances the flying coins and then handles at most one tap. A tap can leave (restoring the
 * player's own wall and floor for rg.currentFloor), give one like, collect a gift armed by
 * setupGift for 200 coins, or poke the pet. Coin objects read the outer delta, batch and assets,
 * so they depend on update having stored delta first.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class Visit {

	AssetLoader a;
	RenderGame rg;
	SpriteBatch batch;
	Random gen = new Random();

	/**
	 * Fraction from 0 to 1 of the experience ring that drawExperience fills.
	 */
	private float fakeExp;
	/**
	 * Shown level, 1 to 40, which also limits which shop items the visited pet may wear and sets
	 * its age.
	 */
	private int fakeLvl;
	private boolean useShirt;
    private float delta;
	/**
	 * Shirt description passed to the tailor: style, color, collar, collar color, print, object,
	 * where -1 in a slot means that part is absent.
	 */
	private int[] fakeShirt = new int[6]; 
	public boolean active, giftAvailable;
	private int floor;
	private int flag;
	/**
	 * For each part, -1 means not worn; a color stays -1 unless the shop entry for that part
	 * equals 2.
	 */
	private int mustache, mustacheColor, tail, tailColor, earsColor, ears;
	private int hatColor, hat, glasses, glassesColor, pupils;
	private int age, bodyColor, carpet, carpetColor, lamp, lampColor; 
	private int furniture, furnitureColor;
	private boolean giftOpened, ratedMoy;
	/**
	 * giftAlpha and giftStringA start above 1 and are clamped to 1 when drawn, so each stays fully
	 * opaque for a while before it fades.
	 */
	private float shineDeg, giftAlpha, giftStringY, giftStringA;
	
	public Visit(RenderGame rg){
		this.rg = rg;
		batch = rg.batch;
		a = rg.assets;
	}
	
	public void update(float delta){
		this.delta = delta;
		
		// Map the touch position to the 480x800 virtual screen
		float x = Gdx.input.getX() * 480f/Gdx.graphics.getWidth();
		// Input y grows downward, so it is flipped before scaling; on a 1080x1920 screen a touch
		// at (540, 960) maps to x = 540*480/1080 = 240 and y = (1920-960)*800/1920 = 400.
		float y = ( Gdx.graphics.getHeight() - Gdx.input.getY() ) * 800f/Gdx.graphics.getHeight();
		boolean justTouched = Gdx.input.justTouched();
		
		// On desktop only, tap positions are printed in virtual coordinates.
		if (Gdx.app.getType()==Application.ApplicationType.Desktop) {
			if (justTouched)
				System.out.println("x: "+x+" y: "+y);
		}
		// The back key is ignored until rg.delay is negative, and 0.5 is stored after leaving so
		// that a held key is not acted on again at once.
		if (Gdx.input.isKeyPressed(Keys.BACK) && rg.delay < 0) {
			leaveVisit(); 
			rg.delay = 0.5f; return;
		}
		
		rg.loy.moveEyes();
		rg.loy.updateJumping();
		rg.loy.updateMouth();
		// Drawing happens before the coins move, so each frame shows the coin positions from the
		// previous update.
		draw();
		
		// Iterating backwards lets removeIndex drop finished coins without skipping the element
		// that shifts into the freed slot.
		for (int i = flyingCoins.size-1; i >= 0; i--) {
			Coin c = flyingCoins.get(i);
			c.update();
			if (!c.active)
				flyingCoins.removeIndex(i);
		}
		
		// The gift fades only after it has been collected; from 2 at one unit per second it stays
		// fully opaque for one second and then fades over the next.
		if (!giftAvailable && giftAlpha > 0)
			giftAlpha -= delta;
		
		// Taps are tested in a fixed order, and each handled tap returns, so one touch triggers at
		// most one action.
		if (!justTouched)
			return;
		
		// At x = 240 both bottom rectangles contain the point, because their edges are inclusive,
		// so leaving is checked first and wins.
		if (leaveVisitRect.contains(x, y)) {
			leaveVisit(); return;	
		}
		
		// Only one like per visit, since ratedMoy is cleared only by loadVisit; the sound and the
		// happy mouth play only when sound is on.
		if (rateMoyRect.contains(x, y) && !ratedMoy) {
			if (rg.soundOn) {
				a.yippieS.play();
				rg.loy.openMouth(2, 1.2f, Loy.MOUTH_HAPPY); 
			}
			likes++;
			ratedMoy = true; return;
		}
		
		// The gift circle is tested before the pet circle because the two overlap slightly, their
		// centres being about 216 units apart against combined radii of 220.
		if (giftCirc.contains(x, y) && giftAvailable) {
			collectGift(); return;
		}
		
		if (moyCirc.contains(x, y)) {
			rg.loy.tapMoy(); return;
		}
	}
	
	private void leaveVisit(){
		// Puts back the wall and floor of the player's current room, which loadVisit replaced with
		// random ones.
		active = false; rg.miniGame = false;
		a.loadWall(rg.wall[rg.currentFloor]); a.loadFloor(rg.floor[rg.currentFloor]);
	}
	
	/**
	 * Must be called while the batch is not begun; it begins and ends the batch itself, and
	 * drawExperience briefly ends and restarts it in the middle.
	 */
	public void draw(){
		batch.begin();
		// Wall and floor are drawn with blending off, so their pixels replace whatever was there
		// before.
		batch.disableBlending();
		batch.draw(a.wallR, 0, 350, a.w(a.wallR), a.h(a.wallR));
  		batch.draw(a.floorR, 0, 0, a.w(a.floorR), a.h(a.floorR));
  		batch.enableBlending();
  		rg.furniture.drawCarpet(carpet, carpetColor);
		rg.furniture.drawLamp(lamp);
		rg.furniture.drawFurniture(furniture, furnitureColor);
		// Body layers are drawn between setAgeZoom and resetCamera, while eyes, eyebrows and
		// glasses are drawn with the reset camera using eyeOffset instead.
		rg.setAgeZoom(age);
		rg.loy.drawTail(tail, tailColor);
		rg.loy.drawLoy(bodyColor, age);
		rg.resetCamera();
		
		// Eye height depends on age: -60 for a baby, -16 for an adult, and -9 otherwise.
		float eyeOffset = -9;
		if (age == RenderGame.AGE_BABY) eyeOffset= -60;
		if (age == RenderGame.AGE_ADULT) eyeOffset= -16;
		
		rg.loy.drawEyes(eyeOffset, age);
		rg.loy.drawPupils(pupils, eyeOffset);
		rg.loy.drawEyeLids(bodyColor, 1, eyeOffset);
		
		rg.setAgeZoom(age);
		rg.loy.drawMouth(1, 1, 3, age);
		// Per-shirt-style position corrections, indexed by fakeShirt[0], added to the shirt's
		// anchor at x 240 and y 230 plus the pet's jump height.
		float[] shirtOffsetX = {-1,0,0,0,0,0,0,-3,-2};
		float[] shirtOffsetY = {3,20,0,13,0,0,0, 0,2};
		if (useShirt)
			rg.tailor.drawCompleteShirt(240+shirtOffsetX[fakeShirt[0]], 230+rg.loy.jumpY+shirtOffsetY[fakeShirt[0]], 1, fakeShirt);
		rg.loy.drawMustache(mustache, mustacheColor);
		rg.loy.drawEars(ears, earsColor, age);
		rg.resetCamera();
		rg.loy.drawEyebrows(glasses, glassesColor, eyeOffset);
		
		rg.setAgeZoom(age);
		rg.loy.drawHat(hat, hatColor, age);
		rg.resetCamera();
		rg.loy.drawGlasses(glasses, glassesColor, eyeOffset);
		
		batch.setColor(1,1,1,1);
		a.font.setScale(1f);
		a.font.drawWrapped(batch, name, 0, 722, 480, BitmapFont.HAlignment.CENTER);
		// The flag is scaled by 1.1 and shifted left by 0.55 of its width, so its centre lands on
		// x = 240.
		batch.draw(a.flagR[flag], 240-a.w(a.flagR[flag])*0.55f, 728, a.w(a.flagR[flag])*1.1f, a.h(a.flagR[flag])*1.1f);
		
		batch.draw(a.visit_exitR, 300, 17, a.w(a.visit_exitR), a.h(a.visit_exitR));
		if (!ratedMoy)
			batch.draw(a.visit_likeR, 90, 20, a.w(a.visit_likeR), a.h(a.visit_likeR));
		else
			batch.draw(a.visit_like_greenR, 90, 20, a.w(a.visit_like_greenR), a.h(a.visit_like_greenR));
		float thumbX = 135;
		float thumbY = 520;
		batch.draw(a.visit_thumbR, thumbX+120, thumbY+105, a.w(a.visit_thumbR), a.h(a.visit_thumbR));
		a.font.setScale(0.7f);
		// The like count is right-aligned in a box from x 135 to 251, ending just left of the
		// thumb drawn at x 255.
		a.font.drawWrapped(batch, Integer.toString(likes), thumbX, thumbY+134, 116, BitmapFont.HAlignment.RIGHT);
		
		drawExperience(); 
		
		// The "+200" label rises at 40 units per second; starting at 2 and falling by 0.7 per
		// second, it stays opaque for about 1.43 seconds and then fades over about 1.43 more.
		if (giftStringA > 0){
			giftStringA -= delta*0.7f;
			float al = giftStringA;
			giftStringY += delta * 40;
			if (al > 1) al = 1; if (al < 0) al = 0;
			a.font.setScale(0.8f);
			a.font.setColor(1,1,1,al);
			batch.setColor(1,1,1,al);
			a.font.draw(batch, "+200", 327, 340+giftStringY);
			batch.draw(a.coinR[0], 418, 301+giftStringY, a.w(a.coinR[0]), a.h(a.coinR[0]));
			
			a.font.setColor(1,1,1,1);
			batch.setColor(1,1,1,1);
		}
		
		if (giftAlpha > 0) {
			// The shine turns 50 degrees per second around its own centre for as long as the gift
			// is visible.
			shineDeg += delta*50;
			float al = giftAlpha;
			if (al > 1) al = 1;
			batch.setColor(1,1,1,al);
			batch.draw(a.visit_shineR,315, 160, a.w(a.visit_shineR)/2, a.h(a.visit_shineR)/2, a.w(a.visit_shineR), a.h(a.visit_shineR), 1, 1, shineDeg);
			if (!giftOpened)
				batch.draw(a.visit_giftR, 332, 184, a.w(a.visit_giftR), a.h(a.visit_giftR));
			else
				batch.draw(a.visit_gift_openR, 347, 172, a.w(a.visit_gift_openR), a.h(a.visit_gift_openR));
			batch.setColor(1,1,1,1);
		}
		
		for(Coin c : flyingCoins)
			c.draw();
		
		batch.end();
	}

	
	private void collectGift(){
		if (rg.soundOn) a.win_casinoS.play(); 
		// Clearing giftAvailable starts the fade in update and stops further taps on the gift;
		// giftOpened switches the drawing to the open box.
		giftAvailable = false; giftOpened = true;
   		giftStringY = 0; giftStringA = 2;
   		createCoinRain(); rg.coins += 200;
	}
	
	/**
	 * Tap areas are in the 480x800 virtual coordinates computed in update; the bottom strip is
	 * split at x = 240 between like and leave.
	 */
	Rectangle leaveVisitRect = new Rectangle(240, 0, 240, 144);
	Rectangle rateMoyRect = new Rectangle(0, 0, 240, 144);
	Circle moyCirc = new Circle(240, 385, 150);
	Circle giftCirc = new Circle(396, 235, 70);
	private int likes;
	
	Array<Coin> flyingCoins = new Array<Coin>();
	/**
	 * Gravity in units per frame at 60 frames per second; Coin.update multiplies by delta*60, so
	 * vertical speed drops by 540 per second at any frame rate.
	 */
	protected final static float GRAVITY = 9;
	/**
	 * Seconds between animation frames of a spinning coin.
	 */
	protected final static float COIN_CD = 0.08f;
	
	/**
	 * One coin from the gift burst, moved by simple projectile motion and animated through ten
	 * frames.
	 */
	public class Coin{
		
		Vector2 pos = new Vector2();
		Vector2 vel = new Vector2();
		boolean active = true;
		private int coinFrame;
		private float coinTime;
		
		Coin(float x, float y){
			pos.set(x, y);
			// Horizontal speed is 60 to 200 in a random direction, and upward speed is 220 to 520,
			// so the coins spray up and to both sides.
			vel.x = gen.nextFloat()*140 + 60;
			if (gen.nextInt(2) == 0) vel.x *= -1;
			vel.y = gen.nextFloat()*300 + 220;
		}
		
		public void update(){
			vel.y -= GRAVITY*delta*60;
			float velLimit = 600;
			// Falling speed is capped at 600 units per second.
			if (vel.y < -velLimit) vel.y = -velLimit;
			// The check happens before the move, so a coin moves once more after crossing y = -140
			// and is removed on the next update.
			if (pos.y < -140) active = false;
			pos.x += vel.x*delta; pos.y += vel.y*delta;
			updateCoin();
		}
		
		public void updateCoin(){
			coinTime += delta; 
			if (coinTime >= COIN_CD) {
				coinTime = 0; coinFrame++;
				// Frames cycle from 0 to 9; at 0.08 seconds each, a full turn takes 0.8 seconds.
				if (coinFrame > 9) coinFrame = 0;
			}
		}
		
		public void draw(){
			// The coin is centred on pos by subtracting half its width and height.
			batch.draw(a.coinR[coinFrame], pos.x-a.w(a.coinR[coinFrame])/2, pos.y-a.h(a.coinR[coinFrame])/2, a.w(a.coinR[coinFrame])/2, a.h(a.coinR[coinFrame])/2, a.w(a.coinR[coinFrame]), a.h(a.coinR[coinFrame]), 1, 1, 0);
		}
	}
	
	/**
	 * Must be called between batch.begin and end; it ends the batch so the ShapeRenderer can draw
	 * the ring with the same projection, then begins it again.
	 */
	public void drawExperience(){
		batch.draw(a.age_bar_bkR, 16, 712, a.w(a.age_bar_bkR), a.h(a.age_bar_bkR));
		batch.end();
		rg.shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
        rg.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        rg.shapeRenderer.setColor(Color.YELLOW);
        // The arc starts at 90 degrees (top) and sweeps clockwise by 360*fakeExp, so fakeExp =
        // 0.25 fills a quarter ring centred at (53, 747).
        rg.shapeRenderer.arc(53, 747, 37, 90, -360f*fakeExp, 20);
        rg.shapeRenderer.end();
		batch.begin();
		batch.draw(a.age_bar_outlineR, 16, 709, a.w(a.age_bar_outlineR), a.h(a.age_bar_outlineR));
		
		batch.draw(a.age_bkR, 27, 723, a.w(a.age_bkR)*1.1f, a.h(a.age_bkR)*1.1f);
		a.font.setScale(0.65f);
		// Centred in a 200-wide box starting at x = -46, the level number sits at x = 54, over the
		// centre of the ring.
		a.font.drawWrapped(batch, Integer.toString(fakeLvl), -46, 761, 200, BitmapFont.HAlignment.CENTER);
	}
	
	String name;
	protected final static String[] names = {"Ola", "Loy", "Loyy", "Cutie", "Timmy", "Kori", "Chara", "Gertie", "Alica", "Hana", "Corinna", "Kayleigh", "Sheena", "Roseanne", "Hermina", "janett", "kacie", "blob", "knoll", "loyci",
	"Moshe", "Looyy", "lura", "princess", "cuki", "yesloy", "jayne", "missy", "cheree", "lillypo", "august", "kraysol", "penny", "kotte", "pullPito", "Hana", "Roberta", "Despina", "gislaine", "ana", "octo", "jessie", "thais",
	"Wesly", "kitty02", "fernando", "amora", "camila", "roberto", "yara", "Latoyaa", "najara", "pett", "Alma", "Loreena", "gisela", "Sao", "hugo", "oswaldo", "kristi", "christi", "luan", "ramirez", "dulse", "kan", "canne",
	"patricia", "precious", "godoi", "baros", "Towanda", "luz", "Denese", "Cha", "Mable", "Luiz", "Felipe", "Coy", "Ailyn", "andi", "Diblo", "meri", "gabriel", "brune", "myck", "mokanu", "lara", "Elizbeth", "nadine", "Kermit", "Frogboi",
	"Octoo", "caroly", "karla", "silva", "silvae", "joho", "agusto", "perci", "allan", "charlee", "Glynis", "Marjorie", "mikaela", "franco", "maari", "perla", "toana", "diana", "lisette", "adrielle", "victor", "alicia", "llahe", 
	"Magda", "Truck", "Romie", "Meg", "Oliv", "Gloria", "nikkoly", "brisa0", "jeniffer", "emerson", "monika", "celena", "beluna", "lin", "Tess", "Karla", "Cassiby", "Homer", "natasha", "Bryan", "dwora", "pika", "sazha", "Janeth",
	"perez", "little", "cobble", "butler", "Drumi", "wilson", "ross", "moss", "mowe", "Earl", "White", "red", "juan", "wrigh", "cox", "scoo", "re5", "loy", "dodo", "davi", "davey", "sim", "lilly", "fella", "terri", "fawx", "fox", "hyye", 
	"hiyee1", "hUPp", "Qosti", "klOO", "wEEER", "koko", "choo", "m", "momo", "moo", "joy", "riio", "lool", "007", "Ugua", "Poopie", "Joocy", "Jeanette", "Diana", "princes", "Goo", "hoopie", "uukki", "luffe", "pedro",
	"pasi", "tenny", "yngve", "umama", "pelle", "niklas", "santa", "rocker", "rocky", "balboa", "sylv", "sly", "chuck", "norris", "Norre", "Normyller", "Itzak", "Issy", "Kissy", "the1", "theo", "tulsa", "polsa", "honey", "Sugar", "racer",
	"polize", "tiffany", "wes", "elina", "crew", "lampy", "piffy", "puff", "jiggly", "pika", "piku", "miKo", "DennY", "AurorAa", "Iggly", "Signe", "elvis", "sigmar", "liDl", "Liddle", "Lilo", "stitch", "simbaa", "bell", "ariel", "applE", "eGGy", 
	"BERT", "HUGGA", "Fezi", "Helle", "sniBBEN", "Casandra", "Federer", "caroline", "ROger", "dat", "thing", "purple", "miniCute", "cutePIE", "bubble", "BO", "flower", "hearty", "EEz", "peBLES"};
	
	/**
	 * Arms a gift for the current visit; giftAlpha set to 2 keeps it fully opaque for one second
	 * after collection before it fades.
	 */
	public void setupGift(){
		giftOpened = false;
		giftAvailable = true;
		giftAlpha = 2;
	}
	
	private void createCoinRain(){
		// Fifteen coins start together from just above the gift's centre and spread out because
		// each draws its own random velocity.
		for (int i = 0; i<15; i++)
			flyingCoins.add(new Coin(395, 276));
	}
	
	public void loadVisit(){
		// Random wall and floor for the visited room; leaveVisit restores the player's own ones.
		a.loadWall(gen.nextInt(rg.shop.WALL_COST.length)); 
		a.loadFloor(gen.nextInt(rg.shop.FLOOR_COST.length));
		// The flag index is drawn from 0 to 21 and used directly into a.flagR.
		flag = gen.nextInt(22);
		name = names[gen.nextInt(names.length)];
		fakeLvl = gen.nextInt(40)+1;
		rg.miniGame = true;
		fakeExp = gen.nextFloat();
		active = true; ratedMoy = false;
		// Likes range from 10 to 2009.
		likes = gen.nextInt(2000)+10;
		useShirt = true;
	
		int shirt = gen.nextInt(rg.shop.SHIRT_COST.length);
		// A shirt above the rolled level is not drawn at all; a collar above it is only dropped,
		// and a print or object is also dropped with 30% chance.
		if (fakeLvl < rg.shop.LVL_SHIRT[shirt])
			useShirt = false;
		int shirtColor = gen.nextInt(Tailor.SHIRT_COLORS.length);
		int collar = gen.nextInt(rg.shop.COLLAR_COST.length);
		if (fakeLvl < rg.shop.LVL_COLLAR[collar])
			collar = -1;
		int collarColor = gen.nextInt(Tailor.SHIRT_COLORS.length); 
		int print = gen.nextInt(rg.shop.PRINT_COST.length);
		if (fakeLvl < rg.shop.LVL_PRINT[print] || gen.nextFloat() < 0.3f)
			print = -1; 
		int object = gen.nextInt(rg.shop.SHIRT_OBJECT_COST.length); 
		if (fakeLvl < rg.shop.LVL_OBJECT[object] || gen.nextFloat() < 0.3f)
			object = -1; 
		
		// When no shirt is used, fakeShirt keeps its earlier contents, and draw skips it.
		if (useShirt) {
			fakeShirt[0] = shirt;
			fakeShirt[1] = shirtColor; 
			fakeShirt[2] = collar; 
			fakeShirt[3] = collarColor; 
			fakeShirt[4] = print; 
			fakeShirt[5] = object; 
		}
		
		// Levels 1 to 4 give a baby, 5 to 14 a teen and 15 to 40 an adult.
		if (fakeLvl <  5) age = RenderGame.AGE_BABY;
		else if (fakeLvl < 15) age = RenderGame.AGE_TEEN;
		else age = RenderGame.AGE_ADULT;
		
		ears = -1;
		earsColor = -1;
		if (gen.nextFloat() < 0.2f) {
			ears = RenderGame.EARS_INDX[gen.nextInt(RenderGame.EARS_INDX.length)];
			if (rg.shop.bodyPartArray[ears] == 2)
				earsColor = gen.nextInt(Shop.ITEM_COLORS.length);
		}
		// The level check comes after the roll, so the real chance of wearing ears is below 20%
		// for low levels, and a rolled color may remain while the part is dropped.
		if (ears > -1 && fakeLvl < rg.shop.LVL_PARTS[ears]) ears = -1;
		
		mustache = -1;
		mustacheColor = -1;
		if (gen.nextFloat() < 0.2f) {
			mustache = RenderGame.MUSTACHE_INDX[gen.nextInt(RenderGame.MUSTACHE_INDX.length)];
			if (rg.shop.bodyPartArray[mustache] == 2)
				mustacheColor = gen.nextInt(Shop.ITEM_COLORS.length);
		}
		if (mustache > -1 && fakeLvl < rg.shop.LVL_PARTS[mustache]) mustache = -1;
		
		tail = -1;
		tailColor = -1;
		if (gen.nextFloat() < 0.2f) {
			tail = RenderGame.TAIL_INDX[gen.nextInt(RenderGame.TAIL_INDX.length)];
			if (rg.shop.bodyPartArray[tail] == 2)
				tailColor = gen.nextInt(Shop.ITEM_COLORS.length);
		}
		if (tail > -1 && fakeLvl < rg.shop.LVL_PARTS[tail]) tail = -1;
		
		bodyColor = gen.nextInt(Shop.BODY_COST.length);
		
		pupils = gen.nextInt(Shop.EYES_COST.length);
		// Pupils above the level fall back to style 0 rather than being removed.
		if (fakeLvl < rg.shop.LVL_EYES[pupils]) pupils = 0;

		// The range starts at -1, so "no glasses" is as likely as any one pair; with four styles
		// each outcome has a one-in-five chance.
		glasses = gen.nextInt(Shop.GLASSES_COST.length+1)-1;
		glassesColor = -1;
		if (glasses > -1 && rg.shop.glassesArray[glasses] == 2)
			glassesColor = gen.nextInt(Shop.ITEM_COLORS.length);
		if (glasses > -1 && fakeLvl < rg.shop.LVL_GLASSES[glasses]) glasses = -1;
		
		// Same scheme as glasses: -1, meaning no hat, is one extra outcome in the roll.
		hat = gen.nextInt(Shop.HAT_COST.length+1)-1;
		hatColor = -1;
		if (hat > -1 && rg.shop.hatArray[hat] == 2)
			hatColor = gen.nextInt(Shop.ITEM_COLORS.length);
		if (hat > -1 && fakeLvl < rg.shop.LVL_HAT[hat]) hat = -1;
		
		floor = -1;
		if (gen.nextFloat() < 0.3f) 
			floor = gen.nextInt(Shop.FLOOR_COST.length);
		
		carpet = -1;
		carpetColor = -1;
		// Carpet, furniture and lamp each appear with 30% chance, with no level limit.
		if (gen.nextFloat() < 0.3f) {
			carpet = gen.nextInt(Shop.CARPET_COST.length);
			if (rg.shop.carpetArray[carpet] == 2)
				carpetColor = gen.nextInt(Shop.ITEM_COLORS.length);
		}
		
		furniture = -1;
		furnitureColor = -1;
		if (gen.nextFloat() < 0.3f) {
			furniture = gen.nextInt(Shop.FURNITURE_COST.length);
			if (rg.shop.furnitureArray[furniture] == 2)
				furnitureColor = gen.nextInt(Shop.ITEM_COLORS.length);
		}
		
		lamp = -1;
		lampColor = -1;
		if (gen.nextFloat() < 0.3f) {
			lamp = gen.nextInt(Shop.LAMP_COST.length);
			if (rg.shop.lampArray[lamp] == 2)
				lampColor = gen.nextInt(Shop.ITEM_COLORS.length);
		}
	}
	
}

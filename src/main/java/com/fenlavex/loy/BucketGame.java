/*
 * Runs a falling-pet sorting mini game using the shared batch, camera and assets of the owning
 * RenderGame. Each frame, update maps the touch into a 480x800 space, advances the two overlay
 * fades in setAlpha, and draws the playfield through drawGame. It then runs exactly one of three
 * branches: instructions, play, or game over. During play the player swaps the four buckets by
 * tapping two of them, and a pet reaching the bucket row scores if its colour matches the bucket
 * in its lane and otherwise ends the round. The best score is kept in preferences under one key.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Random;

public class BucketGame {
	
	public boolean active;
	Skeleton victorySkel;
	AnimationState victoryState;
	/**
	 * Bucket colour per lane 0 to 3. newGame sets it to the identity order and taps only swap
	 * entries, so it always holds each colour exactly once.
	 */
	int[] bucket = new int[4];
	float delta;
	/**
	 * Seconds until the next spawn; it counts down only during play.
	 */
	float createPetCD;
	/**
	 * Lane of the first tapped bucket, or -1 when no bucket is waiting for a second tap.
	 */
	private int bucketSelected;
	/**
	 * Per-cloud state for three clouds. Because resetClouds forces a wrap, y, size and speed are
	 * rerolled before these starting values are ever drawn.
	 */
	private float[] cloudsY = {600, 400, 500};
	private float[] cloudsX = {-200, -200, -200};
	private float[] cloudsSpeed = {3, 5, 10};
	private float[] cloudsSize = {.5f, .8f, 1};
	private int score;
	private boolean instructions;
	private boolean gameOver;
	/**
	 * Indexes into alpha, targetAlpha and ALPHA_SPEED for the instructions overlay and the
	 * game-over overlay.
	 */
	protected static final int ALPHA_INSTR = 0, ALPHA_OVER = 1;
	Random gen = new Random();
	private float[] alpha = {1, 0};
	private float[] targetAlpha = {1, 0};
	/**
	 * Alpha change per second: the instructions overlay fades fully in one second, the game-over
	 * overlay in half a second.
	 */
	protected static final float[] ALPHA_SPEED = {1, 2};
	private int record;
	/**
	 * Button hit areas in the 480x800 space, shared by the instructions and game-over screens.
	 */
	Circle playCircle = new Circle(328, 211, 80);
	Circle exitCircle = new Circle(139, 211, 80);
	Array<Pet> pets = new Array<Pet>();
	RenderGame game;
	SpriteBatch batch;
	AssetLoader assets;
	SkeletonRenderer renderer;
	OrthographicCamera cam;
	
	BucketGame(final RenderGame game) {
		this.game = game;
		batch = game.batch;
		assets = game.assets;
		renderer = new SkeletonRenderer();
		cam = game.cam;
		record = game.prefs.getInteger("bucket_record");
		victorySkel = new Skeleton(assets.portVictData);
		victorySkel.setX(240);
		victorySkel.setY(400);
		victoryState = new AnimationState(new AnimationStateData(assets.portVictData));
	}
	
	/**
	 * Starts on the instructions screen with its overlay at zero, so it fades in over one second.
	 */
	public void reset() {
	newGame(true, false);
	alpha[ALPHA_INSTR] = 0;
	targetAlpha[ALPHA_INSTR] = 1;
	}
	
	public void newGame(boolean instructions, boolean gameOver) {
		this.instructions = instructions;
		this.gameOver = gameOver;
		cam.position.set(240, 400, 0);
		score = 0;
		for(int i=0; i<4; i++) bucket[i] = i;
		bucketSelected = -1;
		pets.clear();
		resetClouds();
	}
	
	public void dispose() {
		game.prefs.putInteger("bucket_record", record);
		active = false;
		assets.loadBucket(false);
		game.miniGames.disposeMiniGame();
	}
	
	/**
	 * The batch is opened here. drawGame swaps the projection, reopens the batch, and leaves it
	 * open only when an overlay still has to be drawn, so each overlay branch below ends it
	 * itself.
	 */
	public void update(float delta) {
		 this.delta = delta;
		 // Maps the touch to 480x800 with y pointing up; for example, on a 960x1600 screen a touch
		 // at (480, 400) becomes x 240, y 600.
		 float x = (float)Gdx.input.getX() * 480 / Gdx.graphics.getWidth();
		 float y = (float)(Gdx.graphics.getHeight() - Gdx.input.getY()) * 800 / Gdx.graphics.getHeight();
		 boolean justTouched = Gdx.input.justTouched();
		
		 // Back leaves the game only while game.delay is below zero, and then sets the delay to
		 // half a second.
		 if(Gdx.input.isKeyPressed(Keys.BACK)&&game.delay<0) {
		   dispose();
		   game.delay = 0.5f;
		   return;
		 }
		 if(Gdx.app.getType() == Application.ApplicationType.Desktop&&justTouched) {
			   System.out.println("x: "+x+" y: "+y);
		 }
		 setAlpha();
		 Gdx.graphics.getGL20().glClearColor(178f/255f, 224f/255f, 235f/255f, 1f);
		 Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
		 batch.begin();
		 drawGame();
		 if(instructions) {
			 batch.setColor(1,1,1,alpha[ALPHA_INSTR]);
			 batch.draw(assets.blackR, 0, 0, 480, 800);
			 batch.draw(assets.instructionsR, 34, 152, assets.w(assets.instructionsR), assets.h(assets.instructionsR));
			 // Taps count only once the overlay is nearly opaque, so a tap during a fade does
			 // nothing. Play starts a fade-out, and setAlpha clears instructions when alpha
			 // reaches zero.
			 if(justTouched&&alpha[ALPHA_INSTR]>0.9f) {
				 if(playCircle.contains(x, y)) targetAlpha[ALPHA_INSTR] = 0;
				 if(exitCircle.contains(x, y)) {
					 dispose();
					 assets.loadInstructions(-1);
				 }
			 }
			 batch.setColor(1,1,1,1);
			 batch.end();
			 return;
		 }
		 if(!gameOver) {
			 // The bottom 140 units are the bucket row and each lane is 120 wide, so x 250 gives
			 // lane 2. A first tap selects a lane, a tap on another lane swaps the two, and a tap
			 // on the selected lane keeps it selected.
			 if(justTouched&&y<140) {
				 int pos = MathUtils.floor(x/120);
				 if(bucketSelected==-1) bucketSelected = pos;
				 else if(pos!=bucketSelected) {
					 int tempBucket = bucket[bucketSelected];
					 bucket[bucketSelected] = bucket[pos];
					 bucket[pos] = tempBucket;
					 bucketSelected = -1;
				 } 
			 }
			 // Walks backwards so that removeIndex does not shift pets not yet visited. A pet
			 // below 111 is removed whether it scores or ends the round.
			 for(int i=pets.size-1; i>=0; i--) {
				 Pet p = pets.get(i);
				 p.update();
				 if(p.posY<111) { //If pet reaches the buckets
					 if(p.color == bucket[p.lane]) { //If bucket matches pet
						 addScore(5);
					 }
					 else {
						 loadGameOver();
					 }
					 pets.removeIndex(i);
				 }
			 }
			 createPetCD-=delta;
			 if(createPetCD<0) {
				 // The next spawn comes in 1.6 to 2.1 seconds.
				 createPetCD = gen.nextFloat()*0.5f+1.6f;
				 createPet();
			 }
		 } else { // Game over
			 batch.setColor(1, 1, 1, alpha[ALPHA_OVER]);
			 batch.draw(assets.blackR, 0, 0, 480, 800);
			
		 victoryState.update(delta*.6f);
		 victoryState.apply(victorySkel);
		 victorySkel.updateWorldTransform();
		 victorySkel.getColor().set(1, 1, 1, alpha[ALPHA_OVER]);
		 renderer.draw(batch, victorySkel);
		 assets.font.setColor(1,1,1,alpha[ALPHA_OVER]);
		 assets.font.setScale(1.3f);
		 assets.font.drawWrapped(batch, Integer.toString(score), 0, 388, 405, HAlignment.CENTER);
		 assets.font.setColor(1,1,1,1);
		 // The record rises while the game-over screen shows, but it is written to preferences
		 // only in dispose.
		 if(score>record) {
			 record = score;
		 }
		 
		 
		 // Play calls newGame with gameOver still true, so the overlay stays up while it fades
		 // out. setAlpha clears gameOver when alpha reaches zero.
		 if(justTouched&&alpha[ALPHA_OVER]>0.9f) {
			 if(playCircle.contains(x, y)) {
				 newGame(false, true);
				 targetAlpha[ALPHA_OVER] = 0;
			 }
			 if(exitCircle.contains(x, y)) {
				 dispose();
			 }
		 }
		 batch.setColor(1, 1, 1, 1);
		 batch.end();
		 }	 
	
}

	/**
	 * Adds the points to the round and the same number of coins, and raises the fun bar by a fixed
	 * 0.1 per call.
	 */
	void addScore(int score) {
		this.score+=score;
		game.bars.modifyFun(0.1f);
		game.addCoins(score);
		if(game.soundOn) assets.bucketCorrectS.play(0.5f);
	}
	
	/**
	 * Spawns one pet with a random lane and colour, and with 70% chance a second pet. The loop
	 * retries until the second pet differs from the first in both lane and colour, so the two
	 * never share a lane.
	 */
	void createPet() {
		int lane = gen.nextInt(4);
		int color = gen.nextInt(4);
		pets.add(new BucketGame.Pet(color, lane));
		if(gen.nextFloat()<.7f) {
			boolean load = true;
			int newlane = lane;
			int newcolor = color;
			while(load) {
				newlane = gen.nextInt(4);
				newcolor = gen.nextInt(4);
				if(lane!=newlane&&color!=newcolor) load = false;
			}
			pets.add(new BucketGame.Pet(newcolor, newlane));
		}
	}
	
	/**
	 * Draws the world through the camera, lifting the selected bucket 20 units, then switches to a
	 * fixed 480x800 view for the record and score. The batch stays open for the caller only while
	 * instructions or game over are shown.
	 */
	public void drawGame() {
		 cam.update();
		 batch.setProjectionMatrix(cam.combined);
		 batch.disableBlending();
		 batch.draw(assets.bucketBk, 0, 0, assets.w(assets.bucketBk), assets.h(assets.bucketBk));
		 batch.enableBlending();
		 drawClouds();
		 for(BucketGame.Pet p:pets) p.draw();
		 for(int i=0; i<4; i++) {
			 if(bucketSelected==i) batch.draw(assets.bucketR[bucket[i]], 120*i+0, 42, assets.w(assets.bucketR[0]), assets.h(assets.bucketR[0]));
			 else batch.draw(assets.bucketR[bucket[i]], 120*i+0, 22, assets.w(assets.bucketR[0]), assets.h(assets.bucketR[0]));
		 }
		 batch.end();
		 batch.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
		 batch.begin();
		 batch.draw(assets.recordR, 12, 738, assets.w(assets.recordR), assets.h(assets.recordR));
		 batch.draw(assets.scoreR, 346, 738, assets.w(assets.scoreR), assets.h(assets.scoreR));
		 assets.font.setScale(.8f);
		 assets.font.drawWrapped(batch, Integer.toString(record), 0, 783, 147, HAlignment.CENTER);
		 assets.font.drawWrapped(batch, Integer.toString(score), 305, 783, 200, HAlignment.CENTER);
		 if(!instructions&&!gameOver) batch.end();
	}
	
	/**
	 * A falling pet in one lane, offset 20 into the lane and starting at 810, just above the
	 * 800-high view.
	 */
	private class Pet {
		int color;
		int lane;
		float posX;
		float posY;
		float velY;
		Pet(int color, int lane) {
			this.color = color;
			this.lane = lane;
			posX = lane*120+20;
			posY = 810;
			velY = 70;
		}
		/**
		 * Speed grows by 20 per second and each frame drops the pet by 2.5 times speed times
		 * delta; at 60 frames per second the first frame moves it about 2.9 units.
		 */
		void update() {
			velY += 20*delta;
			posY-=2.5f*delta*velY;
		}
		void draw() {
			batch.draw(assets.bucketPetR[color], posX, posY, assets.w(assets.bucketPetR[color]), assets.h(assets.bucketPetR[color]));
		}
	}
	
/**
 * Places every cloud past the 485 wrap limit so the next drawClouds respawns each one at x -200
 * with new random values.
 */
private void resetClouds() {
	 for(int i=0; i<3; i++) {
		 cloudsX[i] = 500;
	 }
 }
 public void drawClouds() {
	 for(int i=0; i<3; i++) {
		 cloudsX[i]+=cloudsSpeed[i]*delta;
		 // After a wrap, y falls in 460 to 760, size in 0.6 to 1.3, and speed in 2 to 22 units per
		 // second.
		 if(cloudsX[i]>485) {
			 cloudsX[i] = -200;
			 cloudsY[i] = 460+gen.nextFloat()*300;
			 cloudsSize[i] = gen.nextFloat()*0.7f+0.6f;
			 cloudsSpeed[i] = gen.nextFloat()*20+2;
		 }
		 batch.setColor(1,1,1,.5f);
		 batch.draw(assets.blockCloudR, cloudsX[i], cloudsY[i], assets.w(assets.blockCloudR)*cloudsSize[i], assets.h(assets.blockCloudR)*cloudsSize[i]);
		 batch.setColor(1,1,1,1);
	 }
 }
	
	/**
	 * Restarts the game-over overlay at zero alpha so it fades in over half a second while the
	 * looping animation plays.
	 */
	private void loadGameOver() {
		 if(game.soundOn) assets.victoryS.play();
		 gameOver = true;
		 victoryState.setAnimation(0, "Rain", true);
		 victorySkel.setSlotsToSetupPose();
		 alpha[ALPHA_OVER]= 0;
		 targetAlpha[ALPHA_OVER]= 1;
	 }
	
	/**
	 * Moves each alpha toward its target by ALPHA_SPEED times delta and clamps it at the target.
	 * Only a fade down that lands on its target changes state: the instructions fade calls
	 * loadInstructions(-1) and clears instructions, and the game-over fade clears gameOver.
	 */
	public void setAlpha() {
		 for(int i=0; i<ALPHA_SPEED.length; i++) {
			 if(targetAlpha[i]<alpha[i]) {
				 alpha[i]-=delta*ALPHA_SPEED[i];
				 if(alpha[i]<=targetAlpha[i]) {
					 alpha[i] = targetAlpha[i];
					 if(i==ALPHA_INSTR) {
						assets.loadInstructions(-1);
						instructions = false; 
					}
					 else if(i==ALPHA_OVER) gameOver = false;
				 }
			 } else if(targetAlpha[i]>alpha[i]) {
				 alpha[i]+=delta*ALPHA_SPEED[i];
				 if(alpha[i]>=targetAlpha[i]) alpha[i] = targetAlpha[i];
			 }	 
		 }
	}
	
	
}

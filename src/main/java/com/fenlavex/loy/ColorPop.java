/*
 * Runs a timed colour-matching mini game on the shared batch, camera and assets of the owning
 * RenderGame. Twenty-four pets fill a 4 by 6 grid, and one colour is shown as the target. Tapping
 * a live pet of that colour shrinks it away, scores 5 points and picks a new target. A round ends
 * when the 20-second timer runs out or when the score reaches 120, which adds a 50-point bonus.
 * Each frame, setAlpha advances the overlay fades, drawGame draws the board, and then the
 * instructions, play or game-over branch runs.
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
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Random;

public class ColorPop {
	
	public boolean active;
	Skeleton victorySkel;
	AnimationState victoryState;
	/**
	 * Colour per cell at index column + row*4, with row 0 at the top.
	 */
	int[] grid = new int[24];
	/**
	 * Current and target draw scale per cell. A popped cell gets target 0 and shrinks toward it,
	 * while a target of 1 marks a cell still in play.
	 */
	float[] scale = new float[24];
	float[] targetScale = new float[24];
	/**
	 * Seconds left in the round; the display rounds it up.
	 */
	float time_remaining;
	float delta;
	private int correctColor;
	private int score;
	private boolean instructions;
	private boolean gameOver;
	protected static final int ALPHA_INSTR = 0, ALPHA_OVER = 1;
	Random gen = new Random();
	private float[] alpha = {1, 0};
	private float[] targetAlpha = {1, 0};
	protected static final float[] ALPHA_SPEED = {1, 2};
	private int record;
	Circle playCircle = new Circle(328, 211, 80);
	Circle exitCircle = new Circle(139, 211, 80);
	RenderGame game;
	SpriteBatch batch;
	AssetLoader assets;
	SkeletonRenderer renderer;
	OrthographicCamera cam;
	
	ColorPop(final RenderGame game) {
		this.game = game;
		batch = game.batch;
		assets = game.assets;
		renderer = new SkeletonRenderer();
		cam = game.cam;
		record = game.prefs.getInteger("colorPop_record");
		victorySkel = new Skeleton(assets.portVictData);
		victorySkel.setX(240);
		victorySkel.setY(400);
		victoryState = new AnimationState(new AnimationStateData(assets.portVictData));
	}
	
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
		for(int i=0; i<24; i++){
			grid[i] = gen.nextInt(5);
			scale[i] = 1;
			targetScale[i] = 1;
		}
		// At the start every cell is live, so some cell has the chosen colour and this loop ends.
		correctColor = gen.nextInt(5);
		while(!colorExists(correctColor)) correctColor = gen.nextInt(5);
		time_remaining = 20;
	}
	
	public void dispose() {
		game.prefs.putInteger("colorPop_record", record);
		active = false;
		assets.loadColorPop(false);
		game.miniGames.disposeMiniGame();
	}
	
	public void update(float delta) {
		 this.delta = delta;
		 // Touch mapped to 480x800 with y pointing up.
		 float x = (float)Gdx.input.getX() * 480 / Gdx.graphics.getWidth();
		 float y = (float)(Gdx.graphics.getHeight() - Gdx.input.getY()) * 800 / Gdx.graphics.getHeight();
		 boolean justTouched = Gdx.input.justTouched();
		
		 // Back leaves only while game.delay is below zero, and then sets the delay to 0.2
		 // seconds.
		 if(Gdx.input.isKeyPressed(Keys.BACK)&&game.delay<0) {
		   dispose();
		   game.delay = 0.2f;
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
			 // When time runs out, loadGameOver is called, but the rest of this frame still
			 // shrinks cells and handles a tap.
			 time_remaining-=delta;
			 if(time_remaining<=0) loadGameOver();
			 for(int i=0; i<24; i++) {
				 // Cells shrink at 5 per second, so a popped cell disappears in about 0.2 seconds;
				 // scale may end slightly below zero, which drawGame treats as hidden.
				 if(scale[i]>targetScale[i]) scale[i]-=5f*delta;
			 }
			 if(justTouched) {
				 // Rows are 95 high starting from y 168 and are counted from the top; y 700 gives
				 // floor(532/95) = 5, which is row 0, drawn at 655. The bounds checks come before
				 // grid[tile], and scale==1 rejects a cell that is already shrinking.
				 int posX = MathUtils.floor(x/120);
				 int posY = 5-MathUtils.floor((y-168)/95);
				 int tile = posX + posY*4;
				 if(posX>=0&&posX<=3&&posY>=0&&posY<=5&&grid[tile]==correctColor&&scale[tile]==1) {
					 targetScale[tile] = 0;
					 addScore(5);
					 if(game.soundOn) assets.colorpopS.play();
					 // Each of the 24 cells can be popped once for 5 points, so 120 is reached
					 // exactly when the last cell goes. Returning here keeps the colour search
					 // below from running on an empty board.
					 if(score>=120) {
						 addScore(50);
						 loadGameOver();
						 return;
					 }
					 correctColor = gen.nextInt(5);
					 while(!colorExists(correctColor)) correctColor = gen.nextInt(5);
				 }
			 }
			 
		 } else { //GAME OVER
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
		 if(score>record) {
			 record = score;
		 }
		 
		 
		 // Play starts a new round with gameOver still true so the overlay fades out over it, and
		 // setAlpha then clears gameOver.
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
	 * True if any live cell, one whose target scale is still 1, has the colour; cells that are
	 * popped but still shrinking do not count.
	 */
	boolean colorExists(int color) {
		for(int i=0; i<24; i++) {
			if(targetScale[i]==1&&grid[i]==color) return true;
		}
		return false;
	}
	
	/**
	 * Draws each cell scaled about its centre, with the target colour centred at the bottom. It
	 * then switches to a fixed 480x800 view for the record, score and timer, and leaves the batch
	 * open only while an overlay is still to be drawn.
	 */
	public void drawGame() {
		 cam.update();
		 batch.setProjectionMatrix(cam.combined);
		 batch.disableBlending();
		 batch.draw(assets.colorPopBk, 0, 0, assets.w(assets.colorPopBk), assets.h(assets.colorPopBk));
		 batch.enableBlending();
		 int indx = 0;
		 for(int i=0; i<6; i++) {
			 for(int j=0; j<4; j++) {
				 if(scale[indx]>0) {
					 batch.draw(assets.colorPopPetR[grid[indx]], 8+j*120, 655-i*95, assets.w(assets.colorPopPetR[grid[indx]])/2, assets.h(assets.colorPopPetR[grid[indx]])/2, assets.w(assets.colorPopPetR[grid[indx]]), assets.h(assets.colorPopPetR[grid[indx]]), scale[indx], scale[indx], 0);
				 }
				 indx++;
			 }
		 }
		 batch.draw(assets.colorPopPetR[correctColor], 240-assets.w(assets.colorPopPetR[0])/2, 52, assets.w(assets.colorPopPetR[correctColor]), assets.h(assets.colorPopPetR[correctColor]));
		 batch.end();
		 batch.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
		 batch.begin();
		 batch.draw(assets.recordR, 12, 738, assets.w(assets.recordR), assets.h(assets.recordR));
		 batch.draw(assets.scoreR, 346, 738, assets.w(assets.scoreR), assets.h(assets.scoreR));
		 assets.font.setScale(.8f);
		 assets.font.drawWrapped(batch, Integer.toString(record), 0, 783, 147, HAlignment.CENTER);
		 assets.font.drawWrapped(batch, Integer.toString(score), 305, 783, 200, HAlignment.CENTER);
		 assets.font.drawWrapped(batch, Integer.toString(MathUtils.ceil(time_remaining)), 30, 781, 200, HAlignment.RIGHT);
		 batch.draw(assets.matchClockR, 240, 738, assets.w(assets.matchClockR)*.9f, assets.h(assets.matchClockR)*.9f);
		 if(!instructions&&!gameOver) batch.end();
	}
	
	/**
	 * Adds points and the same number of coins and raises the fun bar by 0.1 per call, so the
	 * 50-point bonus counts as a single call.
	 */
	void addScore(int score) {
		this.score+=score;
		game.bars.modifyFun(0.1f);
		game.addCoins(score);
	}
	/**
	 * Shows the game-over overlay from zero alpha, fading in over half a second with the looping
	 * animation.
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
	 * Moves each alpha toward its target by ALPHA_SPEED times delta and clamps it. Only reaching a
	 * lower target changes state: it either calls loadInstructions(-1) and clears instructions, or
	 * clears gameOver.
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

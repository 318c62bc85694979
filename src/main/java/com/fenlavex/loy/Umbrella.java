/*
 * Runs a touch-driven mini-game on a 480x800 virtual screen: a figure hangs from an umbrella near
 * the top and sways, while pairs of pipe pieces rise from below and swing toward and away from
 * each other. Each frame, update advances the fades, clears the screen and draws the scene through
 * drawGame. It then handles either the instruction overlay, the game-over overlay, or the play
 * step, which moves pipes, scores and checks collisions. Holding a touch closes the umbrella and
 * speeds the pipes up. The record is read from preferences at construction and written back in
 * dispose.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Random;

public class Umbrella {
	
	
	public boolean active;
	RenderGame game;
	SpriteBatch batch;
	AssetLoader assets;

	SkeletonRenderer renderer;
	
	/**
	 * Clouds start off-screen left and get random height, size and speed each time they are
	 * recycled in drawClouds.
	 */
	private float[] cloudsY = {600,400,500};
	private float[] cloudsX = {-200,-200,-200};
	private float[] cloudsSpeed = {3,5,10};
	private float[] cloudsSize = {.5f,.8f,1f};

	/**
	 * Sizes the three parallel rain arrays; index i describes one drop.
	 */
	int MAX_RAIN = 30;
	private float[] rainX = new float[MAX_RAIN];
	private float[] rainY = new float[MAX_RAIN];
	private int[] rainType = new int[MAX_RAIN];
	
	Random gen = new Random();
	
	/**
	 * Indexed by ALPHA_INSTR and ALPHA_OVER; setAlpha moves each alpha toward its targetAlpha.
	 */
	private float[] alpha = {1,0};
	private float[] targetAlpha = {1,0};
	
	private boolean gameOver;
	private boolean instructions;
	private int score;
	private int record;
	
	float delta;
	float spawnPipeT;
	
	/**
	 * Given in the same 480x800 virtual coordinates that update derives from the touch position.
	 */
	Circle playCircle = new Circle(328,211,80);
	Circle exitCircle = new Circle(139,211,80);
	
	Circle loyBound = new Circle();
	Rectangle umbrellaRect = new Rectangle();
	Array<Pipe> pipes = new Array<Pipe>();

	protected static final int ALPHA_INSTR = 0;
	protected static final int ALPHA_OVER = 1;
	protected static final float[] ALPHA_SPEED = {1,2};

	Skeleton victorySkel;
	AnimationState victoryState;
	
	Umbrella(RenderGame game){
		this.game = game;
		batch = game.batch;
		assets = game.assets;
		renderer = new SkeletonRenderer();
		
		record = game.prefs.getInteger("umbrella_record");
		
		victorySkel = new Skeleton(assets.portVictData);  
		victorySkel.setX(240);
		victorySkel.setY(400f);
		victoryState = new AnimationState(new AnimationStateData(assets.portVictData));
		
		for(int i = 0; i < MAX_RAIN; i++){
			rainY[i] = gen.nextFloat()*800;
			// The range is wider than the 480 screen because drops drift left as they fall.
			rainX[i] = gen.nextFloat()*580;
			rainType[i] = gen.nextInt(2);
		}

	}

	/**
	 * Shows the instructions and fades them in from fully transparent.
	 */
	public void reset(){
		newGame(true,false);
		alpha[ALPHA_INSTR] = 0;
		targetAlpha[ALPHA_INSTR] = 1;
	}
	/**
	 * Clears all pipes and spawns the first pair; each new pair is then spawned from update by the
	 * pair before it.
	 */
	public void newGame(boolean instructions, boolean gameOver){
		this.instructions = instructions;
		this.gameOver = gameOver;
		score = 0;
		pipes.clear();
		spawnPipe();
	}
	
	public void dispose(){
		game.prefs.putInteger("umbrella_record", record);
		active = false;
		assets.loadUmbrella(false);
		game.miniGames.disposeMiniGame();		
	}
	
	public void update(float delta){
		this.delta = delta;
		
		// Maps screen pixels to virtual coordinates, flipping y because input y grows downward; on
		// a 960x1600 screen a touch at (480,400) gives x=240, y=600.
		float x = Gdx.input.getX()*480f/Gdx.graphics.getWidth();
		float y = (Gdx.graphics.getHeight()-Gdx.input.getY())*800f/Gdx.graphics.getHeight();		
		boolean justTouched = Gdx.input.justTouched();
		boolean isTouched = Gdx.input.isTouched();
				
		// game.delay debounces the back key; it is set to 0.2 so the key does not act again at
		// once.
		if(Gdx.input.isKeyPressed(Keys.BACK) && game.delay < 0){
			dispose();
			game.delay = 0.2f;
			return;
		}
		
		if(Gdx.app.getType() == Application.ApplicationType.Desktop && justTouched){
			System.out.println("x: "+x+" y: "+y);
		}
		
		
		// Runs before drawing so a fade that finishes this frame clears instructions or gameOver
		// before the branch below is chosen.
		setAlpha();
		
		Gdx.graphics.getGL20().glClearColor(178f/255f, 224f/255f, 235f/255f, 1f);
		Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// During play drawGame ends the batch itself; in overlay states it leaves it open and the
		// branches below end it.
		batch.begin();
		
		drawGame();
		
		if(instructions){	
			
			batch.setColor(1, 1, 1, alpha[ALPHA_INSTR]);
			batch.draw(assets.blackR, 0, 0, 480, 800);
			
			batch.draw(assets.instructionsR,34,152,assets.w(assets.instructionsR),assets.h(assets.instructionsR));

			// Taps are ignored until the overlay is nearly opaque, so taps during the fade-in do
			// nothing.
			if(justTouched && alpha[ALPHA_INSTR] > 0.9f){
				if(playCircle.contains(x,y)){
					// Fading to 0 makes setAlpha clear instructions once the fade completes.
					targetAlpha[ALPHA_INSTR] = 0;									
				}
				if(exitCircle.contains(x,y)){
					dispose();
					assets.loadInstructions(-1);
				}
			}
			
			batch.setColor(1, 1, 1, 1);
			batch.end();
			
		}else if(gameOver){
		
			batch.setColor(1, 1, 1, alpha[ALPHA_OVER]);
			batch.draw(assets.blackR, 0, 0, 480, 800);
			
			
			// The animation plays at 0.6 of real time.
			victoryState.update(0.6f*delta);
			victoryState.apply(victorySkel);
			victorySkel.updateWorldTransform();
			victorySkel.getColor().set(1,1,1,alpha[ALPHA_OVER]);
			renderer.draw(batch, victorySkel);
			
			assets.font.setColor(1,1,1,alpha[ALPHA_OVER]);
			assets.font.setScale(1.3f);
			assets.font.drawWrapped(batch, Integer.toString(score), 0, 388, 405, BitmapFont.HAlignment.CENTER);
			assets.font.setColor(1,1,1,1);
			
			// The record is updated in memory here and only saved to preferences in dispose.
			if(score > record){
				record = score;
			}
			
			if(justTouched && alpha[ALPHA_OVER] > 0.9f){				
				if(playCircle.contains(x,y)){
					// gameOver stays true so the overlay remains while it fades out over the fresh
					// game; setAlpha clears gameOver when alpha reaches 0.
					newGame(false,true);
					targetAlpha[ALPHA_OVER] = 0;
				}
				if(exitCircle.contains(x,y)){
					dispose();
				}
			}
			
			batch.setColor(1, 1, 1, 1);
			batch.end();
			
		}else{
			
			dropping = false;
			if(isTouched){
				dropping = true;
			}
			
			
			if(dropping){
				fallSpeed = 400;
			}else{
				fallSpeed = 150;
			}
			
			if(!dropping){
				// Sway only advances while the umbrella is open, so holding a touch freezes the
				// horizontal position.
				swayDeg += 100*delta;
			}
			
			
			// Iterates backward so removeIndex(i) does not skip the following pipe.
			for(int i = pipes.size-1; i  >= 0; i--){
				Pipe p = pipes.get(i);
				p.update(fallSpeed);
				
				// Only the right pipe of a pair is valuable, so each pair scores 10 once.
				if(p.posY > 627 && p.valuable){
					addScore(10);
					p.valuable = false;
				}
				// Each pair spawns the next once its right pipe passes y 400, so pair spacing
				// depends on the current speed.
				if(p.posY > 400 && p.canSpawnPipe){
					spawnPipe();
					p.canSpawnPipe = false;
				}
				// loyBound and umbrellaRect were set by drawGame earlier this frame; pipeBound was
				// just updated.
				if(Intersector.overlaps(loyBound, p.pipeBound)||Intersector.overlaps(umbrellaRect, p.pipeBound)){
					loadGameOver();
				}
				// Past 805 the pipe is above the 800-high screen.
				if(p.posY > 805){
					pipes.removeIndex(i);
				}
			}
			
			
		}
	}
	
	/**
	 * Both pipes share pipeDeg and openSpeed (160 to 280 degrees per second) so they swing as
	 * mirror images around the 200-wide span between x 140 and 340.
	 */
	void spawnPipe(){
		
		float xx = 140;
		float openSpeed = 160 + gen.nextFloat()*120;
		float pipeDeg = gen.nextFloat()*360;
		pipes.add(new Pipe(xx,false,pipeDeg,openSpeed));
		pipes.add(new Pipe(xx+200,true,pipeDeg,openSpeed));
		
	}
	
	
	/**
	 * The parameter shadows the field; the same amount goes to score and to coins.
	 */
	void addScore(int score){
		this.score += score;
		game.bars.modifyFun(0.1f);
		game.addCoins(score);
	
	}
	
	private boolean dropping;
	float swayDeg;
	float fallSpeed;
	public void drawGame(){

		// Blending is off only for the background and is re-enabled before sprites are drawn over
		// it.
		batch.disableBlending();
		batch.draw(assets.umbrellaBk, 0,0,assets.w(assets.umbrellaBk),assets.h(assets.umbrellaBk));
		batch.enableBlending();
		
		drawClouds();
		
		float offsetY = 0;
		// Ranges from -30 to 30; at swayDeg 60 it is 15.
		float offsetX = MathUtils.cosDeg(swayDeg)*30;
		if(!dropping){
			batch.draw(assets.umbrellaOpenR, 240+offsetX-assets.w(assets.umbrellaOpenR)/2f, 650+offsetY, assets.w(assets.umbrellaOpenR),assets.h(assets.umbrellaOpenR));
			// The collision rectangle covers only the lower 60 percent of the umbrella sprite.
			umbrellaRect.set(240+offsetX-assets.w(assets.umbrellaOpenR)/2f, 650+offsetY,assets.w(assets.umbrellaOpenR),assets.h(assets.umbrellaOpenR)*0.6f);
		}else{
			batch.draw(assets.umbrellaClosedR, 240+offsetX-assets.w(assets.umbrellaClosedR)/2f, 650+offsetY, assets.w(assets.umbrellaClosedR),assets.h(assets.umbrellaClosedR));
			umbrellaRect.set(240+offsetX-assets.w(assets.umbrellaClosedR)/2f, 650+offsetY,assets.w(assets.umbrellaClosedR),assets.h(assets.umbrellaClosedR)*0.6f);
		}
		batch.draw(assets.umbrellaLoyR, 240+offsetX-assets.w(assets.umbrellaLoyR)/2f, 600+offsetY, assets.w(assets.umbrellaLoyR),assets.h(assets.umbrellaLoyR));
		// The eyes move an extra tenth of the sway, so offsetX 20 shifts them 2 more units.
		batch.draw(assets.umbrellaEyesR, 240+offsetX+0.1f*offsetX-assets.w(assets.umbrellaEyesR)/2f, 612+offsetY, assets.w(assets.umbrellaEyesR),assets.h(assets.umbrellaEyesR));
		// A radius-40 circle centred halfway up the figure sprite.
		loyBound.set(240+offsetX,600+offsetY  + assets.h(assets.umbrellaLoyR)/2f,40);
		if(dropping){
			batch.draw(assets.umbrellaHappyR, 240+offsetX-assets.w(assets.umbrellaHappyR)/2f, 610+offsetY, assets.w(assets.umbrellaHappyR),assets.h(assets.umbrellaHappyR));
		} 
		
		for(Pipe p: pipes){
			p.draw();
		}
		drawRain();
		
		// Ending and restarting the batch flushes the scene so the new orthographic projection
		// applies to the score display.
		batch.end();
		batch.getProjectionMatrix().setToOrtho2D(0, 0,480,800);
		batch.begin();
		batch.draw(assets.recordR, 12, 740, assets.w(assets.recordR), assets.h(assets.recordR));
		batch.draw(assets.scoreR, 346, 740, assets.w(assets.scoreR), assets.h(assets.scoreR));
		assets.font.setScale(0.8f);
		assets.font.drawWrapped(batch, Integer.toString(record), 0, 785, 147, BitmapFont.HAlignment.CENTER);
		assets.font.drawWrapped(batch, Integer.toString(score), 305, 785, 200, BitmapFont.HAlignment.CENTER);
		
		// In overlay states the batch stays open for update to draw the overlay.
		if(!instructions && !gameOver){
			batch.end();
		}
		
	}
	
	public void drawClouds(){
		for(int i = 0; i < 3; i++){
			cloudsX[i] += cloudsSpeed[i]*delta;
			// Clouds drift right and upward at half their horizontal speed.
			cloudsY[i] += cloudsSpeed[i]*delta/2f;
			// A recycled cloud gets size 0.3 to 0.7 and speed 2 to 10 and restarts just left of
			// the screen at its new width.
			if(cloudsX[i] > 485 || cloudsY[i] > 805){
				cloudsY[i] = gen.nextFloat()*700;
				cloudsSize[i] = gen.nextFloat()*0.4f+0.3f;
				cloudsSpeed[i] = gen.nextFloat()*8f+2;
				cloudsX[i] = -assets.w(assets.umbrellaCloudR)*cloudsSize[i];
			}
			batch.draw(assets.umbrellaCloudR, cloudsX[i], cloudsY[i], assets.w(assets.umbrellaCloudR)*cloudsSize[i], assets.h(assets.umbrellaCloudR)*cloudsSize[i]);
		}
	}
	
	void drawRain(){
		for(int i = 0; i < MAX_RAIN; i++){
			// Drops move down 650 and left 280 units per second and are drawn rotated -20 degrees
			// about their centre.
			rainY[i]-=delta*650;
			rainX[i]-=delta*280;
			// Once a drop is fully below the screen it restarts above the top at a random x up to
			// 750, so leftward drift still covers the screen.
			if(rainY[i] <  -assets.h(assets.umbrellaRainR[rainType[i]])){
				rainY[i] = 800 +assets.h(assets.umbrellaRainR[rainType[i]]);
				rainX[i] = 750*gen.nextFloat();
			}
			TextureRegion t = assets.umbrellaRainR[rainType[i]];
			batch.draw(t, rainX[i], rainY[i], assets.w(t)/2f, assets.h(t)/2f, assets.w(t), assets.h(t), 1,1,-20);
		}
	}
	
	
	
	/**
	 * Switches to the game-over overlay, loops the "Rain" animation from its setup slots and fades
	 * the overlay in from 0.
	 */
	private void loadGameOver() {
		
		if (game.soundOn) assets.victoryS.play();
		
		gameOver = true;
		victoryState.setAnimation(0, "Rain", true);//Game Over
		victorySkel.setSlotsToSetupPose();


		alpha[ALPHA_OVER] = 0;
		targetAlpha[ALPHA_OVER] = 1;
		

	}
	
	
	/**
	 * Moves each alpha toward its target at ALPHA_SPEED per second; the game-over fade at speed 2
	 * takes 0.5 seconds from 0 to 1. A fade that reaches 0 ends its state.
	 */
	public void setAlpha(){
		for(int i = 0; i < ALPHA_SPEED.length; i++){
			if(targetAlpha[i] < alpha[i]){
				alpha[i] -= delta* ALPHA_SPEED[i];
				if(alpha[i] <= targetAlpha[i]){
					alpha[i] = targetAlpha[i];
					if(i == ALPHA_INSTR){
						assets.loadInstructions(-1);
						instructions = false;
					}else if(i == ALPHA_OVER){
						gameOver = false;
					}
				}
			}else if(targetAlpha[i] > alpha[i]){
				alpha[i] += delta* ALPHA_SPEED[i];
				if(alpha[i] >= targetAlpha[i]){
					alpha[i] = targetAlpha[i];
				}
			}
		}
	}
	
	/**
	 * One half of a pipe pair; the left half is drawn mirrored.
	 */
	private class Pipe{
		
		Rectangle pipeBound = new Rectangle();
		float posY;
		float posX;
		float xOffset;
		float openSpeed;
		float pipeDeg;
		boolean valuable;
		boolean canSpawnPipe;
		boolean rightSide;
		
		Pipe(float x, boolean rightSide, float pipeDeg, float openSpeed){
			this.openSpeed = openSpeed;
			this.pipeDeg = pipeDeg;
			posX = x;
			// Each pipe starts below the screen and moves upward as posY grows.
			posY = -100;
			if(rightSide){
				valuable = true;
				canSpawnPipe = true;
			}
			this.rightSide = rightSide;
		}
		
		void update(float speed){
			posY += delta*speed;
			
			pipeDeg += delta *openSpeed;
			// xOffset ranges from -102 to 102 and the halves move in opposite directions, so the
			// gap is 200-2*xOffset: -4 (overlapping) at 102, 404 at -102.
			xOffset = MathUtils.cosDeg(pipeDeg) * 102;
			if(!rightSide){
				// The left bound extends leftward by one width from its anchor, matching the
				// mirrored draw.
				pipeBound.set(posX + xOffset - assets.w(assets.umbrellaPipeR), posY, assets.w(assets.umbrellaPipeR), assets.h(assets.umbrellaPipeR));
				
			}else{
				pipeBound.set(posX - xOffset, posY, assets.w(assets.umbrellaPipeR), assets.h(assets.umbrellaPipeR));
			}
		}
		
		void draw(){
			if(!rightSide){
				// A negative width flips the sprite horizontally so it extends leftward from posX
				// + xOffset.
				batch.draw(assets.umbrellaPipeR, posX + xOffset, posY, -assets.w(assets.umbrellaPipeR), assets.h(assets.umbrellaPipeR));
			}else{
				batch.draw(assets.umbrellaPipeR, posX - xOffset, posY, assets.w(assets.umbrellaPipeR), assets.h(assets.umbrellaPipeR));
			}
			
		}
		
	}
}

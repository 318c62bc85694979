/*
 * A tap-to-steer mini-game on a 480x800 virtual screen. A bubble-carried character slides sideways
 * near the bottom while pairs of pipes with swinging mazes fall from above. Each frame, update
 * reads touch input, advances the overlay fades in setAlpha, draws the scene through drawGame, and
 * then runs one of three modes: the instructions overlay, the game-over overlay, or live play.
 * Each overlay fades through alpha and targetAlpha, and setAlpha ends that overlay once its
 * fade-out reaches zero. The best score is loaded from preferences in the constructor and written
 * back in dispose.
 */
package com.fenlavex.loy;

import static com.badlogic.gdx.math.MathUtils.cosDeg;
import static com.badlogic.gdx.math.MathUtils.sinDeg;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Random;

public class Swing {
	Random gen = new Random();
	/**
	 * Indices into alpha, targetAlpha and ALPHA_SPEED. At speeds of 1 and 2 per second, a full
	 * instructions fade takes 1s and a full game-over fade takes 0.5s.
	 */
	protected static final int ALPHA_INSTR = 0, ALPHA_OVER = 1;
	protected static final float[] ALPHA_SPEED = {1f, 2f};
	private float posX, velX, delta, groundY, spawnPipeT;
	private int direction, score, record;
	/**
	 * Current overlay opacities, which setAlpha moves toward targetAlpha each frame.
	 */
	private float[] alpha = {1f, 0f};
	private float[] targetAlpha = {1f, 0f};
	private boolean instructions, gameOver;
	/**
	 * Tap targets in 480x800 virtual coordinates, shared by both overlays for play and exit.
	 */
	Circle playCircle = new Circle(328, 211, 80);
	Circle exitCircle = new Circle(139, 211, 80);
	/**
	 * Collision circle of radius 40 around the bubble, refreshed every play frame.
	 */
	Circle loyBound = new Circle();
	Array<Pipe> pipes = new Array<Pipe>();
	public boolean active;
	RenderGame game;
	SpriteBatch batch;
	AssetLoader assets;
	SkeletonRenderer renderer;
	OrthographicCamera cam;
	Skeleton victorySkel;
	AnimationState victoryState;
	
	Swing(RenderGame game) {
		this.game = game;
		batch = game.batch;
		assets = game.assets;
		renderer = new SkeletonRenderer();
		cam = game.cam;
		
		record = game.prefs.getInteger("swing_record");
		
		victorySkel = new Skeleton(assets.portVictData);
		victorySkel.setX(240);
		victorySkel.setY(400);
		victoryState = new AnimationState(new AnimationStateData(assets.portVictData));
	}
	
	/**
	 * Starts with the instructions overlay fading in from fully transparent.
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
		
		groundY = 0;
		posX = 240;
		velX = 0;
		direction = 1;
		
		pipes.clear();
	}
	
	/**
	 * Saves the record, unloads this game's assets and hands control back to game.miniGames.
	 */
	public void dispose() {
		game.prefs.putInteger("swing_record", record);
		active = false;
		assets.loadSwing(false);
		game.miniGames.disposeMiniGame();
	}
	
	public void update(float delta) {
		this.delta = delta;
		
		// Maps screen pixels into the 480x800 space and flips y, because input y grows downward.
		// On a 1080x1920 screen, a touch at (540, 480) gives x=240 and y=(1920-480)*800/1920=600.
		float x = Gdx.input.getX() * 480f / Gdx.graphics.getWidth();
		float y = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 800f / Gdx.graphics.getHeight();
		boolean justTouched = Gdx.input.justTouched();
		
		// back key
		if (Gdx.input.isKeyPressed(Keys.BACK) && game.delay < 0) {
			dispose();
			game.delay = 0.2f;
			return;
		}
		if (Gdx.app.getType() == ApplicationType.Desktop && justTouched) System.out.println("x: " + x + " y: " + y);
		
		// Fades advance before drawing, so this frame uses the updated opacity.
		setAlpha();
		
		Gdx.graphics.getGL20().glClearColor(0.69803923f, 0.8784314f, 0.92156863f, 1);
		Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// draws the drawGame in the back
		batch.begin();
		// drawGame leaves the batch open while an overlay shows, and each overlay branch ends it
		// itself.
		drawGame();
		if (instructions) {
			batch.setColor(1,1,1,alpha[ALPHA_INSTR]);
			batch.draw(assets.blackR, 0, 0, 480, 800);
			batch.draw(assets.instructionsR, 34, 152, assets.w(assets.instructionsR), assets.h(assets.instructionsR));
			// Taps count only once the overlay is nearly opaque, so taps during a fade are
			// ignored.
			if (justTouched && alpha[ALPHA_INSTR] > 0.9f) {
				if (playCircle.contains(x, y)) {
					// Fading to 0 makes setAlpha clear instructions, which starts play.
					targetAlpha[ALPHA_INSTR] = 0;
				}
				if (exitCircle.contains(x, y)) {
					dispose();
					assets.loadInstructions(-1);
				}
			}
			batch.setColor(1,1,1,1);
			batch.end();
		}
		else if (gameOver) {
			batch.setColor(1,1,1,alpha[ALPHA_OVER]);
			batch.draw(assets.blackR, 0, 0, 480, 800);
			
			victoryState.update(0.6f * delta);
			victoryState.apply(victorySkel);
			victorySkel.updateWorldTransform();
			victorySkel.getColor().set(1,1,1,alpha[ALPHA_OVER]);
			renderer.draw(batch, victorySkel);
			
			assets.font.setColor(1,1,1,alpha[ALPHA_OVER]);
			assets.font.setScale(1.3f);
			assets.font.drawWrapped(batch, Integer.toString(score), 0, 388, 405, HAlignment.CENTER);
			assets.font.setColor(1,1,1,1);
			// The record is raised here but only saved in dispose.
			if (score > record) record = score;
			
			if (justTouched && alpha[ALPHA_OVER] > 0.9f) {
				if (playCircle.contains(x, y)) {
					// Fresh state with gameOver still true, so the overlay fades out over the new
					// game until setAlpha clears gameOver at zero.
					newGame(false, true);
					targetAlpha[ALPHA_OVER] = 0;
				}
				if (exitCircle.contains(x, y)) {
					dispose();
				}
			}
			batch.setColor(1,1,1,1);
			batch.end();
		}
		else {
			// move pipes, touch input, bounce
			spawnPipeT -= delta;
			if (spawnPipeT < 0) {
				float xx = 50+gen.nextFloat()*170;
				pipes.add(new Pipe(xx,false));
				pipes.add(new Pipe(xx+200,true));
				spawnPipeT = 2.5f;
			}
			
			if (justTouched) {
				// A tap reverses the acceleration and cuts the current speed by 30%.
				direction *= -1;
				velX *= 0.7f;
				if (game.soundOn) assets.copterMoveS.play();
			}
			
			// The loop runs backwards so that removeIndex does not skip the next pipe.
			for (int i = pipes.size-1; i >= 0; i--) {
				Pipe p = pipes.get(i);
				p.update();
				// Each pipe pays 5 once when it passes y 219, so each pair gives 10.
				if (p.posY < 219 && p.valuable) {
					addScore(5);
					if (game.soundOn) assets.copterLvlS.play(0.5f);
					p.valuable = false;
				}
				// if the pipe hits Loy, end the game
				if (Intersector.overlaps(loyBound, p.pipeBound) || Intersector.overlaps(loyBound, p.mazeBound)) {
					loadGameOver();
				}
				// Pipes are dropped once fully below the screen.
				if (p.posY < -100) {
					pipes.removeIndex(i);
				}
			}
			
			// move Loy after dealing with pipes
			loyBound.set(posX,179+assets.h(assets.swingBubbleR)/2, 40);
			
			groundY -= 2 * delta;
			// velX gains 6 per second of acceleration, but it is added to posX once per frame
			// rather than scaled by delta.
			velX += 6 * delta * direction;
			posX += velX;
			
			// Clamps the bubble inside the screen edges, and hitting a wall stops it.
			if (posX < assets.w(assets.swingBubbleR)/2) {
				posX = assets.w(assets.swingBubbleR)/2;
				velX = 0;
			}
			else if (posX > 480 - assets.w(assets.swingBubbleR)/2) {
				posX = 480 - assets.w(assets.swingBubbleR)/2;
				velX = 0;
			}
		}
	}
	
	void addScore(int score) {
		this.score += score;
		// The check uses the parameter, not the running total, so the calls shown here (5 points)
		// always give 0.1.
		if (score > 100) game.bars.modifyFun(0.5f);
		else game.bars.modifyFun(0.1f);
		
		game.addCoins(score);
	}
	
	// beware of accidentally ending batches in this method
	public void drawGame() {
		cam.update();
		batch.setProjectionMatrix(cam.combined);
		// The background is drawn without blending, and blending is restored for the sprites above
		// it.
		batch.disableBlending();
		batch.draw(assets.swingBk, 0, 0, assets.w(assets.swingBk), assets.h(assets.swingBk));
		batch.enableBlending();
		batch.draw(assets.swingGroundR, -3, groundY-1, assets.w(assets.swingGroundR), assets.h(assets.swingGroundR));
		for (Pipe p : pipes) {
			p.draw();
		}
		batch.draw(assets.swingLoyR, posX-assets.w(assets.swingLoyR)/2, 200, assets.w(assets.swingLoyR), assets.h(assets.swingLoyR));
		batch.draw(assets.swingEyesR, posX-assets.w(assets.swingEyesR)/2 + 3*direction, 214, assets.w(assets.swingEyesR), assets.h(assets.swingEyesR));
		batch.draw(assets.swingBubbleR, posX-assets.w(assets.swingBubbleR)/2, 179, assets.w(assets.swingBubbleR), assets.h(assets.swingBubbleR));
		batch.end();
		
		// The HUD uses a fixed 480x800 projection so it does not follow cam.
		batch.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
		batch.begin();
		
		batch.draw(assets.recordR, 12, 738, assets.w(assets.recordR), assets.h(assets.recordR));
		batch.draw(assets.scoreR,  346, 738, assets.w(assets.scoreR), assets.h(assets.scoreR));
		assets.font.setScale(0.8f);
		assets.font.drawWrapped(batch, Integer.toString(record), 0, 783, 147, HAlignment.CENTER);
		assets.font.drawWrapped(batch, Integer.toString(score), 305, 783, 200, HAlignment.CENTER);
		
		if (!instructions && !gameOver) batch.end();
	}
	
	/**
	 * Starts the looping "Rain" animation and fades the overlay in from 0 to 1.
	 */
	private void loadGameOver() {
		if (game.soundOn) assets.victoryS.play();
		gameOver = true;
		victoryState.setAnimation(0, "Rain", true);
		victorySkel.setSlotsToSetupPose();
		
		alpha[ALPHA_OVER] = 0;
		targetAlpha[ALPHA_OVER] = 1;
	}
	
	/**
	 * One falling obstacle: a pipe rectangle plus a maze that swings like a pendulum beneath it.
	 * It starts at y 940, above the screen, and falls 150 units per second.
	 */
	private class Pipe {
		Rectangle pipeBound = new Rectangle();
		Circle mazeBound = new Circle();
		float posX, posY, swingDeg, swingRot;
		boolean valuable;
		boolean rightSide;
		
		Pipe(float x, boolean rightSide) {
			posX = x;
			posY = 940;
			valuable = true;
			this.rightSide = rightSide;
		}
		
		void update() {
			swingDeg += 100 * delta;
			posY -= 150 * delta;
			// swingDeg advances 100 degrees per second, so swingRot oscillates between -10 and +10
			// degrees.
			swingRot = sinDeg(swingDeg)*10;
			
			// The left pipe is drawn with negative width, so it extends leftward from posX, and
			// its bound matches that.
			if (rightSide) {
				pipeBound.set(posX,posY,assets.w(assets.swingPipeR),assets.h(assets.swingPipeR));
			}
			else {
				pipeBound.set(posX-assets.w(assets.swingPipeR),posY,assets.w(assets.swingPipeR),assets.h(assets.swingPipeR));
			}
			
			// This pivot equals the rotation origin used in draw (half the maze width across, the
			// full maze height up). The hit circle sits 103 from it along the swing angle, so at
			// swingRot 0 it lies 103 straight below the pivot.
			float origX = posX-61+assets.w(assets.swingMazeR)/2;
			if (rightSide) origX += 45;
			float origY = posY-140+assets.h(assets.swingMazeR);
			float newX = origX + cosDeg(swingRot-90)*103;
			float newY = origY + sinDeg(swingRot-90)*103;
			mazeBound.set(newX, newY, 33);
		}
		
		void draw() {
			if (!rightSide) {
				batch.draw(assets.swingMazeR, posX-61, posY-140, assets.w(assets.swingMazeR)/2, assets.h(assets.swingMazeR), assets.w(assets.swingMazeR), assets.h(assets.swingMazeR), 1, 1, swingRot);
				batch.draw(assets.swingPipeR, posX, posY, -assets.w(assets.swingPipeR), assets.h(assets.swingPipeR));
			}
			else {
				batch.draw(assets.swingMazeR, posX-16, posY-140, assets.w(assets.swingMazeR)/2, assets.h(assets.swingMazeR), assets.w(assets.swingMazeR), assets.h(assets.swingMazeR), 1, 1, swingRot);
				batch.draw(assets.swingPipeR, posX, posY, assets.w(assets.swingPipeR), assets.h(assets.swingPipeR));
			}
		}
	}
	
	/**
	 * Moves each opacity toward its target by delta times its speed and clamps at the target. At
	 * delta 0.016, the instructions fade needs about 63 frames.
	 */
	public void setAlpha() {
		for (int i = 0; i < ALPHA_SPEED.length; i++) {
			if (targetAlpha[i] < alpha[i]) {
				alpha[i] -= delta * ALPHA_SPEED[i];
				if (alpha[i] <= targetAlpha[i]) {
					alpha[i] = targetAlpha[i];
					// A finished fade-out ends its overlay, and for instructions it also calls
					// loadInstructions(-1).
					if (i == ALPHA_INSTR) { assets.loadInstructions(-1); instructions = false; }
					else if (i == ALPHA_OVER) gameOver = false;
				}
			}
			else if (targetAlpha[i] > alpha[i]) {
				alpha[i] += delta * ALPHA_SPEED[i];
				if (alpha[i] >= targetAlpha[i]) alpha[i] = targetAlpha[i];
			}
		}
	}
}

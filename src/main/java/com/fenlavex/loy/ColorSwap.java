/*
 * Runs a timed tile-swapping minigame on a 3-by-4 board of twelve shuffled tile values, drawn in a
 * 480x800 virtual screen. Each frame, update maps the touch into that space, advances the overlay
 * fades in setAlpha and draws the board through drawGame. It then handles the instructions
 * overlay, the game-over overlay or taps on the board. Swapping two unlocked tiles calls victory,
 * which locks each tile now in place, awards points and ends the round when all twelve match;
 * otherwise the 20-second timer ends it. The instructions and gameOver flags stay set until their
 * overlay has faded out.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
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

public class ColorSwap {

	/**
	 * Tile value in each board slot, read row by row from the top-left; slot i is solved when it
	 * holds 11 - i.
	 */
	Array<Integer> grid;
	/**
	 * Lock for each slot: once true, the slot shows the solved marker and ignores taps.
	 */
	boolean[] gridCorrect;
	Random gen;
	AssetLoader assets;
	RenderGame game;
	private float delta, time_remaining;
	/**
	 * tileToSwap is -1 while no tile is selected.
	 */
	private int tileToSwap, score, record;
	private boolean instructions, gameOver;
	protected static final int ALPHA_INSTR=0, ALPHA_OVER=1;
	protected static final float[] ALPHA_SPEED = new float[]{1f, 2f};
	/**
	 * Current and target opacity of the instructions and game-over overlays, indexed by
	 * ALPHA_INSTR and ALPHA_OVER.
	 */
	private float[] alpha={1f, 0f}, targetAlpha= {1f, 0f};
	SpriteBatch batch;
	Circle playCircle, exitCircle;
	public boolean active;
	SkeletonRenderer renderer;
	Skeleton victorySkel;
	AnimationState victoryState;

	ColorSwap(RenderGame game) {

		grid = new Array<Integer>();
		gridCorrect = new boolean[12];
		gen = new Random();
		playCircle = new Circle(328, 211, 80);
		exitCircle = new Circle(139, 211, 80);
		this.game = game;
		batch = game.batch;
		assets = game.assets;
		renderer = new SkeletonRenderer();
		record=game.prefs.getInteger("colorSwap_record");
		victorySkel = new Skeleton(assets.portVictData);
		victorySkel.setX(240);
		victorySkel.setY(400);
		victoryState = new AnimationState(new AnimationStateData(assets.portVictData));
		for (int i=0; i<12; i++) grid.add(i);
	}

	/**
	 * Starts a round behind the instructions overlay, which fades in from fully transparent.
	 */
	public void reset() {
		newGame(true, false);
		alpha[ALPHA_INSTR]=0;
		targetAlpha[ALPHA_INSTR]=1f;
	}

	public void newGame(boolean instructions, boolean gameOver) {
		this.instructions = instructions;
		this.gameOver = gameOver;
		score=0;
		tileToSwap=-1;
		grid.shuffle();
		time_remaining=20;
		while (victory(false)>0) grid.shuffle();
		// The victory(false) test above marks matching slots while it checks shuffles, so the
		// locks are cleared after the final shuffle.
		for (int i=0; i<12; i++) gridCorrect[i]=false;
	}

	public void dispose() {
		game.prefs.putInteger("colorSwap_record", record);
		active=false;
		assets.loadColorSwap(false);
		game.miniGames.disposeMiniGame();
	}

	public void update(float delta) {
		this.delta=delta;
		// Scales the touch to the 480x800 virtual space and flips y so it counts up from the
		// bottom.
		float x=Gdx.input.getX()*480f/Gdx.graphics.getWidth(),
				y=(Gdx.graphics.getHeight()-Gdx.input.getY())*800f/Gdx.graphics.getHeight();
		boolean justTouched = Gdx.input.justTouched();
		if (Gdx.input.isKeyPressed(Input.Keys.BACK) && game.delay<0) {
			dispose();
			game.delay=0.2f;
		}
		else {
			if(Gdx.app.getType() == ApplicationType.Desktop && justTouched) System.out.println("x: "+x+" y: "+y);
			setAlpha();
			Gdx.graphics.getGL20().glClearColor(0, 0, 0, 1);
			Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
			batch.begin();
			drawGame();
			if (instructions) {
				batch.setColor(1, 1, 1, alpha[ALPHA_INSTR]);
				batch.draw(assets.blackR, 0, 0, 480, 800);
				batch.draw(assets.instructionsR, 34, 152, assets.w(assets.instructionsR), assets.h(assets.instructionsR));
				// Taps count only once the overlay is nearly opaque; play fades it out, and
				// setAlpha clears instructions when it reaches zero.
				if (justTouched && alpha[ALPHA_INSTR]>0.9f) {
					if (playCircle.contains(x, y)) targetAlpha[ALPHA_INSTR]=0;
					if (exitCircle.contains(x, y)) {
						dispose();
						assets.loadInstructions(-1);
					}
				}
				batch.setColor(1, 1, 1, 1);
				batch.end();
			}
			else if (gameOver) {
				batch.setColor(1, 1, 1, alpha[ALPHA_OVER]);
				batch.draw(assets.blackR, 0, 0, 480, 800);
				victoryState.update(delta*0.6f);
				victoryState.apply(victorySkel);
				victorySkel.updateWorldTransform();
				victorySkel.getColor().set(1, 1, 1, alpha[ALPHA_OVER]);
				renderer.draw(batch, victorySkel);
				assets.font.setColor(1, 1, 1, alpha[ALPHA_OVER]);
				assets.font.setScale(1.3f);
				assets.font.drawWrapped(batch, Integer.toString(score), 0, 388, 405, HAlignment.CENTER);
				assets.font.setColor(1, 1, 1, 1);
				// Keeps the best score, which dispose writes to preferences.
				if (score>record) record=score;
				if (justTouched && alpha[ALPHA_OVER]>0.9f) {
					if (playCircle.contains(x, y)) {
						// gameOver stays true so the overlay can fade out over the new board;
						// setAlpha clears it at zero opacity.
						newGame(false, true);
						targetAlpha[ALPHA_OVER]=0;
					}
					if (exitCircle.contains(x, y)) dispose();
				}
				batch.setColor(1, 1, 1, 1);
				batch.end();
			}
			else {
				time_remaining-=delta;
				if (time_remaining<=0) loadGameOver();
				if (justTouched) {
					// Each tile is 160x180 and row 0 is at the top, so x=200, y=100 gives tileX=1,
					// tileY=3 and tile 10.
					int tileX = MathUtils.floor(x/160), tileY=3-MathUtils.floor(y/180);
					int tile = tileX + tileY*3;
					// Taps outside the grid and on solved tiles are ignored; tapping the selected
					// tile again keeps it selected.
					if (tile>=0 && tile<12 && !gridCorrect[tile]) {
						if (tileToSwap>-1 && tileToSwap!=tile) {
							grid.swap(tileToSwap, tile);
							tileToSwap=-1;
							victory(true);
						}
						else tileToSwap=tile;
					}
				}
			}
		}
	}

	void addScore(int s) {
		score+=s;
		// Awards above 100 raise fun by 0.5 and smaller ones by 0.1; every award also adds the
		// same number of coins.
		if (s>100) game.bars.modifyFun(0.5f);
		else game.bars.modifyFun(0.1f);
		game.addCoins(s);
	}

	int victory(boolean playing) {
		int indx=0, correct=0;
		// Slot indx is correct when it holds i, which counts down as indx counts up, so the solved
		// board holds the values in reverse order.
		for (int i=11; i>=0; i--) {
			if (grid.get(indx)==i) {
				correct++;
				if (!gridCorrect[indx]) {
					gridCorrect[indx]=true;
					// Only real moves give points and sound; the shuffle test in newGame passes
					// false.
					if (playing) {
						addScore(10);
						if (game.soundOn) assets.colorswapS.play();
					}
				}
			}
			indx++;
		}
		if (correct==12) {
			addScore(30);
			loadGameOver();
		}
		return correct;
	}

	public void drawGame() {
		batch.draw(assets.colorSwapBk, 0, 708, assets.w(assets.colorSwapBk), assets.h(assets.colorSwapBk));
		int indx=0;
		for (int i=0; i<4; i++) {
			for (int j=0; j<3; j++) {
				// The value in each slot picks the tile image; rows are drawn from y=540 downward
				// in steps of 180.
				batch.draw(assets.colorSwapTileR[grid.get(indx)], j*160, 540-i*180, 160, 180);
				if (gridCorrect[indx]) batch.draw(assets.colorSwapCorrectR, j*160+46, 600-i*180,
						assets.w(assets.colorSwapCorrectR), assets.h(assets.colorSwapCorrectR));
				if (tileToSwap==indx) batch.draw(assets.colorSwapSelectedR, j*160+50, 598-i*180,
						assets.w(assets.colorSwapSelectedR), assets.h(assets.colorSwapSelectedR));
				indx++;
			}
		}
		batch.draw(assets.recordR, 12, 738, assets.w(assets.recordR), assets.h(assets.recordR));
		batch.draw(assets.scoreR, 346, 738, assets.w(assets.scoreR), assets.h(assets.scoreR));
		assets.font.setScale(0.8f);
		assets.font.drawWrapped(batch, Integer.toString(record), 0, 783, 147, HAlignment.CENTER);
		assets.font.drawWrapped(batch, Integer.toString(score), 305, 783, 200, HAlignment.CENTER);
		float clockOff=-20f;
		// Rounds the timer up, so 0.3 seconds left shows 1.
		assets.font.drawWrapped(batch, Integer.toString(MathUtils.ceil(time_remaining)), 50+clockOff, 781, 200, HAlignment.RIGHT);
		batch.draw(assets.matchClockR, 260+clockOff, 738, assets.w(assets.matchClockR)*0.9f, assets.h(assets.matchClockR)*0.9f);
		// In the overlay states the batch stays open, and update draws the overlay and ends the
		// batch itself.
		if (!instructions && !gameOver) batch.end();
	}

	private void loadGameOver() {
		if (game.soundOn) assets.victoryS.play();
		gameOver=true;
		victoryState.setAnimation(0, "Rain", true);
		victorySkel.setSlotsToSetupPose();
		// Starts the game-over overlay fading in from transparent.
		alpha[ALPHA_OVER]=0;
		targetAlpha[ALPHA_OVER]=1;
	}

	public void setAlpha() {
		// Moves each opacity toward its target at ALPHA_SPEED per second; at 2 per second the
		// game-over overlay goes from 0 to 1 in 0.5 s.
		for (int i=0; i<ALPHA_SPEED.length; i++) {
			if (targetAlpha[i]<alpha[i]) {
				alpha[i]-=delta*ALPHA_SPEED[i];
				// Clamps at the target; a finished fade-out hides that overlay by clearing its
				// flag.
				if (alpha[i]<=targetAlpha[i]) {
					alpha[i]=targetAlpha[i];
					if (i==ALPHA_INSTR) {
						assets.loadInstructions(-1);
						instructions=false;
					}
					else if (i==ALPHA_OVER) gameOver=false;
				}
			}
			else if (targetAlpha[i]>alpha[i]) {
				alpha[i]+=delta*ALPHA_SPEED[i];
				if (alpha[i]>=targetAlpha[i]) alpha[i]=targetAlpha[i];
			}
		}
	}
}

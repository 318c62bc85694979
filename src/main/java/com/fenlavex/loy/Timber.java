/*
 * Runs one round of the tree-chopping mini-game. update is called each frame; it handles the tap,
 * counts down the timer and the axe swing, draws through drawGame and then any overlay, and
 * finally ages the flying chips. chop shifts the branch array down and tops it up with newBranch,
 * then tests the new bottom segment against the axe's side. Because of this, the rule in newBranch
 * decides whether a safe side always exists. Both overlays fade through setAlpha, and dispose
 * saves the record before handing back to the host.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Random;

/**
 * Players tap the left or right half to chop the bottom of the trunk from that side, keeping the
 * axe clear of the branches and chopping before the timer runs out.
 */
public class Timber {
	
	public boolean active;
	/**
	 * The trunk is TREE segments stacked from GROUND_Y, segment 0 at the bottom. branch holds one
	 * entry per segment: -1 sticks out left, 1 right, 0 none.
	 */
	static final int TREE = 6;
	/**
	 * MAX_TIME is in seconds and caps the timer; each chop adds back 0.2, so five chops regain one
	 * second.
	 */
	static final float GROUND_Y = 110, MAX_TIME = 5;
	int[] branch = new int[TREE];
	/**
	 * Which side the axe is drawn on; it keeps that side after the swing ends.
	 */
	boolean axeLeft;
	/**
	 * swingT counts down from 0.15 after a chop, and the swung axe is drawn while it is above 0.
	 */
	float swingT, time_remaining, delta;
	int score;
	/**
	 * Best score, kept under the "timber_record" preference.
	 */
	private int record;
	private boolean instructions, gameOver;
	protected static final int ALPHA_INSTR = 0, ALPHA_OVER = 1;
	protected static final float[] ALPHA_SPEED = {1, 2};
	private float[] alpha = {1, 0};
	private float[] targetAlpha = {1, 0};
	Circle playCircle = new Circle(328, 211, 80);
	Circle exitCircle = new Circle(139, 211, 80);
	/**
	 * Chips made by chops. update removes each one once its active flag clears.
	 */
	Array<FlyingObject> debris = new Array<FlyingObject>();
	Random gen = new Random();
	RenderGame game;
	SpriteBatch batch;
	AssetLoader assets;
	SkeletonRenderer renderer;
	Skeleton victorySkel;
	AnimationState victoryState;
	
	Timber(RenderGame game) {
		this.game = game;
		batch = game.batch;
		assets = game.assets;
		renderer = new SkeletonRenderer();
		record = game.prefs.getInteger("timber_record");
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
	
	/**
	 * The two bottom segments start bare, so the first chops are safe.
	 */
	public void newGame(boolean instructions, boolean gameOver) {
		this.instructions = instructions;
		this.gameOver = gameOver;
		score = 0;
		time_remaining = MAX_TIME;
		axeLeft = false;
		swingT = 0;
		debris.clear();
		for (int i = 0; i < TREE; i++) {
			// The ternary keeps branch[i-1] from being read at i = 0.
			branch[i] = i < 2 ? 0 : newBranch(branch[i-1]);
		}
	}
	
	/**
	 * A segment above a branch is left bare, so there is always a safe side.
	 */
	int newBranch(int below) {
		// For example, below = 1 gives 0, while below = 0 gives -1, 0 or 1 with equal chance, so
		// branches never sit on adjacent segments.
		if (below != 0) return 0;
		return gen.nextInt(3) - 1;
	}
	
	public void dispose() {
		game.prefs.putInteger("timber_record", record);
		active = false;
		assets.loadTimber(false);
		game.miniGames.disposeMiniGame();
	}
	
	public void update(float delta) {
		this.delta = delta;
		// Maps screen pixels to the 480x800 virtual space with y flipped to a bottom-left origin.
		float x = Gdx.input.getX() * 480f / Gdx.graphics.getWidth();
		float y = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 800f / Gdx.graphics.getHeight();
		boolean justTouched = Gdx.input.justTouched();
		
		// Back is taken only while game.delay is below zero, and the 0.2 set afterwards keeps this
		// check failing until it drops below zero again.
		if (Gdx.input.isKeyPressed(Keys.BACK) && game.delay < 0) {
			dispose();
			game.delay = 0.2f;
			return;
		}
		if (Gdx.app.getType() == Application.ApplicationType.Desktop && justTouched) System.out.println("x: " + x + " y: " + y);
		
		// Fades run first, so an overlay that reached 0 this frame is not drawn.
		setAlpha();
		
		Gdx.graphics.getGL20().glClearColor(178f/255f, 224f/255f, 235f/255f, 1f);
		Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		batch.begin();
		drawGame();
		if (instructions) {
			batch.setColor(1, 1, 1, alpha[ALPHA_INSTR]);
			batch.draw(assets.blackR, 0, 0, 480, 800);
			batch.draw(assets.instructionsR, 34, 152, assets.w(assets.instructionsR), assets.h(assets.instructionsR));
			// Taps are ignored until the overlay is nearly opaque.
			if (justTouched && alpha[ALPHA_INSTR] > 0.9f) {
				if (playCircle.contains(x, y)) targetAlpha[ALPHA_INSTR] = 0;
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
			
			victoryState.update(0.6f * delta);
			victoryState.apply(victorySkel);
			victorySkel.updateWorldTransform();
			victorySkel.getColor().set(1, 1, 1, alpha[ALPHA_OVER]);
			renderer.draw(batch, victorySkel);
			
			assets.font.setColor(1, 1, 1, alpha[ALPHA_OVER]);
			assets.font.setScale(1.3f);
			assets.font.drawWrapped(batch, Integer.toString(score), 0, 388, 405, HAlignment.CENTER);
			assets.font.setColor(1, 1, 1, 1);
			if (score > record) record = score;
			
			if (justTouched && alpha[ALPHA_OVER] > 0.9f) {
				if (playCircle.contains(x, y)) {
					// gameOver stays true so the overlay fades out over the new tree. setAlpha
					// clears it when the fade reaches 0.
					newGame(false, true);
					targetAlpha[ALPHA_OVER] = 0;
				}
				if (exitCircle.contains(x, y)) dispose();
			}
			batch.setColor(1, 1, 1, 1);
			batch.end();
		}
		else {
			// swingT keeps falling below 0; drawGame only checks whether it is positive.
			swingT -= delta;
			time_remaining -= delta;
			// A tap is taken only while time remains, and x < 240 chops from the left.
			if (time_remaining <= 0) loadGameOver();
			else if (justTouched) chop(x < 240);
		}
		
		// Iterates backwards so removeIndex does not skip the next chip.
		for (int i = debris.size-1; i >= 0; i--) {
			// Chips keep moving under the overlays too, because this loop runs after every branch
			// except the Back exit.
			debris.get(i).update(delta);
			if (!debris.get(i).active) debris.removeIndex(i);
		}
	}
	
	/**
	 * Chops the bottom segment from the left or right. The segments above drop one place and a new
	 * one tops the tree. A branch that comes down on the axe's side ends the game; otherwise the
	 * chop scores a point and tops the timer up. Returns true when the chop ended the game.
	 */
	boolean chop(boolean left) {
		// The axe moves to the tapped side before the check, so a losing chop is drawn on that
		// side.
		axeLeft = left;
		swingT = 0.15f;
		if (game.soundOn) assets.timberS.play();
		// Chips fly from the chopped side of the bottom segment, 170 and 310 being about its edges.
		for (int i = 0; i < 4; i++) {
			debris.add(new FlyingObject(game, left ? 170 : 310, GROUND_Y + 67, -2, 1));
		}
		
		// Shifting down drops segment 0, the chopped one, and the old segment 1 becomes the
		// bottom.
		for (int i = 0; i < TREE-1; i++) branch[i] = branch[i+1];
		// newBranch is given the new second-from-top segment, so the top still keeps branches off
		// adjacent segments.
		branch[TREE-1] = newBranch(branch[TREE-2]);
		
		// Left is -1 and right is 1, so a branch on the tapped side lands on the axe. For example,
		// with branch = {0, -1, 0, ...}, a left chop shifts the -1 down to segment 0 and ends the
		// game, while a right chop scores.
		if (branch[0] == (left ? -1 : 1)) {
			loadGameOver();
			return true;
		}
		addScore(1);
		// With the cap, a chop at 4.9 s leaves 5, not 5.1.
		time_remaining += 0.2f;
		if (time_remaining > MAX_TIME) time_remaining = MAX_TIME;
		return false;
	}
	
	/**
	 * A chop always passes 1, so each chop also adds one coin and 0.1 through modifyFun.
	 */
	void addScore(int score) {
		this.score += score;
		game.bars.modifyFun(0.1f);
		game.addCoins(score);
	}
	
	public void drawGame() {
		batch.disableBlending();
		batch.draw(assets.timberBk, 0, 0, assets.w(assets.timberBk), assets.h(assets.timberBk));
		batch.enableBlending();
		
		// Segment height sets the spacing, so segment i sits at GROUND_Y + i*treeH.
		float treeW = assets.w(assets.timberTreeR), treeH = assets.h(assets.timberTreeR);
		for (int i = 0; i < TREE; i++) {
			float segY = GROUND_Y + i*treeH;
			// Branches go under the trunk from 10 inside its edge. The left one is the right one
			// mirrored with a negative width.
			if (branch[i] != 0) {
				// For a trunk 100 wide, branch 1 is drawn from x 280 to the right; branch -1
				// starts at x 200 and the negative width draws it to the left.
				batch.draw(assets.timberTwigR, 240 + branch[i]*(treeW/2 - 10), segY + (treeH - assets.h(assets.timberTwigR))/2, branch[i]*assets.w(assets.timberTwigR), assets.h(assets.timberTwigR));
			}
			batch.draw(assets.timberTreeR, 240 - treeW/2, segY, treeW, treeH);
		}
		
		// The axe is drawn for the right side, blade toward the trunk; the swung axe reaches 30
		// into the trunk for 0.15 s after a chop. The left axe is mirrored about x = 240.
		TextureRegion axe = swingT > 0 ? assets.timberAxeSwungR : assets.timberAxeR;
		// For a trunk 100 wide, the resting axe stands at 300 and the swung one at 260. Mirrored
		// on the left, the resting axe's x is 180, and its negative width draws it leftward.
		float axeX = 240 + treeW/2 + (swingT > 0 ? -30 : 10);
		if (axeLeft) batch.draw(axe, 480 - axeX, GROUND_Y, -assets.w(axe), assets.h(axe));
		else batch.draw(axe, axeX, GROUND_Y, assets.w(axe), assets.h(axe));
		
		// Chips are drawn over the tree and the axe.
		for (FlyingObject o : debris) o.draw();
		
		// The fill inside the frame shrinks in proportion to time_remaining / MAX_TIME.
		batch.draw(assets.timberTimerBk, 240 - assets.w(assets.timberTimerBk)/2, 670, assets.w(assets.timberTimerBk), assets.h(assets.timberTimerBk));
		// For example, 2.5 s of 5 draws the fill at half width, anchored on its left edge.
		batch.draw(assets.timberTimerR, 240 - assets.w(assets.timberTimerR)/2, 670 + (assets.h(assets.timberTimerBk) - assets.h(assets.timberTimerR))/2, time_remaining/MAX_TIME * assets.w(assets.timberTimerR), assets.h(assets.timberTimerR));
		
		batch.draw(assets.recordR, 12, 738, assets.w(assets.recordR), assets.h(assets.recordR));
		batch.draw(assets.scoreR, 346, 738, assets.w(assets.scoreR), assets.h(assets.scoreR));
		assets.font.setScale(0.8f);
		assets.font.drawWrapped(batch, Integer.toString(record), 0, 783, 147, HAlignment.CENTER);
		assets.font.drawWrapped(batch, Integer.toString(score), 305, 783, 200, HAlignment.CENTER);
		
		// The batch stays open when an overlay follows, because update draws into it and ends it.
		if (!instructions && !gameOver) batch.end();
	}
	
	private void loadGameOver() {
		if (game.soundOn) assets.victoryS.play();
		gameOver = true;
		victoryState.setAnimation(0, "Rain", true);
		victorySkel.setSlotsToSetupPose();
		alpha[ALPHA_OVER] = 0;
		targetAlpha[ALPHA_OVER] = 1;
	}
	
	/**
	 * Fades each overlay toward its target. Reaching 0 switches that overlay off.
	 */
	public void setAlpha() {
		// An overlay's flag changes only when fading out reaches 0; fading in just clamps at the
		// target.
		for (int i = 0; i < ALPHA_SPEED.length; i++) {
			if (targetAlpha[i] < alpha[i]) {
				alpha[i] -= delta * ALPHA_SPEED[i];
				if (alpha[i] <= targetAlpha[i]) {
					alpha[i] = targetAlpha[i];
					if (i == ALPHA_INSTR) {
						assets.loadInstructions(-1);
						instructions = false;
					}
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

/*
 * Runs one self-contained match-three round. update is called once per frame with the frame time,
 * and it both handles input and draws: first the board, then whichever overlay is on, with
 * instructions taking precedence over game over. A first tap selects a cell and a tap on an
 * orthogonal neighbour calls swap. swap drives markColour, markLines and burst through the shared
 * marked array until no line is left, and burst reports its count to addScore, which also feeds
 * the host's bars and coins. The timer and the fall and splash animations run only while no
 * overlay is up. setAlpha's fades decide when each overlay switches off, and dispose saves the
 * record and hands control back to the host.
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
import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Random;

/**
 * Players swap neighbouring jellies to make lines of three or more of one colour before the 60
 * seconds run out.
 */
public class Jelly {
	
	/**
	 * Cleared by dispose when the player leaves the game.
	 */
	public boolean active;
	/**
	 * The board is 6 columns by 9 rows of 80 units filling the 480x720 area under the top strip.
	 * board[column][row] holds a colour 0..5 or RAINBOW, with row 0 at the bottom.
	 */
	static final int COLS = 6, ROWS = 9, RAINBOW = 6;
	static final float CELL = 80, SPLASH_TIME = 0.3f;
	int[][] board = new int[COLS][ROWS];
	/**
	 * Cells due to burst. markColour and markLines set them and burst clears each one it handles,
	 * so the array is all false between swaps.
	 */
	boolean[][] marked = new boolean[COLS][ROWS];
	/**
	 * fall is how far above its place a jelly is still drawn; it drops at 600 per second. splash
	 * counts down the splash shown where a jelly burst.
	 */
	float[][] fall = new float[COLS][ROWS];
	float[][] splash = new float[COLS][ROWS];
	/**
	 * The selected jelly, or selC = -1 when none is.
	 */
	int selC = -1, selR;
	/**
	 * delta keeps the latest frame time so setAlpha, which takes no argument, can use it.
	 */
	float time_remaining, delta;
	int score;
	/**
	 * Best score, loaded from the "jelly_record" preference and saved back to it in dispose.
	 */
	private int record;
	private boolean instructions, gameOver;
	/**
	 * Indexes into alpha, targetAlpha and ALPHA_SPEED. At speeds of 1 and 2 per second, the
	 * instructions fade over 1 s and the game-over screen over 0.5 s.
	 */
	protected static final int ALPHA_INSTR = 0, ALPHA_OVER = 1;
	protected static final float[] ALPHA_SPEED = {1, 2};
	private float[] alpha = {1, 0};
	private float[] targetAlpha = {1, 0};
	/**
	 * Hit areas of the two buttons, shared by the instructions and game-over overlays, in the
	 * 480x800 virtual space.
	 */
	Circle playCircle = new Circle(328, 211, 80);
	Circle exitCircle = new Circle(139, 211, 80);
	Random gen = new Random();
	RenderGame game;
	SpriteBatch batch;
	AssetLoader assets;
	SkeletonRenderer renderer;
	Skeleton victorySkel;
	AnimationState victoryState;
	
	/**
	 * Reuses the host's batch and assets. The victory skeleton is placed once at the screen centre
	 * (240, 400) and is only animated later.
	 */
	Jelly(RenderGame game) {
		this.game = game;
		batch = game.batch;
		assets = game.assets;
		renderer = new SkeletonRenderer();
		record = game.prefs.getInteger("jelly_record");
		victorySkel = new Skeleton(assets.portVictData);
		victorySkel.setX(240);
		victorySkel.setY(400);
		victoryState = new AnimationState(new AnimationStateData(assets.portVictData));
	}
	
	/**
	 * Starts a fresh board behind the instructions and fades them in from fully transparent over
	 * one second.
	 */
	public void reset() {
		newGame(true, false);
		alpha[ALPHA_INSTR] = 0;
		targetAlpha[ALPHA_INSTR] = 1;
	}
	
	/**
	 * Fills the board with plain colours, redrawing any that would complete a line with the two to
	 * its left or the two below, so the board starts without lines.
	 */
	public void newGame(boolean instructions, boolean gameOver) {
		this.instructions = instructions;
		this.gameOver = gameOver;
		score = 0;
		time_remaining = 60;
		selC = -1;
		for (int c = 0; c < COLS; c++) {
			for (int r = 0; r < ROWS; r++) {
				// Cells fill column by column from the bottom, so only the two to the left and the
				// two below can already be set. For example, if board[0][r] and board[1][r] are
				// both 3, a 3 drawn for column 2 is drawn again. nextInt(6) never yields RAINBOW,
				// so a new board has no rainbows.
				do board[c][r] = gen.nextInt(6);
				while ((c > 1 && board[c-1][r] == board[c][r] && board[c-2][r] == board[c][r])
						|| (r > 1 && board[c][r-1] == board[c][r] && board[c][r-2] == board[c][r]));
				fall[c][r] = 0;
				splash[c][r] = 0;
			}
		}
	}
	
	/**
	 * The record is stored before the host is told to release the mini-game.
	 */
	public void dispose() {
		game.prefs.putInteger("jelly_record", record);
		active = false;
		assets.loadJelly(false);
		game.miniGames.disposeMiniGame();
	}
	
	/**
	 * Does both the logic and the drawing for one frame. It must be called with the batch closed,
	 * because it calls begin itself.
	 */
	public void update(float delta) {
		this.delta = delta;
		// Maps screen pixels to the 480x800 virtual space with y flipped to a bottom-left origin.
		float x = Gdx.input.getX() * 480f / Gdx.graphics.getWidth();
		// For example, on a 960x1600 screen a touch at (480, 400) maps to (240, 600).
		float y = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 800f / Gdx.graphics.getHeight();
		boolean justTouched = Gdx.input.justTouched();
		
		// Back leaves only while game.delay is below zero. Setting it to 0.2 afterwards makes this
		// same check fail until the delay drops below zero again.
		if (Gdx.input.isKeyPressed(Keys.BACK) && game.delay < 0) {
			dispose();
			game.delay = 0.2f;
			return;
		}
		if (Gdx.app.getType() == Application.ApplicationType.Desktop && justTouched) System.out.println("x: " + x + " y: " + y);
		
		// Fades run before drawing, so an overlay that reached 0 this frame is already switched
		// off for this draw.
		setAlpha();
		
		Gdx.graphics.getGL20().glClearColor(178f/255f, 224f/255f, 235f/255f, 1f);
		Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		batch.begin();
		// drawGame ends the batch only when no overlay is up; otherwise the overlay branch below
		// ends it.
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
			
			// The victory animation runs at 0.6 times real speed.
			victoryState.update(0.6f * delta);
			victoryState.apply(victorySkel);
			victorySkel.updateWorldTransform();
			victorySkel.getColor().set(1, 1, 1, alpha[ALPHA_OVER]);
			renderer.draw(batch, victorySkel);
			
			assets.font.setColor(1, 1, 1, alpha[ALPHA_OVER]);
			assets.font.setScale(1.3f);
			assets.font.drawWrapped(batch, Integer.toString(score), 0, 388, 405, HAlignment.CENTER);
			assets.font.setColor(1, 1, 1, 1);
			// The record is raised while the game-over screen shows, so dispose saves it even if
			// the player exits from here.
			if (score > record) record = score;
			
			if (justTouched && alpha[ALPHA_OVER] > 0.9f) {
				if (playCircle.contains(x, y)) {
					// gameOver stays true so the overlay fades out over the new board. setAlpha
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
			// When the timer reaches zero, the rest of this frame still animates and still handles
			// one tap on the board.
			time_remaining -= delta;
			if (time_remaining <= 0) loadGameOver();
			for (int c = 0; c < COLS; c++) {
				for (int r = 0; r < ROWS; r++) {
					// At 600 units a second, a jelly that dropped one cell (80) lands in about
					// 0.13 s.
					fall[c][r] = Math.max(0, fall[c][r] - 600 * delta);
					// splash goes below zero once it is spent; drawGame only draws values above 0.
					splash[c][r] -= delta;
				}
			}
			// Taps on the top strip, at y of 720 or more, are ignored.
			if (justTouched && y < ROWS * CELL) {
				// For example, x = 250 and y = 100 pick column 3, row 1.
				int c = MathUtils.floor(x / CELL);
				int r = MathUtils.floor(y / CELL);
				// A tap on a neighbour of the selected jelly swaps the two; any other tap selects.
				if (selC >= 0 && Math.abs(c - selC) + Math.abs(r - selR) == 1) {
					// The selection clears even when swap undoes a swap that burst nothing.
					swap(selC, selR, c, r);
					selC = -1;
				}
				else {
					selC = c;
					selR = r;
				}
			}
		}
	}
	
	/**
	 * Swaps two jellies. A rainbow swapped with a colour bursts itself and every jelly of that
	 * colour; lines burst, and the lines the falling jellies make burst in turn. A swap that
	 * bursts nothing is swapped back. Returns whether anything burst.
	 */
	boolean swap(int c1, int r1, int c2, int r2) {
		// t keeps the first jelly so the swap can be undone.
		int t = board[c1][r1];
		board[c1][r1] = board[c2][r2];
		board[c2][r2] = t;
		// markColour marks the rainbow's own cell and every cell of the colour it was swapped
		// with.
		if (board[c1][r1] == RAINBOW) markColour(c1, r1, board[c2][r2]);
		else if (board[c2][r2] == RAINBOW) markColour(c2, r2, board[c1][r1]);
		
		// markLines also reports the cells markColour marked, so a rainbow swap succeeds even when
		// it makes no line.
		if (!markLines()) {
			// Undo: c2 takes back the value now at c1, which is what c2 held before, and c1 gets
			// t.
			board[c2][r2] = board[c1][r1];
			board[c1][r1] = t;
			return false;
		}
		// Each burst refills the board, which can form new lines. The loop stops once markLines
		// finds none, which leaves marked all false.
		do burst();
		while (markLines());
		return true;
	}
	
	/**
	 * Only sets marks; markLines and burst must follow to clear them. A plain colour marks every
	 * jelly of that colour across the board.
	 */
	void markColour(int c, int r, int colour) {
		marked[c][r] = true;
		for (int i = 0; i < COLS; i++) {
			for (int j = 0; j < ROWS; j++) {
				if (board[i][j] == colour) marked[i][j] = true;
			}
		}
	}
	
	/**
	 * Marks every line of three or more of one kind. Returns whether any jelly is marked, including
	 * those markColour marked.
	 */
	boolean markLines() {
		boolean found = false;
		for (int c = 0; c < COLS; c++) {
			for (int r = 0; r < ROWS; r++) {
				int j = board[c][r];
				// Each cell checks only the two cells to its right and the two above it. A run of
				// four is therefore found from both its first and its second cell, and all four
				// cells end up marked. The bounds c < COLS-2 and r < ROWS-2 keep c+2 and r+2
				// inside the board.
				if (c < COLS-2 && board[c+1][r] == j && board[c+2][r] == j) marked[c][r] = marked[c+1][r] = marked[c+2][r] = true;
				if (r < ROWS-2 && board[c][r+1] == j && board[c][r+2] == j) marked[c][r] = marked[c][r+1] = marked[c][r+2] = true;
				// Marks only reach cells later in this loop, so each cell is final here.
				if (marked[c][r]) found = true;
			}
		}
		return found;
	}
	
	/**
	 * Bursts the marked jellies: each scores a point and leaves a splash, the jellies above fall
	 * into the gaps, and new ones drop in from the top of the board. One in 40 new jellies is a
	 * rainbow.
	 */
	void burst() {
		// Total burst across all columns, passed to addScore once at the end.
		int burst = 0;
		for (int c = 0; c < COLS; c++) {
			// n counts the marked cells found so far in this column, and every unmarked jelly
			// above them moves down by n.
			int n = 0;
			for (int r = 0; r < ROWS; r++) {
				if (marked[c][r]) {
					marked[c][r] = false;
					splash[c][r] = SPLASH_TIME;
					n++;
				}
				else if (n > 0) {
					// For example, with rows 2 and 3 marked, the jelly in row 4 moves to row 2 and
					// is drawn 160 higher, plus any fall it still had.
					board[c][r-n] = board[c][r];
					fall[c][r-n] = fall[c][r] + n * CELL;
				}
			}
			// The new jellies start above the board, under the top strip, and above any jelly
			// below them that is still falling.
			for (int r = ROWS-n; r < ROWS; r++) {
				board[c][r] = gen.nextInt(40) == 0 ? RAINBOW : gen.nextInt(6);
				// For n = 2, the two new jellies in rows 7 and 8 each start 160 above their cells
				// and slide down into place.
				fall[c][r] = Math.max(n * CELL, r > 0 ? fall[c][r-1] : 0);
			}
			burst += n;
		}
		// Runs once per burst round, so each step of a cascade adds its own fun bonus.
		addScore(burst);
	}
	
	/**
	 * Adds the points both to the score and as coins, but gives modifyFun a fixed 0.1 however many
	 * points there are.
	 */
	void addScore(int score) {
		this.score += score;
		game.bars.modifyFun(0.1f);
		game.addCoins(score);
	}
	
	/**
	 * Expects the batch to be open, and leaves it open when an overlay follows.
	 */
	public void drawGame() {
		// Blending is off only while the full background is drawn, and back on for everything
		// drawn over it.
		batch.disableBlending();
		batch.draw(assets.jellyBk, 0, 0, assets.w(assets.jellyBk), assets.h(assets.jellyBk));
		batch.enableBlending();
		
		// Each jelly, its glow and splash are drawn centred on the cell.
		for (int c = 0; c < COLS; c++) {
			for (int r = 0; r < ROWS; r++) {
				// cy includes fall, so a falling jelly is drawn above its cell until fall reaches
				// 0.
				float cx = c * CELL + CELL/2, cy = r * CELL + CELL/2 + fall[c][r];
				int j = board[c][r];
				// jellyGlowR is indexed by colour, so a selected rainbow is drawn with no glow.
				if (c == selC && r == selR && j != RAINBOW) {
					batch.draw(assets.jellyGlowR[j], cx - assets.w(assets.jellyGlowR[j])/2, cy - assets.h(assets.jellyGlowR[j])/2, assets.w(assets.jellyGlowR[j]), assets.h(assets.jellyGlowR[j]));
				}
				TextureRegion t = j == RAINBOW ? assets.jellyRainbowR : assets.jellyR[j];
				batch.draw(t, cx - assets.w(t)/2, cy - assets.h(t)/2, assets.w(t), assets.h(t));
			}
		}
		for (int c = 0; c < COLS; c++) {
			for (int r = 0; r < ROWS; r++) {
				if (splash[c][r] > 0) {
					// The three frames each show for a third of SPLASH_TIME.
					TextureRegion t = assets.jellySplashR[Math.min(2, (int) ((1 - splash[c][r] / SPLASH_TIME) * 3))];
					// Splashes ignore fall, so each one stays where its jelly burst.
					batch.draw(t, c * CELL + CELL/2 - assets.w(t)/2, r * CELL + CELL/2 - assets.h(t)/2, assets.w(t), assets.h(t));
				}
			}
		}
		
		// The strip covers the new jellies until they drop onto the board.
		batch.draw(assets.jellyOverlayR, 0, ROWS * CELL, assets.w(assets.jellyOverlayR), assets.h(assets.jellyOverlayR));
		batch.draw(assets.recordR, 12, 738, assets.w(assets.recordR), assets.h(assets.recordR));
		batch.draw(assets.scoreR, 346, 738, assets.w(assets.scoreR), assets.h(assets.scoreR));
		assets.font.setScale(0.8f);
		assets.font.drawWrapped(batch, Integer.toString(record), 0, 783, 147, HAlignment.CENTER);
		assets.font.drawWrapped(batch, Integer.toString(score), 305, 783, 200, HAlignment.CENTER);
		// Seconds left are rounded up, so 0.3 shows as 1.
		assets.font.drawWrapped(batch, Integer.toString(MathUtils.ceil(time_remaining)), 30, 781, 200, HAlignment.RIGHT);
		batch.draw(assets.matchClockR, 240, 738, assets.w(assets.matchClockR)*.9f, assets.h(assets.matchClockR)*.9f);
		
		// The batch stays open when an overlay follows, because update draws into it and ends it.
		if (!instructions && !gameOver) batch.end();
	}
	
	/**
	 * Restarts the looping "Rain" animation from its setup pose and fades the game-over overlay in
	 * from 0.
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
	 * Fades each overlay toward its target. Reaching 0 switches that overlay off.
	 */
	public void setAlpha() {
		// The loop runs over ALPHA_SPEED's length, so alpha, targetAlpha and ALPHA_SPEED must stay
		// the same size.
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
				// Fading in only clamps at the target; the overlay's flag has to be set already
				// for it to show.
				alpha[i] += delta * ALPHA_SPEED[i];
				if (alpha[i] >= targetAlpha[i]) alpha[i] = targetAlpha[i];
			}
		}
	}
}

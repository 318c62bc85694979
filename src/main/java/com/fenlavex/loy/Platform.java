/*
 * Runs an endless side-scrolling skateboard mini game in an 800 by 480 virtual space. The caller
 * invokes update once per frame. Unless Back exits, update fades the overlays, draws the scene
 * through drawGame, then runs one of three modes chosen by the instructions and gameOver flags. In
 * play, taps start a plain jump that lifts Loy and the board, or a joy jump that lifts only Loy,
 * while timed obstacles scroll left and end the run on contact. update begins the batch; drawGame
 * ends it during play, otherwise the overlay branch does. reset starts with the instructions
 * fading in, and dispose saves the record.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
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

public class Platform {
	/**
	 * Indices into alpha, targetAlpha and ALPHA_SPEED, one per overlay: the instructions screen
	 * and the game-over screen.
	 */
	protected static final int ALPHA_INSTR = 0;
	protected static final int ALPHA_OVER = 1;
	/**
	 * Fade rates in alpha units per second, so the instructions fade over 1 s and the game-over
	 * screen over 0.5 s.
	 */
	protected static final float[] ALPHA_SPEED = { 1, 2};
	public boolean active;
	private boolean jumping;
	private boolean joyJumping;
	
	private float city0, city1, ground0, ground1;
	private int city0Flip, city1Flip;
	private float jumpVel, jumpY, joyJumpVel, joyJumpY;
	private float delta, scoreAcc, speedIncrease;
	/**
	 * Touch targets in the 800 by 480 virtual coordinates that update converts the pointer into;
	 * the play and exit circles serve both overlays.
	 */
	Circle playCircle = new Circle(503, 75, 80);
	Circle exitCircle = new Circle(296, 75, 80);
	Circle joyJumpButton = new Circle(162,54,55);
	Circle jumpButton = new Circle(54,162,55);
	/**
	 * Reused every play frame: set from the current jump heights, then tested against each
	 * obstacle.
	 */
	Rectangle loyBound = new Rectangle(), skateBound = new Rectangle();
	Array<Obstacle> obstacles = new Array<Obstacle>();
	/**
	 * Seconds until the next obstacle spawns: 1.5 after a new game, then 2 after each spawn.
	 */
	float obstacleT;
	Random gen = new Random();
	
	RenderGame game;
	SpriteBatch batch;
	AssetLoader assets;
	SkeletonRenderer renderer;
	private int record;
	private int score;
	
	Skeleton victorySkel;
	AnimationState victoryState;
	private float[] alpha = new float []{1, 0}, targetAlpha = new float []{1, 0};
	private boolean instructions, gameOver;

	/**
	 * Loads the saved record and places the victory skeleton at the centre of the virtual screen.
	 */
	Platform(RenderGame game){
		this.game = game;
		batch = game.batch;
		assets = game.assets;
		renderer = new SkeletonRenderer();
		record = game.prefs.getInteger("platform_record");
		
		victorySkel = new Skeleton(assets.landVictData);
		victorySkel.setX(400);
		victorySkel.setY(240);
		victoryState = new AnimationState(new AnimationStateData(assets.landVictData));
	}
	
	public void reset(){
		newGame(true, false);
		// Starting the instructions alpha at 0 with a target of 1 fades the overlay in over one
		// second; taps are ignored until it passes 0.9.
		alpha[ALPHA_INSTR] = 0; targetAlpha[ALPHA_INSTR] = 1;
	}
	
	/**
	 * Puts the track back to its start positions. Passing gameOver as true lets the game-over
	 * overlay keep showing while it fades out; setAlpha clears the flag once that fade ends.
	 */
	public void newGame(boolean instructions, boolean gameOver){
		this.instructions = instructions;
		this.gameOver = gameOver;
		
		score = 0;
		city0 = 0;
		city1 = 800;
		ground0 = 0;
		ground1 = 800;
		city0Flip = 1;
		city1Flip = -1;
		obstacles.clear();
		jumpY = 0;
		joyJumpY = 0;
		jumping = false;
		joyJumping = false;
		obstacleT = 1.5f;
		speedIncrease = 0;
	}
	
	/**
	 * Stores the best score under the same preference key the constructor reads, then calls
	 * assets.loadPlatform(false) and hands off to the mini game manager.
	 */
	public void dispose(){
		game.prefs.putInteger("platform_record", record);
		active = false;
		assets.loadPlatform(false);
		game.miniGames.disposeMiniGame();
	}

	public void update(float delta){
		this.delta = delta;
		// Scales the pointer to the virtual screen and flips y, because input y counts down from
		// the top while drawing y counts up.
		float x = 800f * Gdx.input.getX()/Gdx.graphics.getWidth();
		float y = 480f * (Gdx.graphics.getHeight()-Gdx.input.getY())/Gdx.graphics.getHeight();;
		boolean justTouched = Gdx.input.justTouched();

		// game.delay must be negative before Back exits; setting it to 0.2 afterwards keeps one
		// held press from firing again at once.
		if (Gdx.input.isKeyPressed(Input.Keys.BACK) && game.delay < 0){
 			dispose();
			game.delay = .2f;
 		}else{
			if (Gdx.app.getType() == Application.ApplicationType.Desktop){
				if (justTouched)
					System.out.println("x: "+x+" y: "+y);
			}
			// Runs before the branch choice so a fade that finishes now already changes the mode
			// for this frame.
			setAlpha();
			
			Gdx.graphics.getGL20().glClearColor(178f/255, 224/255f, 235/255f, 1);
			Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
			batch.begin();
				
			drawGame();
			
			if (instructions){
				batch.setColor(1, 1, 1, alpha[ALPHA_INSTR]);
				batch.draw(assets.blackR, 0,0, 800, 480);
				batch.draw(assets.instructionsR, 235, -65, assets.w(assets.instructionsR), assets.h(assets.instructionsR));
				// Requiring alpha above 0.9 stops taps while the overlay is still mostly
				// transparent.
				if (justTouched && alpha[ALPHA_INSTR] > .9f){
					if (playCircle.contains(x,y))
						targetAlpha[ALPHA_INSTR] = 0;
					if (exitCircle.contains(x,y)){
						dispose();
						assets.loadInstructions(-1);
					}
				}
				batch.setColor(1,1,1,1);
				batch.end();
			}else if (!gameOver){
				// Only one jump of either kind can run at a time; taps during a jump are ignored.
				if (justTouched && !joyJumping && !jumping){
					if (joyJumpButton.contains(x, y)){
						joyJumpVel = 350;
						joyJumping = true;
						if (game.soundOn)
							assets.happyS.play();
					}else if (jumpButton.contains(x, y)){
						jumpVel = 300;
						jumping = true;
						if (game.soundOn)
							assets.platformJumpS.play();
					}
				}
				// joyJumpVel is a vertical speed with a gravity of 500. Starting at 350, the
				// apex comes at 0.7 s and 122.5 px, and the landing at about 1.4 s. Only Loy
				// rises; the skateboard bound ignores joyJumpY.
				if (joyJumping){
					joyJumpY += joyJumpVel*delta;
					joyJumpVel -= 500*delta;
					if (joyJumpY < 0){
						joyJumpY = 0;
						joyJumping = false;
					}
				}
				// Same integration as the joy jump: 300 up against gravity 500 peaks at 0.6 s and
				// 90 px and lands near 1.2 s. jumpY lifts both Loy and the skateboard.
				if (jumping){
					jumpY += jumpVel*delta;
					jumpVel -= 500*delta;
					if (jumpY < 0){
						jumpY = 0;
						jumping = false;
					}
				}
				
				obstacleT -= delta;
				if (obstacleT < 0){
					obstacleT = 2;
					obstacles.add(new Obstacle());
				}
				
				// Grows the extra ground speed by 0.1 per second and stops once it is at or past
				// -4, about 40 seconds in.
				if (speedIncrease > -4)
					speedIncrease -= delta*.1f;
				// City speed in whole pixels per frame: at 60 fps, -60 * 0.0167 rounds to -1; at
				// 30 fps it is -2.
				int spd = MathUtils.round(-60*delta);
				
				city0 += spd;
				city1 += spd;
				spd *= 4;
				// The compound add truncates to int, so with spd at -4 and speedIncrease at -2.5
				// the ground moves (int)(-6.5) = -6 px this frame.
				spd += speedIncrease;
				ground0 += spd;
				ground1 += spd;
				
				// Two 800 px tiles leapfrog: once one is fully off the left edge, 1600 moves it
				// behind the other.
				if (ground0 <= -800)
					ground0 += 1600;
				if (ground1 <= -800)
					ground1 += 1600;
				if (city0 <= -800){
					city0 += 1600;
					// Toggling the flip mirrors the city each time it wraps.
					city0Flip *= -1;
				}
				
				// Offsets match where drawGame draws Loy (120+190) and the board (112+190).
				loyBound.set(310, 69+joyJumpY+jumpY, 65, 50);
				skateBound.set(302, 62+jumpY, assets.w(assets.platformSkateR), assets.h(assets.platformSkateR));
				// Walks backwards so removeIndex does not shift an obstacle that has not been
				// visited yet.
				for (int i=obstacles.size-1; i>=0; i--){
					Obstacle o = obstacles.get(i);
					o.update(delta, spd);
					if (o.bounds.x < -100)
						obstacles.removeIndex(i);
					
					if (Intersector.overlaps(loyBound, o.bounds) || Intersector.overlaps(skateBound,o.bounds))
						loadGameOver();
					
				}
				if (city1 <= -800){
					city1 += 1600;
					city1Flip *= -1;
				}
				
				// Adds about 3 points per second; any leftover above 1 is dropped when scoreAcc
				// resets to 0.
				scoreAcc += delta*3;
				if (scoreAcc >= 1){
					addScore(1);
					scoreAcc = 0;
				}
			}else{
				batch.setColor(1,1,1, alpha[ALPHA_OVER]);
				batch.draw(assets.blackR, 0,0, 800, 480);
				
				// Plays the looping Rain animation at 60% speed behind the final score.
				victoryState.update(delta*.6f);
				victoryState.apply(victorySkel);
				victorySkel.updateWorldTransform();
				victorySkel.getColor().set(1, 1, 1, alpha[ALPHA_OVER]);
				renderer.draw(batch, victorySkel);
				assets.font.setColor(1, 1, 1, alpha[ALPHA_OVER]);
				assets.font.setScale(1.3f);
				assets.font.drawWrapped(batch, Integer.toString(score), 0, 231, 747, BitmapFont.HAlignment.CENTER);
				assets.font.setColor(1,1,1,1);
				
				if (score > record){
					record = score;
				}
				
				// Play resets the track but keeps gameOver true until the overlay has faded out
				// over 0.5 s, so the run resumes only after that.
				if (justTouched && alpha[ALPHA_OVER] > .9f){
					if (playCircle.contains(x,y)){
						newGame(false, true);
						targetAlpha[ALPHA_OVER] = 0;
					}
					if (exitCircle.contains(x,y))
						dispose();
				}
				batch.setColor(1,1,1,1);
				batch.end();
			}
		}
	}
	
	/**
	 * The fun bonus depends on the amount passed in, not the running total: amounts over 100 give
	 * 0.5, others 0.1. Each point also adds one coin.
	 */
	void addScore(int score){
		this.score += score;
		if (score > 100)
			game.bars.modifyFun(.5f);
		else
			game.bars.modifyFun(.1f);
		game.addCoins(score);
	}
	
	public void drawGame(){
		// Maps the batch to the fixed 800 by 480 space, whatever the window size.
		batch.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
		// The background covers the whole scene, so it is drawn opaque.
		batch.disableBlending();
		batch.draw(assets.platformBk, 0, 0, assets.w(assets.platformBk), assets.h(assets.platformBk));
		batch.enableBlending();
		// The origin at the centre and a scaleX of plus or minus 1 mirror the city inside its own
		// rectangle instead of moving it.
		batch.draw(assets.platformCityR, city0, 10, assets.w(assets.platformCityR)/2, assets.h(assets.platformCityR)/2, assets.w(assets.platformCityR), assets.h(assets.platformCityR), city0Flip, 1, 0);
		batch.draw(assets.platformCityR, city1, 10, assets.w(assets.platformCityR)/2, assets.h(assets.platformCityR)/2, assets.w(assets.platformCityR), assets.h(assets.platformCityR), city1Flip, 1, 0);
		
		batch.draw(assets.platformGroundR, ground0, -5, assets.w(assets.platformGroundR), assets.h(assets.platformGroundR));
		batch.draw(assets.platformGroundR, ground1, -5, assets.w(assets.platformGroundR), assets.h(assets.platformGroundR));
		
		float xOffset = 190; 
		batch.draw(assets.platformSkateR, 112+xOffset, 62+jumpY, assets.w(assets.platformSkateR), assets.h(assets.platformSkateR));
		batch.draw(assets.platformWheelR, 123+xOffset, 53+jumpY, assets.w(assets.platformWheelR), assets.h(assets.platformWheelR));
		batch.draw(assets.platformWheelR, 163+xOffset, 53+jumpY, assets.w(assets.platformWheelR), assets.h(assets.platformWheelR));
		if (joyJumping || jumping)
			batch.draw(assets.platformJumpR, 120+xOffset, 69+joyJumpY+jumpY, assets.w(assets.platformJumpR), assets.h(assets.platformJumpR));
		else
			batch.draw(assets.platformLoyR, 120+xOffset, 69+joyJumpY+jumpY, assets.w(assets.platformLoyR), assets.h(assets.platformLoyR));
		
		for (Obstacle o : obstacles){
			o.draw();
		}
		
		// Drawn near jumpButton (centre 54,162) and joyJumpButton (centre 162,54) so the taps in
		// update hit these images.
		batch.draw(assets.platformButton0R, 10, 120, assets.w(assets.platformButton0R), assets.h(assets.platformButton0R));
		batch.draw(assets.platformButton1R, 120, 10, assets.w(assets.platformButton1R), assets.h(assets.platformButton1R));
		
		float offset = 405;
		batch.draw(assets.recordR, 12, 8+offset, assets.w(assets.recordR), assets.h(assets.recordR));
		batch.draw(assets.scoreR, 666, 8+offset, assets.w(assets.scoreR), assets.h(assets.scoreR));
		assets.font.setScale(.8f);
		assets.font.drawWrapped(batch, Integer.toString(record), 0, 53+offset, 147, BitmapFont.HAlignment.CENTER);
		assets.font.drawWrapped(batch, Integer.toString(score), 625, 53+offset, 200, BitmapFont.HAlignment.CENTER);
		
		// In the overlay modes the caller draws more and ends the batch itself.
		if (!instructions && !gameOver)
			batch.end();
	}
	
	/**
	 * Fades the game-over overlay in from 0 to 1 over 0.5 s, restarting the skeleton's slots and
	 * animation.
	 */
	private void loadGameOver(){
		if (game.soundOn)
			assets.victoryS.play();
		gameOver = true;
		victoryState.setAnimation(0, "Rain", true);
		victorySkel.setSlotsToSetupPose();
		alpha[ALPHA_OVER] = 0;
		targetAlpha[ALPHA_OVER] = 1;
	}
	
	/**
	 * Moves each alpha toward its target by delta times its speed and clamps it at the target.
	 * Finishing a fade-out also ends that overlay's mode.
	 */
	public void setAlpha(){
		for (int i=0; i<ALPHA_SPEED.length; i++){
			if (targetAlpha[i] < alpha[i]){
				alpha[i] -= delta*ALPHA_SPEED[i];
 				if (alpha[i] <= targetAlpha[i]){
					alpha[i] = targetAlpha[i];
					if (i == ALPHA_INSTR){
						assets.loadInstructions(-1);
						instructions = false;
					}else if (i == ALPHA_OVER)
						gameOver = false;
				}
			}else if (targetAlpha[i] > alpha[i]){
				alpha[i] += delta*ALPHA_SPEED[i];
				if (alpha[i] >= targetAlpha[i]){
					alpha[i] = targetAlpha[i];
				}
			}
		}
	}
	/**
	 * Each obstacle is a cone, hydrant or bee picked at random. The bee sits higher (from 105 up)
	 * than the ground obstacles (from 50 up), so it reaches Loy's standing bound of 69 to 119.
	 */
	private class Obstacle{
		Rectangle bounds = new Rectangle();
		private int type, frame;
		private float frameT, speedVariation;
		
		Obstacle(){
			type = gen.nextInt(3);
			// Starts just past the right edge of the 800 px view.
			bounds.x = 810;
			switch(type){
				case 0: //cone
					bounds.y = 50;
					bounds.width = 40;
					bounds.height = 55;
					break;
				case 1: //hydrant
					bounds.y = 50;
					bounds.width = 46;
					bounds.height = 65;
					break;
				case 2: //bee
					bounds.y = 105;
					bounds.width = 50;
					bounds.height = 48;
					break;
			}
		}
		
		/**
		 * Bees move 10% faster than the ground. The frame counter flips between 0 and 1 every 0.2
		 * s; frameT starts at 0, so the first update switches to frame 1 at once.
		 */
		void update(float delta, int speed){
			float spd = speed;
			if (type == 2){
				spd *= 1.1f;
			}
			bounds.x += spd;
			frameT -= delta;
			if (frameT < 0){
				frame++;
				if (frame > 1)
					frame = 0;
				frameT = .2f;
			}
		}
		
		void draw(){
			switch(type){
			case 0: //cone
				batch.draw(assets.platformConeR, bounds.x, bounds.y, assets.w(assets.platformConeR), assets.h(assets.platformConeR));
				break;
			case 1: //hydrant
				batch.draw(assets.platformHydrantR, bounds.x, bounds.y, assets.w(assets.platformHydrantR), assets.h(assets.platformHydrantR));
				break;
			case 2: //bee
				// The bee image is drawn 6 px left of its collision box.
				batch.draw(assets.platformBeeR[frame], bounds.x-6, bounds.y, assets.w(assets.platformBeeR[frame]), assets.h(assets.platformBeeR[frame]));
				break;
			}
			
		}
	}
}

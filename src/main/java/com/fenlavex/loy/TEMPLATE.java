/*
 * Provides a minigame skeleton that shares `Symbol`'s frame flow but has no board logic. `update`
 * scales input, fades overlays via `setAlpha`, draws the background and score header through
 * `drawGame`, then either shows the instructions overlay or the game-over overlay with its Spine
 * animation. With neither overlay active, `update` only clears and draws, and no play state
 * advances. The record uses the "block_record" preference key and is saved in `dispose`.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Random;

public class TEMPLATE {
    RenderGame game;
    SpriteBatch batch;
    AssetLoader assets;

    public boolean active;
    private boolean instructions, gameOver;

    private int score, record;

    Random gen = new Random();

    /**
     * Opacity pairs for the instructions and game-over overlays; `setAlpha` steps `alpha` toward
     * `targetAlpha` at `ALPHA_SPEED` per second.
     */
    private float[] alpha = {1,0};
    private float[] targetAlpha = {1,0};
    protected static final int ALPHA_INSTR = 0, ALPHA_OVER = 1;
    protected static final float ALPHA_SPEED[] = {1,2};

    //active gui button areas
    Circle playCircle = new Circle(328, 211, 80);
    Circle exitCircle = new Circle(139, 211, 80);

    float delta;

    SkeletonRenderer renderer;
    Skeleton victorySkel;
    AnimationState victoryState;

    TEMPLATE(RenderGame game){
        this.game = game;
        batch = game.batch;
        assets = game.assets;

        renderer = new SkeletonRenderer();

        // The record lives under "block_record" in preferences, and `dispose` writes it back under
        // the same key.
        record = game.prefs.getInteger("block_record");

        victorySkel = new Skeleton(assets.portVictData);
        victorySkel.setX(240);
        victorySkel.setY(400);

        victoryState = new AnimationState(new AnimationStateData(assets.portVictData));
    }

    /**
     * Shows the instructions overlay fading in from transparent before play.
     */
    public void reset(){
        newGame(true, false);
        alpha[ALPHA_INSTR] = 0;
        targetAlpha[ALPHA_INSTR] = 1;
    }

    /**
     * Only resets the score and overlay flags; there is no board state to rebuild.
     */
    public void newGame(boolean instructions, boolean gameOver){
        this.instructions = instructions;
        this.gameOver = gameOver;

        score = 0;
    }

    /**
     * Saves the record, clears `active`, releases the bucket assets through `loadBucket(false)`
     * and returns to `miniGames`.
     */
    public void dispose(){
        game.prefs.putInteger("block_record", record);
        active = false;
        assets.loadBucket(false);
        game.miniGames.disposeMiniGame();
    }

    public void update(float delta){
        this.delta = delta;
        // Maps screen coordinates to the 480×800 virtual space with y flipped upward, matching the
        // circle button positions.
        float x = (float) Gdx.input.getX() * 480 / Gdx.graphics.getWidth();
        float y = (float) (Gdx.graphics.getHeight() - Gdx.input.getY()) * 800
                / Gdx.graphics.getHeight();

        boolean justTouched = Gdx.input.justTouched();

        // Back is honoured only while `game.delay` is below zero, and then the delay is set to .2.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK) && game.delay < 0) {
            dispose();
            game.delay = .2f;
            return;
        }
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            if (Gdx.input.justTouched()) {
                System.out.println("x: " + x + " y: " + y);
            }
        }

        setAlpha();

        // CLEARS THE SCREEN WITH LIGHT BLUE
        Gdx.gl20.glClearColor(0.69803923f, 0.8784314f, 0.92156863f, 1.0f);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();

        // `drawGame` leaves the batch open only when an overlay will be drawn after it.
        drawGame();

        if(instructions){
            batch.setColor(1, 1, 1, alpha[ALPHA_INSTR]);
            batch.draw(assets.blackR, 0, 0, 480, 800);
            batch.draw(assets.instructionsR, 34, 152, assets.w(assets.instructionsR), assets.h(assets.instructionsR));

            // Requires the overlay to be above .9 opacity so taps during the fade-in do nothing.
            if(justTouched && alpha[ALPHA_INSTR] > .9f){
                if(playCircle.contains(x,y))
                    targetAlpha[ALPHA_INSTR] = 0;

                if(exitCircle.contains(x,y)) {
                    dispose();
                    assets.loadInstructions(-1);
                }
            }
            batch.setColor(1,1,1,1);

            batch.end();
            return;
        }

        if(gameOver){
            batch.setColor(1, 1, 1, alpha[ALPHA_OVER]);
            batch.draw(assets.blackR, 0, 0, 480, 800);

            //spine
            victoryState.update(.6f * delta);
            victoryState.apply(victorySkel);
            victorySkel.updateWorldTransform();
            victorySkel.getColor().set(1,1,1,alpha[ALPHA_OVER]);
            renderer.draw(batch, victorySkel);

            assets.font.setColor(1,1,1,alpha[ALPHA_OVER]);
            assets.font.setScale(1.3f);
            assets.font.drawWrapped(batch, Integer.toString(score), 0, 388, 405, BitmapFont.HAlignment.CENTER);
            assets.font.setColor(1,1,1,1);

            // Raises the in-memory record while game over shows; it is persisted only when
            // `dispose` runs.
            if(score > record)
                record = score;

            if(justTouched && alpha[ALPHA_OVER] > .9f){
                if(playCircle.contains(x,y)){
                    // Passing true keeps the overlay drawing while it fades to zero, and
                    // `setAlpha` then clears `gameOver`.
                    newGame(false, true); //from gameover to newGame
                    targetAlpha[ALPHA_OVER] = 0;
                }

                if(exitCircle.contains(x,y))
                    dispose();
            }
            batch.setColor(1,1,1,1);

            batch.end();

            return;
        }
    }

    /**
     * Adds points, raises the fun bar by .1 and grants coins equal to the points.
     */
    void addScore(int score){
        this.score += score;

        game.bars.modifyFun(.1f);
        game.addCoins(score);
    }

    public void drawGame(){
        batch.disableBlending();
        batch.draw(assets.bucketBk, 0, 0, assets.w(assets.bucketBk),
                assets.h(assets.bucketBk));

        batch.enableBlending();

        // The batch is ended and restarted because `begin` applies the projection matrix. Editing
        // the matrix in place would otherwise leave the header drawn with the old projection.
        batch.end();
        batch.getProjectionMatrix().setToOrtho2D(0,0,480,800);
        batch.begin();

        batch.draw(assets.recordR, 12, 3, assets.w(assets.recordR), assets.h(assets.recordR));
        batch.draw(assets.scoreR, 346, 3, assets.w(assets.scoreR), assets.h(assets.scoreR));

        assets.font.setScale(.8f);
        // Record and score are centred in fixed-width boxes at the bottom edge, to the left and
        // right.
        assets.font.drawWrapped(batch, Integer.toString(record), 0, 40+8, 147, BitmapFont.HAlignment.CENTER);
        assets.font.drawWrapped(batch, Integer.toString(score), 305, 40+8, 200, BitmapFont.HAlignment.CENTER);

        // The batch ends here only in play state; overlay states end it in `update`.
        if(!instructions && !gameOver) batch.end();
    }

    /**
     * Enters game over: plays the victory sound if sound is on, loops "Rain" from the setup pose
     * and fades the overlay in from zero.
     */
    private void loadGameOver(){
        if(game.soundOn) assets.victoryS.play();

        gameOver = true;
        victoryState.setAnimation(0, "Rain", true);
        victorySkel.setSlotsToSetupPose();
        alpha[ALPHA_OVER] = 0;
        targetAlpha[ALPHA_OVER] = 1;
    }

    /**
     * At speed 1 the instructions take 1 s to fade fully and at speed 2 the game-over overlay
     * takes 0.5 s. Reaching a lower target clears that overlay's flag.
     */
    public void setAlpha(){
        for(int i = 0; i < ALPHA_SPEED.length; i++) {
            if (targetAlpha[i] < alpha[i]) {
                alpha[i] -= delta * ALPHA_SPEED[i];

                if (alpha[i] <= targetAlpha[i]) {
                    alpha[i] = targetAlpha[i];

                    if(i == ALPHA_INSTR){
                        assets.loadInstructions(-1);
                        instructions = false;
                    }
                    else if(i == ALPHA_OVER){
                        gameOver = false;
                    }
                }
            } else if (targetAlpha[i] > alpha[i]) {
                alpha[i] += delta * ALPHA_SPEED[i];
                if (alpha[i] >= targetAlpha[i])
                    alpha[i] = targetAlpha[i];
            }
        }
    }
}

/*
 * Runs a timed puzzle in which the player taps tiles on a 4 by 6 grid to rotate them until every
 * tile with a required rotation matches its map. newGame picks one of four fixed maps, copies the
 * tile types and scrambles the rotations. Each frame, update draws the board and then shows the
 * instructions overlay or the game-over overlay, or else takes taps and counts down 30 seconds. A
 * solve adds 150 points and ends the round. Both overlays fade through setAlpha, which clears
 * their state flags once a fade-out finishes, and dispose saves the record and hands control back
 * to MiniGames.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Random;

public class Pipes {

    //-------------------------------------- Alpha fading ----------------------------------------------------
    protected static final int ALPHA_INSTR = 0;
    /**
     * Indices into alpha, targetAlpha and ALPHA_SPEED. Speeds are in alpha units per second, so
     * the instructions take one second to fade fully and the game-over overlay half a second.
     */
    protected static final int ALPHA_OVER = 1;
    protected static final float ALPHA_SPEED [] = {1f, 2f};

    // Pipe type per tile (-1 marks the unused corner tiles)
    protected static int map0Type[] = {-1, 1, 1, 0, 1, 0, 0, 1, 0, 1, 0, 1, 1, 1, 0, 0, 0, 1, 0, 1, 1, 1, 0, -1};
    /**
     * Each map holds 24 tiles in row-major order from the top left, four per row. Type 0 tiles
     * cycle through four rotations and type 1 tiles through two.
     */
    protected static int map1Type[] = {-1, 0, 1, 1, 1, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 0, 1, 0, 0, 0, 1, 0, -1};
    protected static int map2Type[] = {-1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, -1};
    protected static int map3Type[] = {-1, 1, 1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 1, 0, -1};

    // Required rotation per tile to solve the puzzle (-1 means any rotation)
    protected static int map0Rotation[] = {-1, 1, 1, 1, -1, -1, -1, 0, 0, 1, 1, 0, 0, -1, 3, 2, 3, 1, 1, -1, -1, -1, 3, -1};
    /**
     * Rotation values count quarter turns clockwise, matching the -90 degrees per step used in
     * drawGame. victorious checks only tiles whose value is 0 or more.
     */
    protected static int map1Rotation[] = {-1, 1, -1, -1, -1, 3, 1, -1, -1, -1, 3, 1, -1, -1, -1, 0, -1, -1, 0, 2, -1, -1, 3, -1};
    protected static int map2Rotation[] = {-1, 1, -1, -1, -1, 3, 1, 1, 0, 1, 1, 2, 3, 1, 1, 1, 0, 1, 1, 2, 3, 1, 1, -1};
    protected static int map3Rotation[] = {-1, 1, 1, 1, -1, -1, -1, 0, -1, 0, 1, 2, 0, 2, -1, -1, 3, 1, 1, -1, -1, -1, 3, -1};


    //----------------------------------------Variables--------------------------------------------------------
    public boolean active;
    /**
     * time_remaining counts down in seconds while playing, and the round ends once it reaches zero
     * or below.
     */
    float delta, time_remaining;
    private boolean gameOver, instructions;
    private int currentMap;
    /**
     * The current board, indexed like the map arrays; slots 0 and 23 are never set or drawn.
     */
    int[] pipeRotation = new int[24];
    int[] pipeType = new int[24];
    Random gen = new Random();
    /**
     * Current and target opacity for the two overlays; setAlpha moves each current value toward
     * its target every frame.
     */
    private float[] alpha = {1, 0};
    private float targetAlpha[] = {1, 0};
    private int score, record;
    /**
     * Both overlays share these play and exit touch circles, given in virtual 480x800 coordinates.
     */
    Circle playCircle = new Circle(328, 211, 80);
    Circle exitCircle = new Circle(139, 211, 80);

    //----------------------------------------Create Different Puzzles---------------------------------------------------------
    int[][] mapType = {map0Type, map1Type, map2Type, map3Type};
    /**
     * Parallel tables from which currentMap picks one row each, so a type map and its rotation map
     * must stay aligned tile for tile.
     */
    int[][] mapRotation = {map0Rotation, map1Rotation, map2Rotation, map3Rotation};

    //--------------------------------------------- Quick reference ---------------------------------------------
    RenderGame renderGame;
    SpriteBatch batch;
    AssetLoader assets;
    SkeletonRenderer renderer;
    Skeleton victorySkel;
    AnimationState victoryState;



    //---------------------------------------Initialize & Reset-----------------------------------------------------
    Pipes(RenderGame renderGame){

        this. renderGame = renderGame;
        batch = renderGame.batch;
        assets = renderGame.assets;

        renderer = new SkeletonRenderer();

        // The best score persists under pipe_record and is written back in dispose.
        record = renderGame.prefs.getInteger("pipe_record");

        // The victory skeleton is placed at the screen centre once here; loadGameOver restarts its
        // animation each round.
        victorySkel = new Skeleton(assets.portVictData);
        victorySkel.setX(240);
        victorySkel.setY(400);

        victoryState = new AnimationState(new AnimationStateData(assets.portVictData));

    }

    public void reset(){
        newGame(true, false);

        // The game starts with the instructions overlay fading in from fully transparent.
        alpha[ALPHA_INSTR] = 0;
        targetAlpha[ALPHA_INSTR] = 1;

    }

    public void newGame(boolean _instructions, boolean _gameOver){

        instructions = _instructions;
        gameOver = _gameOver;

        score = 0;
        time_remaining = 30;
        // Picks one of the four maps at random, so the same puzzle can repeat between rounds.
        currentMap = gen.nextInt(mapType.length);

        // Only tiles 1 to 22 are filled. Each starts at a random valid rotation for its type: 0 to
        // 3 for type 0, and 0 or 1 for type 1.
        for (int i = 1; i < 23; i++){

            pipeType[i] = mapType[currentMap][i];
            if (pipeType[i] == 0){
                pipeRotation[i] = gen.nextInt(4);
            } else {
                pipeRotation[i] = gen.nextInt(2);
            }
        }
    }

    /**
     * Saves the record, unloads the pipe assets and lets MiniGames restore the menu. Clearing
     * active stops updateMiniGames from calling this game again.
     */
    public void dispose(){
        renderGame.prefs.putInteger("pipe_record", record);
        active = false;
        assets.loadPipe(false);
        renderGame.miniGames.disposeMiniGame();

    }


    //---------------------------------------Update Method-------------------------------------------------------------
    public void update(float dt){

        delta = dt;

        // Converts the touch point to the 480x800 virtual screen with Y flipped to a bottom-left
        // origin, as in MiniGames.update.
        float x = Gdx.input.getX() * 480f / Gdx.graphics.getWidth();
        float y = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 800f / Gdx.graphics.getHeight();
        boolean justTouched = Gdx.input.justTouched();

        // Back only acts while the shared delay is below zero. The .2 second value set afterwards
        // replaces the one second that disposeMiniGame has just set.
        if((Gdx.input.isKeyPressed(Input.Keys.BACK)) && renderGame.delay < 0){
            dispose();
            renderGame.delay = .2f;

        } else {

            if ((Gdx.app.getType() == Application.ApplicationType.Desktop) && justTouched) {
                System.out.println("x: " + x + " y: " + y);
            }

            // Fades advance before drawing, so a fade-out that finishes switches state for this
            // same frame.
            setAlpha();

            Gdx.gl.glClearColor(178f / 255f, 224f / 255f, 235f / 255f, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            // The batch begins here. It is ended inside drawGame during play, or at the end of an
            // overlay branch, so the overlays draw on top of the board in the same batch.
            batch.begin();
            drawGame();

            //----------------------------INSTRUCTIONS--------------------------------------
            if (instructions) {

                batch.setColor(1, 1, 1, alpha[ALPHA_INSTR]);
                batch.draw(assets.blackR, 0, 0, 480, 800);
                batch.draw(assets.instructionsR, 34, 152, assets.w(assets.instructionsR), assets.h(assets.instructionsR));

                // Taps are ignored until the overlay is over 90% opaque, which blocks input while
                // it is still fading.
                if (justTouched && alpha[ALPHA_INSTR] > .9f) {

                    if (playCircle.contains(x, y)) {
                        // Pressing play only sets the fade target; setAlpha clears instructions
                        // and unloads the image once the opacity reaches zero.
                        targetAlpha[ALPHA_INSTR] = 0;
                    }
                    if (exitCircle.contains(x, y)) {
                        dispose();
                        assets.loadInstructions(-1);
                    }
                }
                batch.setColor(1, 1, 1, 1);

                batch.end();

            } else if (gameOver){

                batch.setColor(1, 1, 1, alpha[ALPHA_OVER]);
                batch.draw(assets.blackR, 0, 0, 480, 800);

                // The victory animation runs at 60% of real time.
                victoryState.update(.6f * delta);
                victoryState.apply(victorySkel);
                victorySkel.updateWorldTransform();
                victorySkel.getColor().set(1, 1, 1, alpha[ALPHA_OVER]);
                renderer.draw(batch, victorySkel);
                assets.font.setColor(1, 1, 1, alpha[ALPHA_OVER]);
                assets.font.setScale(1.3f);
                assets.font.drawWrapped(batch, Integer.toString(score), 0, 388, 405, BitmapFont.HAlignment.CENTER);
                assets.font.setColor(1, 1, 1, 1);

                // The record updates while this overlay shows, so the HUD drawn by drawGame shows
                // the new best from the next frame on.
                if (score > record){
                    record = score;
                }

                if (justTouched && alpha[ALPHA_OVER] > .9f) {

                    if (playCircle.contains(x, y)) {
                        // Passing true for gameOver keeps this overlay drawn over the fresh board
                        // while it fades out; setAlpha clears gameOver at zero opacity.
                        newGame(false, true);
                        targetAlpha[ALPHA_OVER] = 0;
                    }
                    if (exitCircle.contains(x, y)) {
                        dispose();
                    }
                }
                batch.setColor(1, 1, 1, 1);
                batch.end();

            } else {

                time_remaining -= delta;
                if (time_remaining <= 0 ){
                    loadGameOver();
                }

                // Taps at y = 720 or above fall on the HUD strip and are ignored.
                if (justTouched && y < 720){
                    int tX = MathUtils.floor(x / 120);
                    // Rows count down from the top, so floor(y / 120) is 5 in the top row and tY
                    // is 0 there. Example: a tap at (250, 650) gives tX = 2, tY = 0 and tile = 2.
                    int tY = 5 - (MathUtils.floor(y / 120));
                    int tile = tX + (tY) * 4;

                    // Corner tiles 0 and 23 hold no pipe and cannot be rotated.
                    if (tile > 0 && tile < 23){
                        pipeRotation[tile]++;

                        // The rotation wraps after four states for type 0 tiles and after two for
                        // type 1 tiles.
                        if (pipeType[tile] == 0 && pipeRotation[tile] > 3){
                            pipeRotation[tile] = 0;
                        }

                        if (pipeType[tile] == 1 && pipeRotation[tile] > 1){
                            pipeRotation[tile] = 0;
                        }


                        // The board is checked after every tap, so solving it ends the round with
                        // 150 points even with time left.
                        if (victorious()){
                            addScore(150);
                            loadGameOver();
                        }


                    }



                }


            } // end else not instructions

        }// else delay
    }


    /**
     * The parameter shadows the field. The same amount is credited as coins, and
     * renderGame.bars.modifyFun gets .5 on each call.
     */
    void addScore(int score){
        this.score += score;
        renderGame.bars.modifyFun(.5f);
        renderGame.addCoins(score);
    }

    boolean victorious(){
        for (int i = 1; i < 23; i++){
            // A tile marked -1 accepts any rotation; one mismatching checked tile is enough to
            // return false.
            if (mapRotation[currentMap][i] > -1  && mapRotation[currentMap][i] != pipeRotation[i] ){
                return false;
            }
        }

        return true;
    }



    public void drawGame(){
        //------------------------------------------DRAW GAME-------------------------------------------------------------------
        batch.disableBlending();
        // The background covers the screen, so it draws with blending off.
        batch.draw(assets.pipeBk, 0, 0, assets.w(assets.pipeBk), assets.h(assets.pipeBk));
        batch.enableBlending();

        int indx = 0;
        for (int i = 0; i < 6; i++){
            for (int j = 0; j < 4; j++){

                if (indx > 0 && indx < 23){
                    // Each tile is 120 by 120, and row i sits at y = 600 - 120i, so row 0 is at
                    // the top. Rotating about the centre (60, 60) by -90 degrees per step turns
                    // the tile clockwise.
                    batch.draw(assets.pipeR[pipeType[indx]], j * 120 + 0, 600 - i * 120, 60, 60, 120, 120, 1, 1, pipeRotation[indx] * -90);  // Draw from up left corner
                }

                indx++;
            }
        }
        batch.draw(assets.recordR, 12, 738, assets.w(assets.recordR), assets.h(assets.recordR));
        batch.draw(assets.gameClockR, 346, 738, assets.w(assets.gameClockR), assets.h(assets.gameClockR));
        assets.font.setScale(.8f);
        assets.font.drawWrapped(batch, Integer.toString(record), 0, 783, 147, BitmapFont.HAlignment.CENTER);
        // Time is rounded up, so 0.2 seconds left still shows as 1.
        assets.font.drawWrapped(batch, Integer.toString(MathUtils.ceil(time_remaining)), 305, 783, 200, BitmapFont.HAlignment.CENTER);


        // During play the batch is closed here; while an overlay shows, update draws over the
        // board before ending the batch.
        if (!instructions && ! gameOver){ batch.end(); }

    }

    /**
     * Ends the round: plays the victory sound if sound is on, restarts the looping Rain animation
     * from its setup pose and fades the game-over overlay in from zero.
     */
    private void loadGameOver(){
        if (renderGame.soundOn){ assets.victoryS.play(); }
        gameOver = true;
        victoryState.setAnimation(0, "Rain", true);
        victorySkel.setSlotsToSetupPose();
        alpha[ALPHA_OVER] = 0;
        targetAlpha[ALPHA_OVER] = 1;
    }

    /**
     * Moves each alpha toward its target by speed times delta and clamps it at the target.
     * Example: instructions fading out from 1 with delta 0.016 drop to 0.984, and reach 0 after
     * about 63 frames.
     */
    public void setAlpha(){

        for (int i = 0; i < ALPHA_SPEED.length; i++){
            if (targetAlpha[i] < alpha[i]){
                alpha[i] -= delta * ALPHA_SPEED[i];

                if (alpha[i] <= targetAlpha[i]){
                    alpha[i] = targetAlpha[i];

                    // Need to set variables based on what just faded out
                    if (i == ALPHA_INSTR){
                        // Reaching a lower target ends that overlay: the instructions flag drops
                        // and its image is unloaded, or gameOver is cleared.
                        assets.loadInstructions(-1);
                        instructions = false;
                    } else if (i == ALPHA_OVER){
                        gameOver = false;
                    }
                }

            } else if (targetAlpha[i] > alpha[i]){
                // Fading in only clamps at the target and changes no state.
                alpha[i] += delta * ALPHA_SPEED[i];
                if (alpha[i] >= targetAlpha[i]){
                    alpha[i] = targetAlpha[i];
                }
            }
        }

    }

}

/*
 * Runs a timed tap-the-matching-candy minigame on a 480×800 virtual screen. `newBoard` fills a
 * 3-wide grid of 3 to 5 rows with random candy indices, and exactly `correctAmount` of them are
 * the target candy. `update` is called each frame: it fades the overlays via `setAlpha`, draws the
 * board with `drawGame`, then handles one of three states. The states are the instructions
 * overlay, the game-over overlay with a looping Spine animation, or live play where a countdown
 * runs and taps are mapped to grid cells. The record is read from preferences in the constructor
 * and written back only in `dispose`.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Random;

public class Symbol {
    RenderGame game;
    SpriteBatch batch;
    AssetLoader assets;

    public boolean active;
    /**
     * Candy index per cell in row-major order, holding `endY*3` entries; `marked` is the parallel
     * tapped flag, sized 15 for the largest board of 5 rows × 3 columns.
     */
    Array<Integer> grid = new Array<Integer>();
    boolean[] marked = new boolean[15];
    private boolean instructions, gameOver;

    /**
     * `endY` is the current number of board rows, from 3 to 5.
     */
    private int score, endY, record;
    /**
     * `correctCandy` is the target candy index, `correctAmount` is how many copies of it are on
     * the board, and `correct` counts how many have been tapped so far.
     */
    private int correctCandy, correct, correctAmount;
    float yOffset;

    Random gen = new Random();

    /**
     * Current and target opacity for the two overlays, indexed by `ALPHA_INSTR` and `ALPHA_OVER`;
     * `setAlpha` moves each `alpha` toward its target every frame.
     */
    private float[] alpha = {1,0};
    private float[] targetAlpha = {1,0};
    protected static final int ALPHA_INSTR = 0, ALPHA_OVER = 1;
    /**
     * Fade rates in alpha units per second, so a full instructions fade takes 1 s and a full
     * game-over fade takes 0.5 s.
     */
    protected static final float ALPHA_SPEED[] = {1,2};

    //active gui button areas
    Circle playCircle = new Circle(328, 211, 80);
    Circle exitCircle = new Circle(139, 211, 80);

    float delta;

    /**
     * `time_remaining` counts down in seconds; `max_time` caps refills and is the denominator of
     * the time bar.
     */
    float time_remaining, max_time;

    SkeletonRenderer renderer;
    Skeleton victorySkel;
    AnimationState victoryState;

    Symbol(RenderGame game){
        this.game = game;
        batch = game.batch;
        assets = game.assets;

        renderer = new SkeletonRenderer();

        record = game.prefs.getInteger("symbol_record");

        // The skeleton is positioned at the centre of the 480×800 virtual screen.
        victorySkel = new Skeleton(assets.portVictData);
        victorySkel.setX(240);
        victorySkel.setY(400);

        victoryState = new AnimationState(new AnimationStateData(assets.portVictData));
    }

    /**
     * Starts a game behind the instructions overlay, which fades in from fully transparent.
     */
    public void reset(){
        newGame(true, false);
        alpha[ALPHA_INSTR] = 0;
        targetAlpha[ALPHA_INSTR] = 1;
    }

    public void newGame(boolean instructions, boolean gameOver){
        this.instructions = instructions;
        this.gameOver = gameOver;
        score = 0;

        newBoard(true);
    }

    void newBoard(boolean newGame){
        // Picks 3, 4 or 5 rows; `yOffset` then shifts smaller boards down so they sit lower on
        // screen.
        endY = gen.nextInt(3)+3;

        //always y = 3 or 4 or 5 blocks
        switch (endY){
            case 3:
                yOffset = -110;
                break;
            case 4:
                yOffset = -70;
                break;
            case 5:
                yOffset = 0;
                break;
        }

        // A fresh game sets the full 2.5 s. A cleared board adds 0.3 s per row, capped at
        // `max_time`; for example, 1.0 s left with `endY`=4 becomes 2.2 s.
        if(newGame){
            time_remaining = 2.5f;
            max_time = time_remaining;
        }
        else{
            time_remaining+= endY*.3f;
            if(time_remaining > max_time)
                time_remaining = max_time;
        }

        for(int i =0; i < 15;i++)
            marked[i] = false;

        correct = 0;
        grid.clear();

        //ensure at least two
        correctCandy = gen.nextInt(14);
        correctAmount = gen.nextInt(3)+2;

        for(int i =0; i < correctAmount;i++)
            grid.add(correctCandy);

        for(int i =0; i < endY*3-correctAmount;i++){
            int c = gen.nextInt(14);
            while(c == correctCandy)
                c = gen.nextInt(14);

            grid.add(c);
        }

        // Shuffling spreads the leading target copies across the cells.
        grid.shuffle();
    }

    /**
     * Persists the record, clears `active`, releases this game's assets and hands control back to
     * `miniGames`.
     */
    public void dispose(){
        game.prefs.putInteger("symbol_record", record);
        active = false;
        assets.loadSymbol(false);
        game.miniGames.disposeMiniGame();
    }

    public void update(float delta){
        this.delta = delta;
        // Converts screen pixels to the 480×800 virtual space and flips y, because input y grows
        // downward while drawing y grows upward.
        float x = (float) Gdx.input.getX() * 480 / Gdx.graphics.getWidth();
        float y = (float) (Gdx.graphics.getHeight() - Gdx.input.getY()) * 800
                / Gdx.graphics.getHeight();

        boolean justTouched = Gdx.input.justTouched();

        // Back exits only while `game.delay` is negative; setting it to .2 makes the shared delay
        // fall below zero again before another back press counts.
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

        // Fades advance before drawing so this frame uses the updated opacity.
        setAlpha();

        // CLEARS THE SCREEN WITH LIGHT BLUE
        Gdx.gl20.glClearColor(0.69803923f, 0.8784314f, 0.92156863f, 1.0f);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();

        // The board is drawn every frame, so it shows beneath either overlay.
        drawGame();

        if(instructions){
            batch.setColor(1, 1, 1, alpha[ALPHA_INSTR]);
            batch.draw(assets.blackR, 0, 0, 480, 800);
            batch.draw(assets.instructionsR, 34, 152, assets.w(assets.instructionsR), assets.h(assets.instructionsR));

            // Taps are ignored until the overlay is almost fully opaque, which blocks taps during
            // the fade-in.
            if(justTouched && alpha[ALPHA_INSTR] > .9f){
                // Fading the instructions to 0 makes `setAlpha` clear `instructions` when the fade
                // finishes, which starts play.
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

            // The record is raised while the game-over screen shows, but it reaches preferences
            // only through `dispose`.
            if(score > record)
                record = score;

            if(justTouched && alpha[ALPHA_OVER] > .9f){
                if(playCircle.contains(x,y)){
                    // `gameOver` stays true so the overlay keeps drawing while it fades out over a
                    // fresh board; `setAlpha` clears it at zero.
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

        // Play time drains by frame delta; at zero the game-over overlay takes over from the next
        // frame.
        time_remaining -= delta;
        if(time_remaining <= 0)
            loadGameOver();

        if(justTouched){
            // Maps a tap to a cell with columns 160 px wide and rows 115 px tall. For example,
            // with `endY`=5 (`yOffset` 0), x=200, y=700 gives `tileX`=1 and
            // `tileY`=4-floor(548/115)=0, so `tile` is 1.
            int tileX = MathUtils.floor((x /160f));
            int tileY = 4 - MathUtils.floor(((y - 152 - yOffset)/115f));
            int tile = tileX + tileY*3;

            // Rejects taps that map outside the current board, including negative indices from
            // taps below it.
            if (tile >= 0 && tile < endY*3){
                //correctly
                if(grid.get(tile) == correctCandy && !marked[tile]) {
                    addScore(3);
                    marked[tile] = true;
                    correct++;

                    // Finding every copy generates a new board and refills time.
                    if(correct >= correctAmount)
                        newBoard(false);
                }
            }
        }
    }

    /**
     * Each hit adds to the score, raises the fun bar by .05 and awards coins equal to the points.
     */
    void addScore(int score){
        this.score += score;

        game.bars.modifyFun(.05f);
        game.addCoins(score);
    }

    public void drawGame(){
        batch.disableBlending();
        batch.draw(assets.symbolBk, 0, 0, assets.w(assets.symbolBk),
                assets.h(assets.symbolBk));

        batch.enableBlending();

        int indx = 0;

        // Rows are drawn from the top down at 115 px steps starting at y=620. A tapped cell swaps
        // the brown tile for the blue one.
        for(int i = 0; i < endY; i++)
            for(int j = 0; j < 3; j++){
                if(!marked[indx])
                    batch.draw(assets.symbolBrownR, j*160+25, 620 -i*115 + yOffset, assets.w(assets.symbolBrownR), assets.h(assets.symbolBrownR));
                else
                    batch.draw(assets.symbolBlueR, j*160+25, 620 -i*115 + yOffset, assets.w(assets.symbolBlueR), assets.h(assets.symbolBlueR));

                //add candy
                TextureRegion t = assets.symbolCandyR[grid.get(indx)];
                // Centres the candy on its tile by subtracting half of the candy's own size from
                // the tile centre.
                batch.draw(t, j*160+77-(assets.w(t)/2f), 671 -i*115-(assets.h(t)/2f)+yOffset, assets.w(t), assets.h(t));
                indx++;
            }

        // The bottom strip shows one target candy per copy to find. The starting x shifts left as
        // the count grows so that the row stays roughly centred.
        for(int i =0; i < correctAmount; i++){
            TextureRegion t = assets.symbolCandyR[correctCandy];

            switch (correctAmount){
                case 2:
                    batch.draw(assets.symbolBlueR, i*120+126, 20, assets.w(assets.symbolBlueR), assets.h(assets.symbolBlueR));
                    batch.draw(t, i*120+175-(assets.w(t)/2f), 70-(assets.h(t)/2f), assets.w(t), assets.h(t));
                    break;
                case 3:
                    batch.draw(assets.symbolBlueR, i*120+68, 20, assets.w(assets.symbolBlueR), assets.h(assets.symbolBlueR));
                    batch.draw(t, i*120+119-(assets.w(t)/2f), 70-(assets.h(t)/2f), assets.w(t), assets.h(t));
                    break;
                case 4:
                    batch.draw(assets.symbolBlueR, i*120+8, 20, assets.w(assets.symbolBlueR), assets.h(assets.symbolBlueR));
                    batch.draw(t, i*120+59-(assets.w(t)/2f), 70-(assets.h(t)/2f), assets.w(t), assets.h(t));
                    break;
            }
        }

        batch.draw(assets.recordR, 12, 740, assets.w(assets.recordR), assets.h(assets.recordR));
        batch.draw(assets.scoreR, 346, 740, assets.w(assets.scoreR), assets.h(assets.scoreR));

        assets.font.setScale(.8f);
        assets.font.drawWrapped(batch, Integer.toString(record), 0, 785, 147, BitmapFont.HAlignment.CENTER);
        assets.font.drawWrapped(batch, Integer.toString(score), 305, 785, 200, BitmapFont.HAlignment.CENTER);

        batch.draw(assets.symbolBarBkR, 152, 744, assets.w(assets.symbolBarBkR), assets.h(assets.symbolBarBkR));
        // Bar width scales with the remaining fraction; for example, 1.25 s of 2.5 s draws half
        // the bar.
        batch.draw(assets.symbolBarR, 166, 756, (time_remaining/max_time) * assets.w(assets.symbolBarR)
                , assets.h(assets.symbolBarR));

        // In play state the batch ends here. With an overlay active, `update` keeps the batch open
        // to draw the overlay and ends it itself.
        if(!instructions && !gameOver) batch.end();
    }

    /**
     * Switches to the game-over overlay, restarting the looping "Rain" animation from the setup
     * pose with the overlay faded in from zero.
     */
    private void loadGameOver(){
        if(game.soundOn) assets.victoryS.play();

        gameOver = true;
        victoryState.setAnimation(0, "Rain", true);
        victorySkel.setSlotsToSetupPose();
        alpha[ALPHA_OVER] = 0;
        targetAlpha[ALPHA_OVER] = 1;
    }

    public void setAlpha(){
        for(int i = 0; i < ALPHA_SPEED.length; i++) {
            if (targetAlpha[i] < alpha[i]) {
                alpha[i] -= delta * ALPHA_SPEED[i];

                // A fade reaching its lower target turns its overlay off. Instructions also
                // release their assets through `loadInstructions(-1)`.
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

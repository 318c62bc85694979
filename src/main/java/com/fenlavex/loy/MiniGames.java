/*
 * Runs the mini-game selection screen and hands each frame to whichever mini-game is playing.
 * update maps the touch point into a 480x800 virtual space. It then either forwards the frame to
 * the first active game through updateMiniGames, or hit-tests the menu's exit circle, six icon
 * slots and two page arrows and draws the menu. loadGame turns a slot and the current page into a
 * game index, loads that game's assets and music, resets it and marks it active. A closing game
 * calls disposeMiniGame to return here, while leaveMiniGames closes the menu itself.
 * initiateMiniGames must run before any game is loaded or updated, because every game field starts
 * null.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;

public class MiniGames {

    //------------------------------------------ Unshared program components --------------------------------------
    ColorPop colorPop;
    Timber timber;
    BucketGame bucketGame;
    Symbol symbol;
    Pipes pipes;
    ColorSwap colorSwap;
    Platform platform;
    Umbrella umbrella;
    Swing swing;
    Jelly jelly;

    //------------------------------------------ Shared program components ---------------------------------------
    float x, y, delta;
    /**
     * inMiniGame routes update to the running game instead of the menu. active marks the menu
     * screen itself as open; loadMiniGames sets it and leaveMiniGames clears it. page is 0 or 1
     * and selects which six games the slots show.
     */
    boolean justTouched, inMiniGame, active;
    int page;
    /**
     * Hit boxes for the six icon slots in virtual 480x800 coordinates, in row-major order: rect0
     * and rect1 form the top row and rect4 and rect5 the bottom row, matching the icon positions
     * used in draw.
     */
    Rectangle rect0 = new Rectangle(58, 572, 150, 110);
    Rectangle rect1 = new Rectangle(260, 572, 150, 110);
    Rectangle rect2 = new Rectangle(58, 389, 150, 110);
    Rectangle rect3 = new Rectangle(260, 389, 150, 110);
    Rectangle rect4 = new Rectangle(58, 208, 150, 110);
    Rectangle rect5 = new Rectangle(260, 208, 150, 110);
    /**
     * Circular touch areas for the page arrows and the exit button, centred near where draw places
     * those images.
     */
    Circle nextPage = new Circle(307, 750, 45);
    Circle prevPage = new Circle(171, 750, 45);
    Circle exitCirc = new Circle(440, 760, 40);

    //--------------------- Quick reference ----------------------------------------
    RenderGame renderGame;
    AssetLoader assets;
    SpriteBatch batch;


    //-------------------------------------Methods-------------------------------------
    public MiniGames(RenderGame renderGame) {
        // Only the shared asset loader and sprite batch are cached here; the games themselves are
        // built later in initiateMiniGames.
        this.renderGame = renderGame;
        assets = renderGame.assets;
        batch = renderGame.batch;

    }

    /**
     * Every game is constructed with the shared RenderGame. Until this runs, updateMiniGames and
     * loadGame would dereference null fields.
     */
    void initiateMiniGames(){
        bucketGame = new BucketGame(renderGame);
        colorPop = new ColorPop(renderGame);
        swing = new Swing(renderGame);
        timber = new Timber(renderGame);
        platform = new Platform(renderGame);
        colorSwap = new ColorSwap(renderGame);
        pipes = new Pipes(renderGame);
        umbrella = new Umbrella(renderGame);
        jelly = new Jelly(renderGame);
        symbol = new Symbol(renderGame);
    }




    public void update(float dt){
        delta = dt;

        // Scales the raw touch point into the 480x800 virtual screen and flips Y, because input
        // has its origin at the top left and drawing at the bottom left. Example: on a 960x1600
        // window a touch at (480, 400) gives x = 480*480/960 = 240 and y = (1600-400)*800/1600 =
        // 600.
        x = Gdx.input.getX() * 480f / Gdx.graphics.getWidth();
        y = (Gdx.graphics.getHeight() - Gdx.input.getY() ) * 800f / Gdx.graphics.getHeight();
        justTouched = Gdx.input.justTouched();

        // While a game runs, the menu neither handles input nor draws; the game renders the whole
        // frame.
        if (inMiniGame){
            updateMiniGames();
        } else {

            // The back key only acts while renderGame.delay is below zero, and setting the delay
            // to half a second after leaving starts that cooldown again, so a held key does not
            // act on consecutive frames.
            if ((Gdx.input.isKeyPressed(Input.Keys.BACK)) && (renderGame.delay < 0)) {

                leaveMiniGames();
                renderGame.delay = .5f;

            } else {

                //For debugging
                if ((Gdx.app.getType() == Application.ApplicationType.Desktop) && justTouched) {
                    System.out.println("x: " + x + " y: " + y);
                }

                // The tests are exclusive and checked in order, so the exit circle wins over
                // anything it overlaps.
                if (justTouched) {
                    if(exitCirc.contains(x,y)){
                        leaveMiniGames();
                    }
                    else if (rect0.contains(x, y)) {
                        loadGame(0);
                    } else if (rect1.contains(x, y)) {
                        loadGame(1);
                    } else if (rect2.contains(x, y)) {
                        loadGame(2);
                    } else if (rect3.contains(x, y)) {
                        loadGame(3);
                    } else if (rect4.contains(x, y)) {
                        loadGame(4);
                    } else if (rect5.contains(x, y)) {
                        loadGame(5);
                    } else if (prevPage.contains(x,y)) {
                        // Paging wraps over the two pages: back from 0 goes to 1, and forward from
                        // 1 goes to 0.
                        page--;
                        if (page < 0){
                            page = 1;
                        }
                    } else if (nextPage.contains(x,y)) {
                        page++;
                        if (page > 1){
                            page = 0;
                        }
                    }
                }

                // The menu is redrawn on every frame it is shown, after input is handled, so a
                // page change appears at once.
                draw();

            } // End else

        }// End else
    }

    /**
     * Only the first active game in this fixed order gets the frame, and loadGame activates one
     * game per launch.
     */
    public void updateMiniGames(){
        if (bucketGame.active){
            bucketGame.update(delta);
        } else if (colorPop.active){
            colorPop.update(delta);
        } else if (swing.active){
            swing.update(delta);
        } else if (timber.active){
            timber.update(delta);
        } else if (platform.active){
            platform.update(delta);
        } else if (colorSwap.active){
            colorSwap.update(delta);
        } else if (pipes.active){
            pipes.update(delta);
        } else if (umbrella.active){
            umbrella.update(delta);
        } else if (jelly.active){
            jelly.update(delta);
        } else if (symbol.active){
            symbol.update(delta);
        }
    }



    /**
     * Maps a slot on the current page to a game index. Indices past the icon array are ignored, so
     * empty slots on the last page do nothing.
     */
    public void loadGame(int slot){

        // Each page holds six slots. Example: slot 3 on page 1 gives 3 + 1*6 = 9, the Symbol game.
        int ind = slot + page * 6;

        if (ind < assets.iconGameR.length){
            // Wall and floor are unloaded with -1 before the game's own assets load, and the index
            // also selects the instructions image the game shows first.
            assets.loadFloor(-1);
            assets.loadWall(-1);
            assets.loadInstructions(ind);

            inMiniGame = true;

            // Index to game: 0 bucket, 1 color swap, 2 platform, 3 timber, 4 swing, 5 color pop, 6
            // pipes, 7 umbrella, 8 jelly, 9 symbol. Several of these games share music tracks.
            if (ind == 0){
                assets.loadBucket(true);
                assets.loadMusic(Game.MUSIC_BUCKET);
                bucketGame.reset();
                bucketGame.active = true;
            } else if (ind == 1){

                assets.loadColorSwap(true);
                assets.loadMusic(Game.MUSIC_COLORSWAP);

                colorSwap.reset();
                colorSwap.active = true;
            }else if (ind == 2){

                // Only the platform game switches orientation here, passing false; disposeMiniGame
                // sets it back with true.
                renderGame.setOrientation(false);
                assets.loadPlatform(true);
                assets.loadMusic(Game.MUSIC_PLATFORM);
                platform.reset();
                platform.active = true;
            }else if (ind == 3){
                assets.loadTimber(true);
                assets.loadMusic(Game.MUSIC_TIMBER);
                timber.reset();
                timber.active = true;
            } else if (ind == 4){
                assets.loadSwing(true);
                assets.loadMusic(Game.MUSIC_COPTER);
                swing.reset();
                swing.active = true;
            } else if (ind == 5){
                assets.loadColorPop(true);
                assets.loadMusic(Game.MUSIC_COLORPOP);
                colorPop.reset();
                colorPop.active = true;
            } else if (ind == 6){
                assets.loadPipe(true);
                assets.loadMusic(Game.MUSIC_BIRDS);
                pipes.reset();
                pipes.active = true;
            } else if (ind == 7){
                assets.loadUmbrella(true);
                assets.loadMusic(Game.MUSIC_PLATFORM);
                umbrella.reset();
                umbrella.active = true;
            } else if (ind == 8){
                assets.loadJelly(true);
                assets.loadMusic(Game.MUSIC_BUCKET);
                jelly.reset();
                jelly.active = true;
            } else if (ind == 9){
                assets.loadSymbol(true);
                assets.loadMusic(Game.MUSIC_BIRDS);
                symbol.reset();
                symbol.active = true;
            }
        }
    }

    /**
     * Opens the menu: loads its assets, clears wall and floor, and sets renderGame.miniGame along
     * with active.
     */
    public void loadMiniGames(){
        assets.loadMiniGames(true);
        assets.loadWall(-1);
        assets.loadFloor(-1);
        renderGame.miniGame = true;
        active = true;

    }

    /**
     * A game calls this when it closes. It returns control to the menu with a one second delay and
     * resets the orientation, camera, projection, font colour and music that the game may have
     * changed.
     */
    public void disposeMiniGame(){
        renderGame.showInterstitial();
        inMiniGame = false;
        renderGame.delay = 1;
        renderGame.setOrientation(true);
        // Recentres the camera on the 480x800 virtual screen and pushes its matrix to the batch,
        // so the menu draws in place again.
        renderGame.cam.position.set(240, 400, 0);
        renderGame.cam.update();
        batch.setProjectionMatrix(renderGame.cam.combined);
        assets.font.setColor(1, 1, 1, 1);
        assets.loadMusic(Game.MUSIC_NORMAL);

    }

    /**
     * Closes the menu and restores the wall and floor for renderGame.currentFloor, which
     * loadMiniGames had cleared.
     */
    private void leaveMiniGames(){
        active = false;
        renderGame.miniGame = false;
        assets.loadMiniGames(false);
        assets.loadWall(renderGame.wall[renderGame.currentFloor]);
        assets.loadFloor(renderGame.floor[renderGame.currentFloor]);
        renderGame.showInterstitial();
    }

    public void draw(){

        batch.begin();
        // The background fills the screen, so blending is turned off for it and back on for the
        // icons drawn over it.
        batch.disableBlending();
        batch.draw(assets.miniGamesBk, 0, 0, 480, 800);
        batch.enableBlending();

        // Icons are laid out 3 rows by 2 columns, row-major from the top, at x = 60 or 260 and y =
        // 570, 390 or 210, lining up with rect0 to rect5. ind still advances past missing icons,
        // so the positions stay fixed.
        int ind = page * 6 + 0;

        for (int i = 0; i < 3; i++){
            for (int j = 0; j < 2; j++){

                if (ind < assets.iconGameR.length){
                    batch.draw(assets.iconGameR[ind], j * 200 + 60, 570 - (i * 180), assets.w(assets.iconGameR[ind]), assets.h(assets.iconGameR[ind]));
                }

                ind++;
            }
        }

        batch.draw(assets.exitButtonR,420, 740, assets.w(assets.exitButtonR), assets.h(assets.exitButtonR));

        // Arrows draw at 80% of their size, placed around x = 170 and x = 310 near the prevPage
        // and nextPage circles.
        float wScale = .8f;
        batch.draw(assets.arrow_leftR, 170 - assets.w(assets.arrow_leftR) * wScale / 2, 725, assets.w(assets.arrow_leftR) * wScale, assets.h(assets.arrow_leftR) * wScale);
        batch.draw(assets.arrow_rightR, 310 - assets.w(assets.arrow_leftR) * wScale / 2, 725, assets.w(assets.arrow_rightR) * wScale, assets.h(assets.arrow_rightR) * wScale);


        assets.font.setScale(1);
        // The page number is shown one-based and centred across the full 480 width.
        assets.font.drawWrapped(batch, Integer.toString(page + 1), 0, 775, 480, BitmapFont.HAlignment.CENTER);

        batch.end();
    }

}

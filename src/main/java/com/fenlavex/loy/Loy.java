/*
 * Draws and animates a virtual pet with a libGDX SpriteBatch, either as a Spine egg skeleton or as
 * a layered body with tail, ears, eyes, mouth, clothing and accessories. update(delta) should run
 * before draw() each frame: it stores the delta that the draw helpers also read, and advances the
 * chewing, jumping, shirt fade, sparkle, eye and crumb state. Several draw helpers also advance
 * their own timers (blinks, yawns, whistles, sleep Zs, hand pulse), so calling draw twice in a
 * frame speeds those up. Rendering switches between a reset camera for the eye layers and an age
 * zoom for the rest, and jumpY lifts the layers together.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

import java.util.Random;

public class Loy{

    RenderGame game;
    StatusBars bars;
    AssetLoader a;
    SpriteBatch batch;

    /**
     * Countdowns in seconds: the first yawn comes 5 s into low energy and the first whistle after
     * 7 s idle, then each resets to a random interval when it fires.
     */
    private float yawnT = 5, whistleT = 7;

    /**
     * shirtAlpha moves toward shirtTargetAlpha at 1 per second in updateShirtAlpha.
     */
    float shirtAlpha = 1f;
    float shirtTargetAlpha = 1f;

    /**
     * Blink countdown: closed lids show while it is at or below 0.22, so each blink lasts about
     * 0.22 s before the timer is reset to 2.2 to 6.2 s.
     */
    float lidT;

    boolean openMouth, jumping;
    Random gen = new Random();

    /**
     * The three Zs start 66.6 units apart from 500 with phases 120 degrees apart, so they rise
     * staggered and never bunch up.
     */
    private float[]sleepZY = {500f, 500f+66.6f*1f, 500f+66.6f*2f};
    private float[]sleepZDeg = {0f, 120f, 240f};

    /**
     * eye is the current left pupil centre; the right pupil is drawn 128 units further right.
     * eye_origin is the rest point and target_eye the point eye eases toward.
     */
    private Vector2 eye = new Vector2(176f, 370f); //Ey-Offset is 12, center point is +64
    private Vector2 eye_origin = new Vector2(eye.x, eye.y);
    private Vector2 target_eye = new Vector2(eye.x, eye.y);

    /**
     * eyeTouchedT counts seconds since the last touch and switches between following the pointer
     * and random glances at 3 s; eyeT and eyeCD time those glances.
     */
    private float eyeT, eyeCD, eyeTouchedT;

    /**
     * mouthY is the mouth's vertical scale while chewing, kept between 0.2 and 1; chewSpeed
     * multiplies a base rate of 3 units per second.
     */
    private float mouthY, chewSpeed;
    private int chewCounter, timesToChew;
    /**
     * jumpVel is in units per second; jumpGrav is subtracted per 60 Hz frame, scaled by delta.
     */
    private float jumpVel, jumpGrav;
    float jumpY;

    private float floatingDeg;
    private float handDeg, handScale;
    private float mouthDeg, yawnDeg;

    /**
     * True from the crack stage until the Spine "hatched" event arrives; meanwhile the egg is
     * drawn over the body.
     */
    private boolean hatching;
    boolean egg;
    Skeleton eggSkel;
    AnimationState eggState;

    boolean eating;

    private int hatchProgress;

    private float mouthYawn;//Up to 1 (full open)
    private boolean yawn;

    /**
     * While happiness is above 2.5 the wide smile shows only while this is below 3; it counts down
     * and resets to 12 to 20 s, so the big smile fills the last 3 s of each cycle.
     */
    private float superHappyT;

    /**
     * jumpY divided by the current age zoom, because eyes, pupils, lids and glasses are drawn
     * after resetCamera while the body is drawn under the age zoom.
     */
    private float eyesJumpY;

    /**
     * Keeps updateJumping running and blocks new taps for 0.7 s after a tap sound.
     */
    private float jumpSoundT;

    private int openMouthType;

    /**
     * The sparkle's position, alpha and scale; shineUp is the fade direction and timesToShine the
     * sparkles left.
     */
    private float shineX, shineY, shineA, shineScale;
    private boolean shineUp;
    private float timesToShine;

    /**
     * Delay until the next crumb pair, and crumbs still to spawn.
     */
    private float crumbleCD;
    private int crumblesToCreate;

    Array<Crumble> crumble = new Array<>();

    /**
     * Cached by update so draw helpers and Crumble use the same frame step.
     */
    private float delta;

    public Loy(RenderGame game){
        this.game = game;
        bars = game.bars;
        a = game.assets;
        batch = game.batch;
    }

    /**
     * Creates a fresh skeleton and animation state at 240,245 looping "egg_1"; drawEgg and hatch
     * dereference them, so this must run before either is used.
     */
    public void setEgg(){
        egg = true;
        eggSkel = new Skeleton(a.eggData);
        eggSkel.setX(240);
        eggSkel.setY(245);
        eggState = new AnimationState(new AnimationStateData(a.eggData));
        eggState.setAnimation(0, "egg_1", true);
    }

    /**
     * Layers are painted back to front, so order decides what covers what.
     */
    public void draw(){
        if(egg) {
            drawEgg();
        }else{

            drawTail(game.tail, game.tailColor);

            drawEarsBehind(game.ears, game.earsColor, game.age);

            drawLoy(game.body, game.age);

            // Eyes, pupils and lids use the reset camera with a per-age drop: -60 for baby, -16
            // for adult, -9 otherwise.
            game.resetCamera();
            float eyeOffset = -9;
            if(game.age == RenderGame.AGE_BABY)eyeOffset = -60;
            if(game.age == RenderGame.AGE_ADULT)eyeOffset = -16;
            drawEyes(eyeOffset, game.age);
            drawPupils(game.pupils, eyeOffset);
            drawEyeLids(game.body, bars.energy, eyeOffset);

            // Restores the age zoom for the mouth and the layers drawn over it.
            game.setAgeZoom(game.age);

            drawMouth(bars.energy, bars.hunger, bars.happiness, game.age);

            // After the crack stage the egg animation plays over the body until the hatched event.
            if(hatching)drawEgg();

            drawShirt(game.shirt);

            drawMustache(game.mustache, game.mustacheColor);

            drawEars(game.ears, game.earsColor, game.age);

            // Eyebrows share the glasses selection and colour and are drawn before the hat, so a
            // hat covers them, while glasses drawn after the hat sit on top.
            game.resetCamera();

            //Glasses
            drawEyebrows(game.glasses, game.glassesColor, eyeOffset);
            game.setAgeZoom(game.age);

            drawHat(game.hat, game.hatColor, game.age);

            game.resetCamera();
            drawGlasses(game.glasses, game.glassesColor, eyeOffset);
            game.setAgeZoom(game.age);

            if(timesToShine>0)drawShine();

            if(!game.lightOn)drawSleepZ();


            for(Crumble c : crumble){
                c.draw();
            }

        }

    }

    /**
     * Only ear id 13 is drawn behind the body, and never for a baby.
     */
    void drawEarsBehind(int ears, int earsColor,  int age){

        setColor(earsColor);
        if(age > RenderGame.AGE_BABY)ears(13, 66,352, ears);
    }

    /**
     * For a baby only ear id 0 is drawn, under a fixed zoom of 1.5, and ears() adds jumpY on top
     * of jumpY/2, so a 100-unit jump lifts it by 150.
     */
    void drawEars(int ears, int earsColor,  int age){

        setColor(earsColor);
        if(age == RenderGame.AGE_BABY) {
            game.cam.zoom = 1.5f;
            game.cam.update();
            batch.setProjectionMatrix(game.cam.combined);
            ears(0, 105, 333+jumpY/2f, ears);
            game.setAgeZoom(age);
        }

        else{

            ears(0, 105, 399, ears);
            ears(1, 154, 444, ears);
            ears(5, 222, 444, ears);
            ears(6, 137, 437, ears);
            ears(11, 74, 408, ears);

        }

    }

    /**
     * Draws the region only when id matches the selection; callers list each known id with its
     * position, so at most one call draws.
     */
    void ears(int id, float x, float y, int ears){
        if(id==ears){
            batch.draw(a.bodyPartR[id], x, y+jumpY, a.w(a.bodyPartR[id]), a.h(a.bodyPartR[id]));
        }
    }

    /**
     * Mustache ids 2, 3, 4, 8 and 14 share bodyPartR with ear ids 0, 1, 5, 6, 11, 13 and tail ids
     * 7, 9, 10, 12, so the three groups use distinct indices.
     */
    void drawMustache(int mustache, int mustacheColor){

        setColor(mustacheColor);

        mustache(2, 189, 316, mustache);
        mustache(3, 191, 288, mustache);
        mustache(4, 195, 321, mustache);
        mustache(8, 175, 258, mustache);
        mustache(14, 178, 228, mustache);

    }

    void mustache(int id, float x, float y, int mustache){
        if(id==mustache){
            batch.draw(a.bodyPartR[id], x, y+jumpY, a.w(a.bodyPartR[id]), a.h(a.bodyPartR[id]));
        }
    }

    void drawTail(int tail, int tailColor){
        setColor(tailColor);

        tail(7, 342, 280, tail);
        tail(9, 340, 280, tail);
        tail(10, 340, 280, tail);
        tail(12, 338, 280, tail);

    }

    void tail(int id, float x, float y, int tail){
        if(id == tail){
            batch.draw(a.bodyPartR[id], x, y+jumpY, a.w(a.bodyPartR[id]), a.h(a.bodyPartR[id]));
        }

    }

    /**
     * Each Z fades in over its first 20 units and out over its last 50: at y 675 alpha is
     * (700-675)/50 = 0.5. It then rises 40 units per second and sways 60 units sideways as its
     * angle turns 90 degrees per second.
     */
    private void drawSleepZ(){

        float sleepOffset = 0;
        // Baby Zs are drawn 120 units lower.
        if(game.age == RenderGame.AGE_BABY)sleepOffset = 120;

        for(int i = 0; i < sleepZY.length; i++){

            float al = 1;
            if(sleepZY[i] > 650)al = (700-sleepZY[i])/50f;
            if(sleepZY[i] < 520)al = (sleepZY[i]-500)/20f;
            batch.setColor(0.7f, 0.7f, 0.7f, al);
            sleepZY[i] += delta*40f;

            sleepZDeg[i] += delta*90;

            batch.draw(a.sleepyZR, 170 + MathUtils.sinDeg(sleepZDeg[i])*60,
                    sleepZY[i]-sleepOffset, a.w(a.sleepyZR), a.h(a.sleepyZR));
            // The wrap happens after drawing, so a Z can be drawn just past 700 once before
            // restarting at 500.
            if(sleepZY[i] > 700)sleepZY[i] = 500;
        }
    }

    /**
     * Each call advances one stage; calls 1 to 3 play the next crack animation and call 4 starts
     * the "crack" animation, so later calls only raise the counter.
     */
    public void hatch(){

        hatchProgress++;
        switch(hatchProgress){
            case 1:
                if(game.soundOn)a.hatchS.play();
                eggState.setAnimation(0, "egg_2", false);
                break;
            case 2:
                if(game.soundOn)a.hatchS.play();
                eggState.setAnimation(0, "egg_3", false);
                break;
            case 3:
                if(game.soundOn)a.hatchS.play();
                eggState.setAnimation(0, "egg_4", false);
                break;
            case 4:
                if(game.soundOn)a.hatchS.play();
                // Resets slot attachments so the crack animation starts from the setup pose rather
                // than the last egg stage.
                eggSkel.setSlotsToSetupPose();
                eggState.setAnimation(0, "crack", false);
                // Only the event callback matters: an event whose name contains "hatched" ends the
                // overlay and calls game.setName(true).
                eggState.addListener(new AnimationState.AnimationStateListener() {
                    @Override
                    public void start(int trackIndex) {

                    }

                    @Override
                    public void complete(int trackIndex, int loopCount) {

                    }

                    @Override
                    public void end(int trackIndex) {

                    }

                    @Override
                    public void event(int trackIndex, Event event) {
                        if(event.getData().getName().contains("hatched")){
                            hatching = false;
                            game.setName(true);
                            if(game.soundOn)  a.successS.play(0.4f);
                        }
                    }
                });
                // Switches draw to the body path; the hatching flag keeps the egg painted over it,
                // and drawEgg stops drawing the hand.
                egg = false;
                hatching = true;
                break;
        }


    }

    /**
     * Stores delta first because every helper below and the later draw calls read the field.
     */
    public void update(float delta){

        this.delta = delta;

        floatingDeg += 40*delta;

        updateMouth();

        updateShirtAlpha();

        moveEyes();

        // jumpSoundT only ticks down inside updateJumping, so this keeps it running after landing.
        if(jumping || jumpSoundT > 0)updateJumping();

        if(timesToShine > 0)updateShine();

        updateCrumbles();

    }

    /**
     * Walks backwards so removeIndex does not skip the next crumb; crumbs are dropped once below y
     * -50.
     */
    private void updateCrumbles(){
        for(int i = crumble.size-1; i >= 0; i--){
            Crumble c = crumble.get(i);
            c.update();

            if(c.pos.y < -50)crumble.removeIndex(i);
        }

        // With 12 queued, pairs spawn at about 0.2, 0.55, 0.9, 1.25, 1.6 and 1.95 s and the count
        // reaches 0.
        if(crumblesToCreate > 0){
            crumbleCD -= delta;
            if(crumbleCD < 0){
                crumble.add(new Crumble());
                crumble.add(new Crumble());
                crumbleCD = 0.35f;
                crumblesToCreate -= 2;
            }
        }
    }

    /**
     * Explicit Euler step. For jumpFloor, 900 units/s against 27 per frame (1620 units/s²) peaks
     * after about 0.56 s at about 250 units.
     */
    public void updateJumping(){

        jumpSoundT -= delta;

        jumpY += jumpVel*delta;
        eyesJumpY = jumpY/game.ageZoom[game.age];
        jumpVel -= jumpGrav*delta*60;
        // Landing clamps both offsets to 0 and ends the jump.
        if(jumpY < 0){eyesJumpY = 0; jumping = false; jumpY = 0;}

    }

    /**
     * Steps shirtAlpha by delta toward the target, clamping at 0 and 1; only a rise past 1 queues
     * 15 sparkles.
     */
    public void updateShirtAlpha(){

        if(shirtAlpha > shirtTargetAlpha){
            shirtAlpha -= delta*1f;
            if(shirtAlpha <= 0)shirtAlpha = 0;
        }
        else if(shirtAlpha < shirtTargetAlpha){
            shirtAlpha += delta*1f;
            if(shirtAlpha > 1) {
                shirtAlpha = 1;

                timesToShine = 15;

            }
        }
    }

    /**
     * Strong jump with one quick happy chew and the jump sound at half volume.
     */
    public void jumpFloor(){
        jumpVel = 900;
        jumpGrav = 27;
        jumping = true;
        openMouth(1, 0.2f, MOUTH_HAPPY);
        if(game.soundOn)a.roomJumpS.play(0.5f);
    }

    /**
     * Ignored while airborne or during the 0.7 s sound window. A 50% chance gives a small jump of
     * 160 to 390 units/s with gravity 11 (660 units/s²), peaking between about 19 and 115 units;
     * either way one of two sounds plays with two happy chews.
     */
    public void tapMoy(){

        if(!jumping && !(jumpSoundT > 0)){
            if(gen.nextFloat()<0.5f){
                jumpVel = gen.nextFloat()*230+160;
                jumping = true;
                jumpGrav = 11;
            }

            if(gen.nextInt(2) == 0){
                if(game.soundOn)a.happyS.play();
                openMouth(2, 1.0f, MOUTH_HAPPY);
                jumpSoundT = 0.7f;
            }
            else{
                if(game.soundOn)  a.yippieS.play();
                openMouth(2, 1.2f, MOUTH_HAPPY);
                jumpSoundT = 0.7f;
            }
        }

    }

    /**
     * Runs every frame and swings mouthY between 0.2 and 1 at 3*chewSpeed per second, counting
     * each end reached. eating clears only at the closed end: with times 2 and speed 1 it goes
     * close, open, close (count 3) in about 0.8 s.
     */
    public void updateMouth(){

        if(openMouth){
            mouthY += delta*3*chewSpeed;
            if(mouthY >= 1){
                mouthY = 1;
                openMouth = false;
                chewCounter++;
            }
        }else{
            mouthY -= delta*3*chewSpeed;
            if(mouthY <= 0.2f){
                mouthY = 0.2f;
                openMouth = true;
                chewCounter++;

                if(chewCounter >= timesToChew){
                    eating = false;
                }
            }
        }

    }

    /**
     * Advances the Spine state by delta, applies it and updates world transforms before rendering.
     * The hint hand pulses between scale 0.85 and 1.05, rotated -30 about its centre, only while
     * still an egg.
     */
    private void drawEgg(){
        game.resetCamera();

        eggState.update(delta);
        eggState.apply(eggSkel);
        eggSkel.updateWorldTransform();

        game.renderer.draw(batch, eggSkel);

        handDeg += delta*150;
        handScale = 0.95f + MathUtils.sinDeg(handDeg)*0.1f;
        if(egg)batch.draw(a.handR, 205, 210, a.w(a.handR)/2f, a.h(a.handR)/2f, a.w(a.handR), a.h(a.handR), handScale, handScale, -30);

    }

    /**
     * BDY_COL has 25 entries, so body must be 0 to 24; light dims RGB while alpha stays 1.
     */
    void setBodyColor(int body, float light){
        batch.setColor(BDY_COL[body][0] * light, BDY_COL[body][1] * light, BDY_COL[body][2] * light, 1f);
    }

    /**
     * With the light off both lids stay closed at 70% tint and the blink timer pauses. With it on,
     * closed lids show during a blink; otherwise sleepy lids show below 0.3 energy, the right one
     * mirrored by a negative width from x 345.
     */
    public void drawEyeLids(int body, float energy, float eyeOffset){
        if(!game.lightOn){
            setBodyColor(body, 0.7f);

            batch.draw(a.eyelid_closedR, 135, eye_origin.y-40+eyesJumpY+eyeOffset, a.w(a.eyelid_closedR), a.h(a.eyelid_closedR));
            batch.draw(a.eyelid_closedR, 263, eye_origin.y-40+eyesJumpY+eyeOffset, a.w(a.eyelid_closedR), a.h(a.eyelid_closedR));

        }
        else {

            setBodyColor(body, 1f);


            if(lidT <= 0.22f) {
                batch.draw(a.eyelid_closedR, 135, eye_origin.y - 40 + eyesJumpY + eyeOffset, a.w(a.eyelid_closedR), a.h(a.eyelid_closedR));
                batch.draw(a.eyelid_closedR, 263, eye_origin.y - 40 + eyesJumpY + eyeOffset, a.w(a.eyelid_closedR), a.h(a.eyelid_closedR));
            }
            else if(energy < 0.3f){
                batch.draw(a.eyelid_sleepyR, 135, eye_origin.y - 19 + eyesJumpY +eyeOffset, a.w(a.eyelid_sleepyR), a.h(a.eyelid_sleepyR));
                batch.draw(a.eyelid_sleepyR, 345, eye_origin.y - 19 +eyesJumpY+eyeOffset, -a.w(a.eyelid_sleepyR), a.h(a.eyelid_sleepyR));
            }


            batch.setColor(1f, 1f, 1f, 1f);

            lidT -= delta;
            if(lidT < 0){lidT = 2.2f + gen.nextFloat()*4f;}

        }
    }

    /**
     * Queues 12 crumbs, spawned in pairs by updateCrumbles, the first pair after 0.2 s.
     */
    void createCrumbles(){
        crumblesToCreate = 12;
        crumbleCD = 0.2f;

    }

    /**
     * The type is always recorded; times 0 changes only the mouth shape without starting a chew.
     * Starting at mouthY 1 with openMouth false makes the first move a close.
     */
    public void openMouth(int times, float openSpeed, int type){

        openMouthType = type;

        if(times != 0){
            openMouth = false;
            chewCounter = 0;
            timesToChew = times;
            chewSpeed = openSpeed;
            mouthY = 1f;
            chewTimer = 0;
            eating = true;
        }

    }

    private int chewTimer;

    /**
     * Any touch restarts eyeTouchedT, and since it starts at 0 the pupils follow the pointer for
     * the first 3 s.
     */
    public void moveEyes(){
        if(Gdx.input.isTouched())eyeTouchedT = 0;

        float rad = 12;

        eyeTouchedT += delta;

        if(eyeTouchedT < 3) {

            // Converts screen pixels to a 480x800 virtual space, flipping y because screen y grows
            // downward.
            float inputY = (Gdx.graphics.getHeight() -
                    Gdx.input.getY()) * 800f / Gdx.graphics.getHeight();
            float inputX = Gdx.input.getX() * 480f / Gdx.graphics.getWidth();

            // Adding PI turns the origin-minus-pointer angle toward the pointer: a pointer
            // straight to the right gives atan2(0, negative) = PI, so 360 degrees and a target 12
            // units right.
            float d = MathUtils.radiansToDegrees * (MathUtils.PI + MathUtils.atan2(eye_origin.y - inputY, eye_origin.x - inputX));

            float eyeX = (float) (eye_origin.x + Math.cos(Math.toRadians(d)) * rad);
            float eyeY = (float) (eye_origin.y + Math.sin(Math.toRadians(d)) * rad);

            target_eye.set(eyeX, eyeY);

            // Moving 5% of the remaining distance per frame gives an ease-out whose speed depends
            // on frame rate.
            eye.lerp(target_eye, 0.05f);
        }else{
            eyeT += delta;
            // Every 1.5 to 4 s picks a random point within 12 units of the rest point.
            if(eyeT > eyeCD){
                eyeT = 0;
                eyeCD = gen.nextFloat()*2.5f+1.5f;

                float eyeX = eye_origin.x;
                float eyeY = eye_origin.y;

                int d = gen.nextInt(360);
                float r = gen.nextFloat()*rad;

                eyeX = (float) (eyeX + Math.cos(Math.toRadians(d)) * r);
                eyeY = (float) (eyeY + Math.sin(Math.toRadians(d)) * r);

                target_eye.set(eyeX, eyeY);

            }
            eye.lerp(target_eye, 0.05f);
        }

    }

    /**
     * Uses eyesJumpY and the eye offset rather than jumpY because glasses and eyebrows are drawn
     * under the reset camera.
     */
    private void glasses(int id, float x, float y, int glasses, float offset){
        if(id==glasses){
            batch.draw(a.glassesR[glasses], x, eyesJumpY + y+offset, a.w(a.glassesR[glasses]), a.h(a.glassesR[glasses]));
        }
    }

    /**
     * Centres the baby or grown body at x 240, lifted by jumpY, at 70% brightness with the light
     * off, then restores white.
     */
    public void drawLoy(int bodyColor, int age){

        if(!game.lightOn){
            setBodyColor(bodyColor, 0.7f);
        }
        else{
            setBodyColor(bodyColor, 1f);
        }
        if(age == RenderGame.AGE_BABY)batch.draw(a.body_babyR, 240-a.w(a.body_babyR)/2, 250+jumpY, a.w(a.body_babyR), a.h(a.body_babyR));
        else batch.draw(a.bodyR, 240-a.w(a.bodyR)/2, 250+jumpY, a.w(a.bodyR), a.h(a.bodyR));

        batch.setColor(1, 1, 1, 1);
    }

    /**
     * Teen and adult get eye shadows; the two eye whites sit 64 units either side of x 240.
     */
    void drawEyes(float eyeOffset, int age){

        float eyeDistance = 64;

        if(age == RenderGame.AGE_TEEN)batch.draw(a.eye_shadow_mR, 148, 314+eyesJumpY, a.w(a.eye_shadow_mR), a.h(a.eye_shadow_mR));
        else if(age == RenderGame.AGE_ADULT)batch.draw(a.eye_shadow_lR, 135, 307+eyesJumpY, a.w(a.eye_shadow_lR), a.h(a.eye_shadow_lR));

        batch.draw(a.eyeR, 240-eyeDistance-a.w(a.eyeR)/2, eye_origin.y-40+eyesJumpY+eyeOffset, a.w(a.eyeR), a.h(a.eyeR));
        batch.draw(a.eyeR, 240+eyeDistance-a.w(a.eyeR)/2, eye_origin.y-40+eyesJumpY+eyeOffset, a.w(a.eyeR), a.h(a.eyeR));
    }

    void drawPupils(int pupils, float eyeOffset){

        float pupSize = 1;

        // Pupils are offset by eye's movement from the rest point, and the second sits 128 units
        // right (twice eyeDistance), so both move as one.
        batch.draw(a.pupilR[pupils], eye.x-a.w(a.pupilR[pupils])/2, eye.y-a.h(a.pupilR[pupils])/2+eyesJumpY+eyeOffset, a.w(a.pupilR[pupils])/2, a.h(a.pupilR[pupils])/2, a.w(a.pupilR[pupils]), a.h(a.pupilR[pupils]), pupSize, pupSize, 0);
        batch.draw(a.pupilR[pupils], eye.x+128-a.w(a.pupilR[pupils])/2, eye.y-a.h(a.pupilR[pupils])/2+eyesJumpY+eyeOffset, a.w(a.pupilR[pupils])/2, a.h(a.pupilR[pupils])/2, a.w(a.pupilR[pupils]), a.h(a.pupilR[pupils]), pupSize, pupSize, 0);
    }

    /**
     * A low-energy yawn grows and shrinks the mouth over 3 s as sin(yawnDeg) runs from 0 to 180
     * degrees.
     */
    void drawMouth(float energy, float hunger, float happiness, int age){

        mouthDeg += delta*80;

        float mouthOffset = -10;
        if(age == RenderGame.AGE_BABY)mouthOffset = -40;

        // Pulses between 0.85 and 1.05 with a period of 4.5 s (360/80).
        float mouthPulse = MathUtils.sinDeg(mouthDeg)*0.1f+0.95f;

        if(energy < 0.3f && !yawn && game.lightOn){

            yawnT -= delta;
            if(yawnT < 0){
                yawnT = 10f+gen.nextFloat()*25f;
                yawn = true;
                if(game.soundOn)a.yawnS.play();
                yawnDeg = 0;
            }

        }

        if(yawn){
            yawnDeg += delta*60;
            mouthYawn = MathUtils.sinDeg(yawnDeg);
            if(yawnDeg >= 180){
                yawn = false;
            }
        }

        // When idle in the light, every 15 to 40 s plays one of two whistles with 1 or 5
        // yawn-shaped chews.
        if(!eating && !game.movingFood && !yawn && game.lightOn){
            whistleT -= delta;
            if(whistleT < 0){

                whistleT = 15f+gen.nextFloat()*25;

                if(gen.nextBoolean()){
                    if(game.soundOn)a.whistleS.play();
                    openMouth(1, 0.6f, MOUTH_YAWN);
                }
                else{
                    if(game.soundOn)a.whistle1S.play();
                    openMouth(5, 0.6f, MOUTH_YAWN);
                }
            }
        }

        // Shape priority when idle: yawn, then hungry below 0.30, then happy or plain above
        // happiness 1, otherwise sad. Moving food shows the happy mouth, and eating scales the
        // chosen shape by mouthY.
        if(!eating && !game.movingFood){

            if(mouthYawn > 0.1f){
                batch.draw(a.mouth_yawnR, 240-a.w(a.mouth_yawnR)/2, 314+mouthOffset+jumpY, a.w(a.mouth_yawnR)/2, a.h(a.mouth_yawnR)/2, a.w(a.mouth_yawnR), a.h(a.mouth_yawnR), 1, mouthYawn, 0);
            }else if(hunger < 0.30f){
                batch.draw(a.mouth_illR, 240-a.w(a.mouth_illR)/2, 316+mouthOffset+jumpY, a.w(a.mouth_illR)/2, a.h(a.mouth_illR)/2, a.w(a.mouth_illR), a.h(a.mouth_illR), mouthPulse, 1, 0);
            }
            else if(happiness > 1){
                if(happiness > 2.5f && superHappyT < 3){
                    batch.draw(a.mouth_happyR, 240-a.w(a.mouth_happyR)/2, 314+mouthOffset+jumpY, a.w(a.mouth_happyR)/2, a.h(a.mouth_happyR)/2, a.w(a.mouth_happyR), a.h(a.mouth_happyR), 1, mouthPulse, 0);
                }
                else{
                    batch.draw(a.mouthR, 240-a.w(a.mouthR)/2, 320+mouthOffset+jumpY, a.w(a.mouthR)/2, a.h(a.mouthR)/2, a.w(a.mouthR), a.h(a.mouthR), mouthPulse, 1, 0);
                }
                if(happiness > 2.5f){
                    superHappyT -= delta;
                    if(superHappyT < 0)superHappyT = 12f+gen.nextFloat()*8f;
                }
            }
            else
                batch.draw(a.mouth_sadR, 240-a.w(a.mouth_sadR)/2, 322+mouthOffset+jumpY, a.w(a.mouth_sadR)/2, a.h(a.mouth_sadR)/2, a.w(a.mouth_sadR), a.h(a.mouth_sadR), 1, mouthPulse, 0);

        }else if(game.movingFood){
            batch.draw(a.mouth_happyR, 240-a.w(a.mouth_happyR)/2, 314+mouthOffset+jumpY, a.w(a.mouth_happyR)/2, a.h(a.mouth_happyR)/2, a.w(a.mouth_happyR), a.h(a.mouth_happyR), 1, mouthPulse, 0);
        }
        else if(eating){
            if(openMouthType == MOUTH_HAPPY)
                batch.draw(a.mouth_happyR, 240-a.w(a.mouth_happyR)/2, 314+mouthOffset+jumpY, a.w(a.mouth_happyR)/2, a.h(a.mouth_happyR)/2, a.w(a.mouth_happyR), a.h(a.mouth_happyR), 1, mouthY, 0);
            else if(openMouthType == MOUTH_YAWN)
                batch.draw(a.mouth_yawnR, 240-a.w(a.mouth_yawnR)/2, 314+mouthOffset+jumpY, a.w(a.mouth_yawnR)/2, a.h(a.mouth_yawnR)/2, a.w(a.mouth_yawnR), a.h(a.mouth_yawnR), 0.6f, mouthY*1f, 0);
        }

    }

    protected static final int MOUTH_HAPPY = 0;
    protected static final int MOUTH_YAWN = 1;


    /**
     * Parallel 10-entry tables pairing, by index, a chew count with an opening speed, the two
     * values openMouth takes.
     */
    protected static final int[]timesOpenMouth = {4, 4, 2, 10, 2, 4, 2, 2, 2, 2};
    protected static final float[]speedOpenMouth = {1.1f, 1f, 0.8f, 1f, 1f, 1.1f, 1f, 1f, 1f, 1.3f};

    /**
     * Babies use hats 0 to 3 at lower positions; otherwise hats 0 to 12, with hat 5 bobbing ±5
     * units as floatingDeg turns 40 degrees per second.
     */
    public void drawHat(int hat, int hatColor, int age){

        setColor(hatColor);

        if(age == RenderGame.AGE_BABY){

            hat(0, 210, 370, hat);
            hat(1, 235, 360, hat);
            hat(2, 215, 369, hat);
            hat(3, 165, 375, hat);

        }
        else{

            hat(0, 215, 440, hat);
            hat(1, 265, 410, hat);
            hat(2, 219, 441, hat);
            hat(3, 165, 445, hat);
            hat(4, 120, 388, hat);
            hat(5, 125, 448+MathUtils.sinDeg(floatingDeg)*5, hat);
            hat(6, 76, 302, hat);
            hat(7, 68, 280, hat);
            hat(8, 103, 368, hat);
            hat(9, 94, 385, hat);
            hat(10, 129, 376, hat);
            hat(11, 111, 362, hat);
            hat(12, 104, 388, hat);

        }

    }

    private void hat(int id, float x, float y, int hat){

        if(id==hat){
            batch.draw(a.hatR[hat], x, y+jumpY, a.w(a.hatR[hat]), a.h(a.hatR[hat]));
        }
    }

    private void drawShine(){

        batch.setColor(1,1,1, shineA);
        batch.draw(a.shineR, shineX - a.w(a.shineR)*shineScale/2f, shineY - a.h(a.shineR)*shineScale/2f+ jumpY, a.w(a.shineR)*shineScale, a.h(a.shineR)*shineScale);
        batch.setColor(1,1,1,1);
    }

    /**
     * Fades at 2 per second each way, so a sparkle lasts about 1 s; when one ends, the next gets
     * scale 0.4 to 1.4 and a spot in x 150 to 330, y 270 to 305.
     */
    public void updateShine(){

        if (shineUp) shineA += delta * 2f;
        else shineA -= delta * 2f;

        if (shineA >= 1) {
            shineA = 1;
            shineUp = false;
        }
        if (shineA <= 0) {

            shineScale = gen.nextFloat()*1+0.4f;

            shineA = 0; timesToShine -= 1;
            shineUp = true;
            shineX = 150 + gen.nextFloat() * 180;
            shineY = 270 + gen.nextFloat() * 35;
        }

    }

    /**
     * RGB triples in the 0 to 1 range fed to batch.setColor.
     */
    protected static final float[] COLOR1 = {1f, 0.49411765f, 0.16470589f};
    protected static final float[] COLOR2 = {0.78431374f, 0.21568628f, 0.21568628f};
    protected static final float[] COLOR3 = {1f, 0.8666667f, 0.33333334f};
    protected static final float[] COLOR4 = {0.37254903f, 0.5529412f, 0.827451f};
    protected static final float[] COLOR5 = {0.37254903f, 0.827451f, 0.37254903f};
    protected static final float[] COLOR6 = {0.2f, 0.2f, 0.2f};

    protected static final float[] COLOR7 = {0.627451f, 0.3529412f, 0.17254902f};
    protected static final float[] COLOR8 = {0.44313726f, 0.21568628f, 0.78431374f};
    protected static final float[] COLOR9 = {0.827451f, 0.37254903f, 0.7372549f};

    protected static final float[] COLOR_LIGHT_BLUE = {0.6862745f, 0.8666667f, 0.9137255f};
    protected static final float[] COLOR_PINK = {0.9137255f, 0.6862745f, 0.8666667f};
    protected static final float[] COLOR_MINT = {0.68627f, 0.9137254f, 0.77647f};
    protected static final float[] COLOR_GREEN = {0.5529411f, 0.827451f, 0.37254903f};
    protected static final float[] COLOR_RED = {0.827451f, 0.37254903f, 0.37254903f};
    protected static final float[] COLOR_YELLOW = {1f, 0.9019608f, 0.5019608f};
    protected static final float[] COLOR_BLACK = {0.2f, 0.2f, 0.2f};
    protected static final float[] COLOR_BLUE = {0.37254903f, 0.5529412f, 0.827451f};
    protected static final float[] COLOR_BROWN = {0.78039217f, 0.6f, 0.35686275f};
    protected static final float[] COLOR_WINE = {0.627451f, 0.17254902f, 0.3529412f};
    protected static final float[] COLOR_TEAL = {0f, 0.5019608f, 0.5019608f};
    protected static final float[] COLOR_ORANGE = {1f, 0.6f, 0.33333334f};
    protected static final float[] COLOR_SKY = {0.6862745f, 0.7764706f, 0.9137255f};
    protected static final float[] COLOR_DARK_BROWN = {0.47058824f, 0.26666668f, 0.12941177f};
    protected static final float[] COLOR_LIME = {0.8980392f, 1f, 0.5019608f};
    protected static final float[] COLOR_GRAY = {0.8f, 0.8f, 0.8f};

    /**
     * Indexed by the body value passed to setBodyColor; index 0 is COLOR_LIGHT_BLUE and COLOR1
     * sits at index 9.
     */
    protected static final float[][]BDY_COL = { COLOR_LIGHT_BLUE, COLOR2, COLOR3, COLOR4, COLOR5, COLOR6, COLOR7,
            COLOR8, COLOR9, COLOR1, COLOR_PINK, COLOR_MINT, COLOR_GREEN, COLOR_RED, COLOR_YELLOW, COLOR_BLACK,
            COLOR_BLUE, COLOR_BROWN, COLOR_WINE, COLOR_TEAL, COLOR_ORANGE, COLOR_SKY, COLOR_DARK_BROWN, COLOR_LIME, COLOR_GRAY};

    /**
     * shirt -1 draws nothing. Otherwise the first element of the stored shirt picks the offsets,
     * falling back to 2 when negative, so it must be 0 to 8; index 1 places the shirt at 240,
     * 250+jumpY.
     */
    public void drawShirt(int shirt){

        float[]shirtOffsetX ={-1,  0,  0,  0, 0, 0, 0, -3, -2};
        float[]shirtOffsetY = {3, 20, 0, 13, 0, 0, 0, 0, 2};

        int shirtIndex = 2;
        if(shirt > -1) shirtIndex = game.tailor.completedShirts.get(shirt)[0];
        if(shirtIndex < 0) shirtIndex = 2;
        if(shirt > -1)game.tailor.drawCompleteShirt(240+shirtOffsetX[shirtIndex], 230+jumpY+shirtOffsetY[shirtIndex], 1, game.tailor.completedShirts.get(shirt));

    }

    /**
     * Glasses ids 0, 2, 4, 5, 7, 8, 9, 11 and eyebrow ids 1, 3, 6, 10 share glassesR and one
     * selection, so an id from 0 to 11 draws in exactly one method.
     */
    public void drawGlasses(int glasses, int glassesColor, float offset){

        setColor(glassesColor);

        glasses(0, 129, 323, glasses, offset);

        glasses(2, 122, 319, glasses, offset);

        glasses(4, 128, 328, glasses, offset);

        glasses(5, 133, 300, glasses, offset);

        glasses(7, 118, 299, glasses, offset);

        glasses(8, 104, 316, glasses, offset);

        glasses(9, 116, 315, glasses, offset);

        glasses(11, 100, 305, glasses, offset);

    }

    public void drawEyebrows(int glasses, int glassesColor, float offset){

        setColor(glassesColor);

        glasses(1, 120, 370, glasses, offset);

        glasses(3, 121, 365, glasses, offset);

        glasses(6, 121, 322.5f, glasses, offset);

        glasses(10, 118, 325, glasses, offset);
    }

    /**
     * -1 means untinted; otherwise Shop.ITEM_COLORS supplies RGB, and both are dimmed to 0.7 with
     * the light off.
     */
    void setColor(int color){

        float light = 1f;
        if(!game.lightOn)light = 0.7f;

        if(color > -1)
            batch.setColor(Shop.ITEM_COLORS[color][0]*light, Shop.ITEM_COLORS[color][1]*light, Shop.ITEM_COLORS[color][2]*light, 1);
        else
            batch.setColor(light, light, light, 1);
    }

    /**
     * A crumb flying from the mouth under gravity; the inline array in the constructor allows only
     * age indices 0 to 2.
     */
    private class Crumble{
        Vector2 pos = new Vector2();
        Vector2 vel = new Vector2();
        private int type;
        boolean active;

        Crumble(){
            type = gen.nextInt(3);

            // Starts at the mouth, 36 units lower for the first age index, and includes jumpY.
            pos.set(240, 325+new float[]{-36,0,0}[game.age]+jumpY);
            // Horizontal speed 50 to 150 either way; vertical 120 to 220 upward.
            vel.x = gen.nextFloat()*100 + 50;

            if(gen.nextInt(2) == 0) vel.x *= -1;
            vel.y = gen.nextFloat()*100 + 120;

            active = true;
        }

        public void update(){

            // Gravity of 9 per 60 Hz frame (540 units/s²), with a terminal speed of 600.
            vel.y -= 9*delta*60f;
            float velLimit = 600f;
            if(vel.y < -velLimit) vel.y = - velLimit;

            if(pos.y < -140) active = false;

            pos.x += vel.x*delta;
            pos.y += vel.y*delta;
        }

        /**
         * Tints the randomly chosen food sprite maroon and centres it on pos.
         */
        public void draw(){

            batch.setColor(Color.MAROON);

            batch.draw(a.aquariumFoodR[type], pos.x - a.w(a.aquariumFoodR[type])/2,
                    pos.y - a.h(a.aquariumFoodR[type])/2, a.w(a.aquariumFoodR[type])/2,
                    a.h(a.aquariumFoodR[type])/2, a.w(a.aquariumFoodR[type]), a.h(a.aquariumFoodR[type]),
                    1, 1, 0);
        }

    }

}

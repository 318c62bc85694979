/*
 * A short-lived sprite (a spinning coin, a piece of timber debris or a bird feather, chosen by
 * type) is launched on a random arc, pulled down by gravity on each update and drawn centred on
 * its position. The constructor picks the launch velocity, update moves it and advances the coin
 * animation, and draw picks the texture by type. The active flag turns false once the object has
 * fallen below y = -140.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class FlyingObject {
	private float gravity, delta, scale;
	private int subType, coinFrame, type;
	private float coinTime;
	
	RenderGame game;
	SpriteBatch batch;
	AssetLoader a;
	Random gen = new Random();
	Vector2 pos = new Vector2();
	Vector2 vel = new Vector2();
	boolean active;
	 
	/**
	 * A type of -1 is a coin, -2 is debris and 0 or above indexes birdFeatherR. Before scaling,
	 * vel.x falls in 30..170 with a random sign and vel.y in 220..320. Debris doubles both and
	 * uses gravity 18. Feathers scale by 0.6, so their vel.y falls in 132..192.
	 */
	FlyingObject(RenderGame g, float x, float y, int type, float scale){
		game = g;
		this.type = type;
		this.scale = scale;
		batch = g.batch;
		a = g.assets;
		active = true;
		pos.set(x,y);
		float impulse = 1;
		gravity = 9;
		if(type == -2){
			gravity = 18;
			impulse = 2;
			subType = gen.nextInt(a.timberDebrisR.length);
		}
		if(type > -1) impulse = 0.6f;
		vel.x = gen.nextFloat()*140 + 30;
		if(gen.nextInt(2) == 0) vel.x *= -1;
		vel.y = gen.nextFloat()*100 + 220;
		
		vel.x *= impulse;
		vel.y *= impulse;
	}
	
	public void update(float delta){
		this.delta = delta;
		// With gravity 9 and delta 0.016, this lowers vel.y by 7.2 each frame.
		vel.y -= gravity*delta*50;
		float velLimit = 600;
		if(vel.y < -velLimit) vel.y = -velLimit;
		// This is checked before moving, so deactivation uses the position from the previous
		// frame.
		if(pos.y < -140) active = false;
		pos.x+= vel.x*delta;
		pos.y+= vel.y*delta;
		updateCoin();
	}
	
	/**
	 * The frame advances every COIN_CD seconds and wraps from 9 back to 0, giving ten frames. It
	 * also runs for non-coin types, which never draw it.
	 */
	public void updateCoin(){
		coinTime += delta;
		
		if(coinTime >= RenderGame.COIN_CD){
			coinTime = 0;
			coinFrame++;
			if(coinFrame > 9) coinFrame = 0;
		}
	}
	
	/**
	 * The sprite is centred on pos with its rotation origin at its centre. Coins and debris use
	 * the scale given at construction, and feathers are drawn at scale 1.
	 */
	public void draw(){
		
		if(type == -1)
			batch.draw(a.coinR[coinFrame],pos.x - a.w(a.coinR[coinFrame])/2, pos.y - a.h(a.coinR[coinFrame])/2,a.w(a.coinR[coinFrame])/2, a.h(a.coinR[coinFrame])/2, a.w(a.coinR[coinFrame]), a.h(a.coinR[coinFrame]), scale, scale, 0);
		else if(type == -2)
			batch.draw(a.timberDebrisR[subType],pos.x - a.w(a.timberDebrisR[subType])/2, pos.y - a.h(a.timberDebrisR[subType])/2, a.w(a.timberDebrisR[subType])/2, a.h(a.timberDebrisR[subType])/2, a.w(a.timberDebrisR[subType]), a.h(a.timberDebrisR[subType]), scale, scale, 0);
		else batch.draw(a.birdFeatherR[type],pos.x - a.w(a.birdFeatherR[type])/2, pos.y - a.h(a.birdFeatherR[type])/2, a.w(a.birdFeatherR[type])/2, a.h(a.birdFeatherR[type])/2, a.w(a.birdFeatherR[type]), a.h(a.birdFeatherR[type]), 1, 1, 0);
	}
}

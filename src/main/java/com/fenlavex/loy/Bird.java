/*
 * Simulates and draws one wandering bird. Each update counts down the blink, beak and fast-flight
 * timers. It then steers toward a random waypoint, or toward a fixed perch for the bird's type
 * during a sleep period, moves along a smoothly turning heading, and refreshes a two-frame flap
 * animation and a circular hit area. draw renders the body, mirrored by heading, with eye and beak
 * overlays chosen by those timers. update should run before draw each frame, and the batch and
 * assets are shared from the owning Birds.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class Bird {

	/**
	 * Perch coordinates indexed by type, so type must be 0, 1 or 2 whenever move targets the
	 * perch.
	 */
	protected static final float[] SLEEP_X = { 240, 89, 390 }, SLEEP_Y = { 316,
			316, 322 };
	protected static final int ONE_DAY = 1440;

	public boolean sleeping;

	/**
	 * Seconds of fast flight left: while positive, move multiplies speed by 2.5 and animation runs
	 * 1.8 times faster.
	 */
	float flyFastT;
	public int minutesAlive;
	public int age;
	SpriteBatch batch;
	/**
	 * angle is the bearing to the target in degrees from Vector2.angle; heading is the direction
	 * actually flown; remainder is scratch space for turnHeading.
	 */
	private float angle, angVel, velocity, heading, angVelLimit, remainder;
	public int type;
	Vector2 pos = new Vector2(), target = new Vector2(),
			randomTar = new Vector2();
	Circle bounds = new Circle();
	private boolean isTouched;
	private float blinkT;
	private float beakT;
	/**
	 * sleepT counts down a sleep period, during which the bird flies to its perch or rests there;
	 * sleepCD is the delay before another sleep may start.
	 */
	private float sleepT, sleepCD;
	TextureRegion[] birdTexture;
	private float animT;
	private int frame;
	Random generator = new Random(), gen = new Random();;
	private float modifier;
	Birds birds;
	private float delta;
	AssetLoader assets;

	/**
	 * Each bird gets a speed of 50 to 80 and a turn cap of 1.4 to 1.8 degrees per frame. No sleep
	 * can start for 20 to 40 seconds. Start and first waypoint are drawn from x 0..480 and y
	 * 200..800.
	 */
	public Bird(Birds birds, int type) {
		this.batch = birds.batch;
		this.assets = birds.a;

		this.type = type;
		this.birds = birds;
		birdTexture = assets.birdsR[type];
		modifier = 1f;
		sleepCD = gen.nextFloat() * 20 + 20;
		velocity = 50 + gen.nextFloat() * 30;
		angVelLimit = 1.4f + gen.nextFloat() * 0.4f;
		pos.set(gen.nextFloat() * 480, (gen.nextFloat() * 600) + 200);
		randomTar.set(gen.nextFloat() * 480, (gen.nextFloat() * 600) + 200);
	}

	public void update(float delta) {
		this.delta = delta;
		isTouched = Gdx.input.isTouched();
		if (flyFastT > 0)
			flyFastT -= delta;
		// Resets to 2 to 5.5 seconds once below zero. draw shows closed eyes at 0.22 or less, so
		// each cycle ends in a blink of about 0.22 seconds.
		blinkT -= delta;
		if (blinkT < 0) {
			blinkT = (gen.nextFloat() * 3.5F) + 2;
		}
		// Same cycle as blinking, but the open beak shows for the last 0.42 seconds.
		beakT -= delta;
		if (beakT < 0) {
			beakT = (gen.nextFloat() * 3.5F) + 2;
		}
		move();
		updateAnimations();

		// Set after move so the radius-25 hit circle follows the new position.
		bounds.set(pos.x, pos.y, 25);
	}

	private void updateAnimations() {
		// A sleeping bird holds frame 1 instead of flapping.
		if (sleeping)
			frame = 1;
		else {
			if (flyFastT > 0)
				animT += (delta * 1.8f);
			else
				animT += (delta * 1.0f);
			// Frames toggle between 0 and 1 every 0.2 of accumulated time; at the 1.8 rate that is
			// about every 0.11 seconds.
			if (animT > 0.2f) {
				animT = 0;
				frame++;
				if (frame > 1)
					frame = 0;
			}
		}
	}

	/**
	 * Turns the flight heading toward angle by a tenth of the gap per call, capped at
	 * angVelLimit. The step is per frame, not scaled by delta. Example: angle 90, heading 30 gives
	 * 6, capped to at most 1.8.
	 */
	private void turnHeading() {
		angVel = (angle - heading) / 10;
		if (angVel < 0)
			angVel *= -1;
		if (angVel >= angVelLimit)
			angVel = angVelLimit;

		// A dead zone of plus or minus 0.1 degrees stops the heading from oscillating around the
		// target.
		if (heading < angle - 0.1f || heading > angle + 0.1f) {
			// When angle is above 180, the range (angle, angle+180) wraps past 360; remainder
			// covers the wrapped part. Example: angle 300 and heading 10 give remainder 120, so
			// the heading falls through 0 to 360 and reaches 300 after 70 degrees, not 290.
			if (angle + 180 > 360)
				remainder = angle - 180;
			else
				remainder = 0;

			if ((heading > angle && heading < angle + 180) || heading < remainder) {
				heading -= angVel;
				if (heading < 0)
					heading = 360;
			} else {
				heading += angVel;
				if (heading > 360)
					heading = 0;
			}
		}
	}

	private void move() {

		sleepT -= delta;
		sleepCD -= delta;

		// Within 20 px of the waypoint there is a 10% chance per frame to start a 15 to 25 second
		// sleep if the cooldown has ended. Otherwise a new waypoint is picked in x 50..430 and y
		// 200..800.
		if (pos.dst(randomTar) < 20) {
			if (gen.nextFloat() < 0.1f && sleepCD < 0) {
				sleepT = 15 + gen.nextFloat() * 10;
				sleepCD = (gen.nextFloat() * 30) + 30;
			} else
				randomTar.set(50 + gen.nextFloat() * 380, 200 + gen.nextFloat()
						* 600);
		}
		if (sleepT > 0)
			target.set(SLEEP_X[type], SLEEP_Y[type]);
		else
			target.set(randomTar.x, randomTar.y);
		// target becomes a unit direction from pos, so angle() below yields the bearing.
		target.sub(pos).nor();

		// turnHeading reads the angle stored by the previous move call, because angle is updated
		// only after it.
		turnHeading();

		angle = target.angle();
		modifier = 1.0f;
		// Within 40 px of the perch the bird slows to 0.4 times speed; fast flight overrides this
		// with 2.5.
		if (sleepT > 0)
			if (pos.dst(SLEEP_X[type], SLEEP_Y[type]) < 40)
				modifier = 0.4f;
		if (flyFastT > 0)
			modifier = 2.5f;

		// A sleeping bird stays still until sleepT drops below zero. A bird lands only once it is
		// within 3 px of its perch.
		if (sleeping) {
			if (sleepT < 0)
				sleeping = false;
		} else {
			updatePosition();
			if (sleepT > 0 && pos.dst(SLEEP_X[type], SLEEP_Y[type]) < 3)
				sleeping = true;
		}
	}

	public void updatePosition() {
		// Velocity is per second. Example: velocity 60, delta 1/60 and modifier 1 move the bird 1
		// px per frame along the heading.
		pos.x += MathUtils.cosDeg(heading) * velocity * delta * modifier;
		pos.y += MathUtils.sinDeg(heading) * velocity * delta * modifier;
	}

	public void draw() {
		// Mirrors the sprite when the heading points left (90..270). Overlay x offsets are
		// multiplied by flip so they mirror with it.
		int flip = -1;
		if (heading < 90 || heading > 270)
			flip = 1;

		// The origin is half the sprite size, so pos is the sprite centre and the flip mirrors it
		// in place.
		batch.draw(birdTexture[frame], pos.x - assets.w(birdTexture[frame]) / 2,
				pos.y - assets.h(birdTexture[frame]) / 2, assets.w(birdTexture[frame]) / 2,
				assets.h(birdTexture[frame]) / 2, assets.w(birdTexture[frame]),
				assets.h(birdTexture[frame]), flip, 1, 0);
		switch (type) {
		case 0: // GREEN BIRD
			// Eyes show closed during the blink window and for the whole time the bird sleeps.
			if (blinkT <= 0.22f || sleeping)
				batch
						.draw(assets.greenBirdBlinkR, pos.x - (0.5f * flip)
								- assets.w(assets.greenBirdBlinkR)
								/ 2, pos.y -4.2f-assets.h(assets.greenBirdBlinkR) / 2,
								assets.w(assets.greenBirdBlinkR) / 2, assets.h(assets.greenBirdBlinkR) / 2,
								assets.w(assets.greenBirdBlinkR), assets.h(assets.greenBirdBlinkR), flip, 1,
								0);
			// Beak frame 1 shows during the beak window and frame 0 at all other times.
			if (beakT <= 0.42f)
				batch.draw(assets.greenBirdBeakR[1], pos.x - (0.5f * flip) - assets.w(assets.greenBirdBeakR[1])
						/ 2, pos.y - 12 - assets.h(assets.greenBirdBeakR[1]) / 2, assets.w(assets.greenBirdBeakR[1]) / 2,
						assets.h(assets.greenBirdBeakR[1]) / 2, assets.w(assets.greenBirdBeakR[1]), assets.h(assets.greenBirdBeakR[1]),
						flip, 1, 0);
			else
				batch.draw(assets.greenBirdBeakR[0], pos.x - (0.5f * flip) - assets.w(assets.greenBirdBeakR[0])
						/ 2, pos.y - 12 - assets.h(assets.greenBirdBeakR[0]) / 2, assets.w(assets.greenBirdBeakR[0]) / 2,
						assets.h(assets.greenBirdBeakR[0]) / 2, assets.w(assets.greenBirdBeakR[0]), assets.h(assets.greenBirdBeakR[0]),
						flip, 1, 0);
			break;
		case 1: // BLUE BIRD
			// The blue overlays sit further right, so their x offsets grow with flip to stay on
			// the mirrored side.
			if (blinkT <= 0.22f || sleeping)
				batch
						.draw(assets.blueBirdBlinkR, pos.x + (3.9f * flip)
								- assets.w(assets.blueBirdBlinkR)
								/ 2, pos.y + 5.5f-assets.h(assets.blueBirdBlinkR) / 2,
								assets.w(assets.blueBirdBlinkR) / 2, assets.h(assets.blueBirdBlinkR) / 2,
								assets.w(assets.blueBirdBlinkR), assets.h(assets.blueBirdBlinkR), flip, 1,
								0);
			if (beakT <= 0.42f)
				batch.draw(assets.blueBirdBeakR[1], pos.x + (9.5f * flip) - assets.w(assets.blueBirdBeakR[1])
						/ 2, pos.y - 2 - assets.h(assets.blueBirdBeakR[1]) / 2, assets.w(assets.blueBirdBeakR[1]) / 2,
						assets.h(assets.blueBirdBeakR[1]) / 2, assets.w(assets.blueBirdBeakR[1]), assets.h(assets.blueBirdBeakR[1]),
						flip, 1, 0);
			else
				batch.draw(assets.blueBirdBeakR[0], pos.x + (9.5f * flip) - assets.w(assets.blueBirdBeakR[0])
						/ 2, pos.y - 2 - assets.h(assets.blueBirdBeakR[0]) / 2, assets.w(assets.blueBirdBeakR[0]) / 2,
						assets.h(assets.blueBirdBeakR[0]) / 2, assets.w(assets.blueBirdBeakR[0]), assets.h(assets.blueBirdBeakR[0]),
						flip, 1, 0);
			break;
		case 2: // PURPLE BIRD
			if (blinkT <= 0.22f || sleeping)
				batch
						.draw(assets.purpleBirdBlinkR, pos.x - (0.5f * flip)
								- assets.w(assets.purpleBirdBlinkR)
								/ 2, pos.y - 5.2f-assets.h(assets.purpleBirdBlinkR) / 2,
								assets.w(assets.purpleBirdBlinkR) / 2, assets.h(assets.purpleBirdBlinkR)
										/ 2, assets.w(assets.purpleBirdBlinkR),
								assets.h(assets.purpleBirdBlinkR), flip, 1, 0);
			if (beakT <= 0.42f)
				batch.draw(assets.purpleBirdBeakR[1], pos.x - (0.5f * flip) - assets.w(assets.purpleBirdBeakR[1])
						/ 2, pos.y - 16 - assets.h(assets.purpleBirdBeakR[1]) / 2, assets.w(assets.purpleBirdBeakR[1]) / 2,
						assets.h(assets.purpleBirdBeakR[1]) / 2, assets.w(assets.purpleBirdBeakR[1]), assets.h(assets.purpleBirdBeakR[1]),
						flip, 1, 0);
			else
				batch.draw(assets.purpleBirdBeakR[0], pos.x - (0.5f * flip) - assets.w(assets.purpleBirdBeakR[0])
						/ 2, pos.y - 16 - assets.h(assets.purpleBirdBeakR[0]) / 2, assets.w(assets.purpleBirdBeakR[0]) / 2,
						assets.h(assets.purpleBirdBeakR[0]) / 2, assets.w(assets.purpleBirdBeakR[0]), assets.h(assets.purpleBirdBeakR[0]),
						flip, 1, 0);
			break;
		}
	}

}

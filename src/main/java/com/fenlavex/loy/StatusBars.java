/*
 * Tracks a pet's hunger, energy and fun as values in 0..1 and draws them as three coloured bars.
 * Each value drops by 0.05 for every fixed number of elapsed minutes. load() restores the values
 * and minute counters from preferences, adds the minutes passed since the last save, and runs
 * statUpdate() once to apply the missed decay. After that, update() adds frame time and runs
 * statUpdate() once per game minute, which also fires gift and shop refreshes on a 720-minute
 * timer. save() writes everything back with the current minute, and setNotification() estimates
 * which stat empties first.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

import java.util.Hashtable;
import java.util.Map;
import java.util.Random;

public class StatusBars {
	RenderGame g;
	AssetLoader a;
	/**
	 * Whole minutes between the stored save time and now, never negative; set only by load().
	 */
	private int time_elapsed;
	Random gen = new Random();
	
	public float hunger;
	public float energy;
	public float fun;
	public float happiness;
	
	/**
	 * Each mins_ counter holds the minutes carried toward the next step of its stat or gift timer,
	 * and survives restarts through preferences.
	 */
	private int mins_energy;
	private int mins_fun;
	private int mins_hunger;
	private int mins_gift;
	private int mins_gift_birds;
	/**
	 * Seconds gathered toward the next game minute; secCounter() takes off 60 each time a minute
	 * passes.
	 */
	public float t;
	SpriteBatch batch;
	
	/**
	 * Minutes per 0.05 drop of the matching stat.
	 */
	protected static final int TICKS_HUNGER = 18;
	protected static final int TICKS_ENERGY = 28;
	protected static final int TICKS_FUN = 20;
	protected static final int MINS_TO_GET_DIRTY = 1440; //1440 day
	protected static final int MINS_TO_GET_GIFT = 720;
	protected static final int TICKS_SLEEP = 6;
	private Preferences prefs;
	/**
	 * Computed once when the class loads, so Gdx.graphics must already exist by then.
	 */
	protected static final float Sx = Gdx.graphics.getWidth() / 480f;
	protected static final float Sy = Gdx.graphics.getHeight() / 800f;
	public boolean animation_active;
	
	public String notification_text;
	public String notification_title;
	public int notification_time;
	private float statDeg;
	private float delta;


	StatusBars(RenderGame g, SpriteBatch batch, AssetLoader a) {
		this.batch = batch;
		this.g = g;
		this.a = a;
		
		prefs = g.prefs;
	}


	public void load() {
		if (!prefs.contains("initiate_time")) {
			// Minutes since the Unix epoch; load() and save() both use this unit, so their
			// difference is elapsed minutes.
			prefs.putLong("initiate_time", System.currentTimeMillis() / (1000 * 60)); //minutes
			prefs.putFloat("hunger", 0.65f);
			prefs.putFloat("energy", 0.7f);
			prefs.putFloat("fun", 0.60f);
			prefs.flush();
		}
		time_elapsed = (int) ((System.currentTimeMillis() / 60000) - prefs.getLong("initiate_time"));
		// A clock set back past the saved time would give a negative gap, which is treated as no
		// time passed.
		if (time_elapsed<0)
			time_elapsed = 0;
		System.out.println("Minutes elapsed since last close: " + time_elapsed);

		// Offline minutes join the leftover minutes from the last session, so the statUpdate()
		// call below charges all missed decay at once.
		this.mins_energy = prefs.getInteger("mins_energy") + time_elapsed;
		this.energy = prefs.getFloat("energy");
		this.mins_fun = prefs.getInteger("mins_fun") + time_elapsed;
		this.mins_hunger = prefs.getInteger("mins_hunger") + time_elapsed;
		this.mins_gift = prefs.getInteger("mins_gift") + time_elapsed;
		this.mins_gift_birds = prefs.getInteger("mins_gift_birds") + time_elapsed;
		
		fun = prefs.getFloat("fun");
		hunger = prefs.getFloat("hunger");
		
		createFakeLikes();
		statUpdate();
	}


	void createFakeLikes() {
		// One random draw of 0, 1 or 2 is multiplied by the whole hours away, so 150 minutes gives
		// 2 hours and adds 0, 2 or 4 likes.
		int hours = MathUtils.floor((float)time_elapsed / 60);
		g.likesReceived += gen.nextInt(3)*hours;
	}


	public void update(float delta) {
		this.delta = delta;
		secCounter(delta);
		// Sum of the three clamped stats, so it lies in 0..3.
		happiness = hunger+energy+fun;
	}


	public void secCounter(float delta) {
		t += delta;
		// Subtracting 60 rather than zeroing keeps the extra fraction for the next minute.
		if (t>=60) {
			t-=60;
			mins_energy++;
			mins_fun++;
			mins_hunger++;
			mins_gift++;
			mins_gift_birds++;
			statUpdate();
		}
	}


	public void draw() {
		// Uses the delta stored by update(), so the pulse only advances when update() runs each
		// frame. At 200 degrees per second one pulse takes 1.8 seconds, and statPulse swings
		// between 0.87 and 0.91.
		statDeg = statDeg + delta*200;
		float statPulse = (MathUtils.sinDeg(statDeg)*0.02f)+0.89f;

		float x = 80;
		// Colour runs from green through yellow to red: fun 0.75 gives red 0.5 and green 1, while
		// fun 0.25 gives red 1 and green 0.5.
		if (fun>0.5) {
			batch.setColor((1-fun)*2, 1, 0, 1);
		} else if (fun == 0.5f) {
			batch.setColor(1, 1, 0, 1);
		} else {
			batch.setColor(1, fun*2, 0, 1);
		}
		// bar height, as a share of the full bar
		float level = fun;
		// A bar never shrinks below 5% of full height, plus 4 px, so an empty stat still shows.
		if (level<0.05f) level = 0.05f;
		// The bar for the room being viewed pulses, and the others keep a fixed 0.9 scale. The
		// origin at the bottom centre keeps the bar's base in place while it scales.
		if (g.currentFloor == RenderGame.FLOOR_GAMES) {
			batch.draw(a.barR, 21.5f+x, 21, (a.w(a.barR))/2, 0, a.w(a.barR), (a.h(a.barR)*level)+4, statPulse, statPulse, 0);
		} else {
			batch.draw(a.barR, 21.5f+x, 21, (a.w(a.barR))/2, 0, a.w(a.barR), (a.h(a.barR)*level)+4, 0.9f, 0.9f, 0);
		}
		
		// Resets the tint so the icon is drawn in its own colours.
		batch.setColor(1, 1, 1, 1);
		if (g.currentFloor == RenderGame.FLOOR_GAMES) {
			batch.draw(a.statIconR[0], 15.5f+x, 16, (a.w(a.statIconR[0]))/2, 0, a.w(a.statIconR[0]), a.h(a.statIconR[0]), statPulse, statPulse, 0);
		} else {
			batch.draw(a.statIconR[0], 15.5f+x, 16, (a.w(a.statIconR[0]))/2, 0, a.w(a.statIconR[0]), a.h(a.statIconR[0]), 0.9f, 0.9f, 0);
		}
		
		x = 54;
		if (hunger>0.5) {
			batch.setColor((1-hunger)*2, 1, 0, 1);
		} else if (hunger == 0.5f) {
			batch.setColor(1, 1, 0, 1);
		} else {
			batch.setColor(1, hunger*2, 0, 1);
		}
		level = hunger;
		if (level<0.05f) level = 0.05f;
		if (g.currentFloor == RenderGame.FLOOR_KITCHEN) {
			batch.draw(a.barR, 143.5f+x, 21, (a.w(a.barR))/2, 0, a.w(a.barR), (a.h(a.barR)*level)+4, statPulse, statPulse, 0);
		} else {
			batch.draw(a.barR, 143.5f+x, 21, (a.w(a.barR))/2, 0, a.w(a.barR), (a.h(a.barR)*level)+4, 0.9f, 0.9f, 0);
		}
		
		batch.setColor(1, 1, 1, 1);
		if (g.currentFloor == RenderGame.FLOOR_KITCHEN) {
			batch.draw(a.statIconR[1], 138+x, 16, (a.w(a.statIconR[1]))/2, 0, a.w(a.statIconR[1]), a.h(a.statIconR[1]), statPulse, statPulse, 0);
		} else {
			batch.draw(a.statIconR[1], 138+x, 16, (a.w(a.statIconR[1]))/2, 0, a.w(a.statIconR[1]), a.h(a.statIconR[1]), 0.9f, 0.9f, 0);
		}
		
		x = 38;
		if (energy>0.5) {
			batch.setColor((1-energy)*2, 1, 0, 1);
		} else if (energy == 0.5f) {
			batch.setColor(1, 1, 0, 1);
		} else {
			batch.setColor(1, energy*2, 0, 1);
		}
		level = energy;
		if (level<0.05f) level = 0.05f;
		if (g.currentFloor == RenderGame.FLOOR_BEDROOM) {
			batch.draw(a.barR, 256.5f+x, 21, (a.w(a.barR))/2, 0, a.w(a.barR), (a.h(a.barR)*level)+4, statPulse, statPulse, 0);
		} else {
			batch.draw(a.barR, 256.5f+x, 21, (a.w(a.barR))/2, 0, a.w(a.barR), (a.h(a.barR)*level)+4, 0.9f, 0.9f, 0);
		}
		
		batch.setColor(1, 1, 1, 1);
		if (g.currentFloor == RenderGame.FLOOR_BEDROOM) {
			batch.draw(a.statIconR[2], 251+x, 16, (a.w(a.statIconR[2]))/2, 0, a.w(a.statIconR[2]), a.h(a.statIconR[2]), statPulse, statPulse, 0);
		} else {
			batch.draw(a.statIconR[2], 251+x, 16, (a.w(a.statIconR[2]))/2, 0, a.w(a.statIconR[2]), a.h(a.statIconR[2]), 0.9f, 0.9f, 0);
		}
	}


	public void statUpdate() {
		if (mins_hunger >= TICKS_HUNGER) {
			// Whole steps are charged and the remainder kept: 100 minutes of hunger gives d 5,
			// lowers hunger by 0.25 and carries 10 minutes.
			int d = mins_hunger / TICKS_HUNGER;
			mins_hunger %= TICKS_HUNGER;
			modifyHunger(-0.05f*d);
		}
		if (mins_energy >= TICKS_ENERGY) {
			int d = mins_energy/TICKS_ENERGY;
			mins_energy %= TICKS_ENERGY;
			modifyEnergy(-0.05f*d);
		}
		if (mins_fun >= TICKS_FUN) {
			int d = mins_fun/TICKS_FUN;
			mins_fun %= TICKS_FUN;
			modifyFun(-0.05f*d);
		}
		if (mins_gift >= MINS_TO_GET_GIFT) {
			// The gift counter is reset to zero rather than reduced, so however many periods
			// passed offline only one gift is set up.
			mins_gift = 0;
			g.visit.setupGift();
			g.merchant.newItemsForSale();
		}
		if (mins_gift_birds >= MINS_TO_GET_GIFT) {
			mins_gift_birds = 0;
			g.birds.setupGift();
		}
	}
	
	public void modifyHunger(float val) {
		// Adds the change, then clamps the result into 0..1.
		if (hunger>=0)
			hunger +=val;
		if (hunger<0) {
			hunger = 0;
		} else if (hunger>1)
			hunger = 1;
	}
	public void modifyEnergy(float val) {
		if (energy>=0)
			energy +=val;
		if (energy<0) {
			energy = 0;
		} else if (energy>1)
			energy = 1;
	}
	public void modifyFun(float val) {
		if (fun>=0)
			fun +=val;
		if (fun<0) {
			fun = 0;
		} else if (fun>1)
			fun = 1;
	}

	
	public void save() {
		// Stamping the current minute lets the next load() count only the time since this save.
		prefs.putLong("initiate_time", System.currentTimeMillis() / (1000 * 60));
		prefs.putInteger("mins_energy", mins_energy);
		prefs.putInteger("mins_fun", mins_fun);
		prefs.putInteger("mins_hunger", mins_hunger);
		prefs.putInteger("mins_gift", mins_gift);
		prefs.putInteger("mins_gift_birds", mins_gift_birds);
		prefs.putFloat("hunger", hunger);
		prefs.putFloat("energy", energy);
		prefs.putFloat("fun", fun);
	}


	public void setNotification() {
		
		// Minutes until each stat reaches zero: value / 0.05 steps times minutes per step, so
		// hunger 0.65 gives 13 × 18 = 234.
		float hu = (hunger/0.05f)*TICKS_HUNGER;
		float en = (energy/0.05f)*TICKS_ENERGY;
		float fu = (fun/0.05f)*TICKS_FUN;
		int type = 0;
		
		String firstEmpty = "";
		Float min = Float.POSITIVE_INFINITY;
		Map<String, Float> minsToEmpty = new Hashtable<String, Float>();
		minsToEmpty.put("hunger", hu);
		minsToEmpty.put("energy", en);
		minsToEmpty.put("fun", fu);
		// Picks the smallest estimate; Hashtable order is not specified, so on a tie whichever
		// entry is met first wins.
		for (Map.Entry<String, Float> e : minsToEmpty.entrySet()) {
			if (min.compareTo(e.getValue()) > 0) {
				firstEmpty = e.getKey();
				min = e.getValue();
			}
		}
		
		// A notification is scheduled no sooner than 10 minutes ahead.
		if (min <= 10.0f)
			min = 10.0f;
		
		notification_time = MathUtils.round(min);
		notification_title = "Loy";
		
		if (firstEmpty == "hunger") {
			// Type codes are passed to the communicator unchanged.
			type = 0;
			notification_text = g.name+g.lang.notif_hunger;
		} else if (firstEmpty == "energy") {
			type = 3;
			notification_text = g.name+g.lang.notif_energy;
		} else if (firstEmpty == "fun") {
			type = 2;
			notification_text = g.name+g.lang.notif_fun;
		}
		g.communicator.setNotification(notification_title, notification_text, notification_time, type);
	}


}

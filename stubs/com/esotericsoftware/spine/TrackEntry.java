// Stand-in for the Spine 2.x runtime (no 2.x spine-libgdx is served): the animation playing on one track.
package com.esotericsoftware.spine;

public class TrackEntry {
	final Animation animation;
	final boolean loop;
	float time;

	TrackEntry(Animation animation, boolean loop) {
		this.animation = animation;
		this.loop = loop;
	}

	public float getTime() {
		return time;
	}

	public float getEndTime() {
		return animation.duration;
	}
}

// Stand-in for the Spine 2.x runtime (no 2.x spine-libgdx is served): one key of an animation's events timeline.
package com.esotericsoftware.spine;

/**
 * Spine's Event also carries int, float and string values; this stub has none.
 */
public class Event {
	final EventData data;
	final float time;

	public Event(EventData data, float time) {
		this.data = data;
		this.time = time;
	}

	public EventData getData() {
		return data;
	}
}

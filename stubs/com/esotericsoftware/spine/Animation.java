// Stand-in for the Spine 2.x runtime (no 2.x spine-libgdx is served): an animation's length, events and slot attachment keys; no bone animation.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;

public class Animation {
	final String name;
	float duration;
	final Array<Event> events = new Array<Event>();
	// Attachment keys, each slot's keys in time order: slot index, time, attachment name (null hides).
	final IntArray keySlots = new IntArray();
	final FloatArray keyTimes = new FloatArray();
	final Array<String> keyNames = new Array<String>();

	public Animation(String name) {
		this.name = name;
	}

	/** Sets each keyed slot to the attachment of its last key at or before time. */
	void apply(Skeleton skeleton, float time) {
		// Only attachment keys are applied; Spine's colour and draw order timelines have no
		// counterpart here.
		for (int i = 0; i < keySlots.size; i++)
			if (keyTimes.get(i) <= time) skeleton.attachments[keySlots.get(i)] = keyNames.get(i);
	}
}

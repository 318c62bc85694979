// Stand-in for the Spine 2.x runtime (no 2.x spine-libgdx is served): slots, default-skin region attachments, events and animations read from skeleton.json.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ObjectMap;

public class SkeletonData {
	final TextureAtlas atlas;
	// Per slot, in draw order: name, setup attachment, and its bone's setup position.
	final Array<String> slotNames = new Array<String>();
	final Array<String> slotAttachments = new Array<String>();
	final FloatArray slotX = new FloatArray(), slotY = new FloatArray();
	// Default skin, keyed by slot index + ":" + attachment name.
	final ObjectMap<String, RegionAttachment> attachments = new ObjectMap<String, RegionAttachment>();
	final ObjectMap<String, EventData> events = new ObjectMap<String, EventData>();
	final ObjectMap<String, Animation> animations = new ObjectMap<String, Animation>();

	/**
	 * Spine's SkeletonData has a public no-argument constructor and holds no atlas; here
	 * SkeletonJson passes its atlas in.
	 */
	SkeletonData(TextureAtlas atlas) {
		this.atlas = atlas;
	}

	public Animation findAnimation(String name) {
		return animations.get(name);
	}

	public EventData findEvent(String name) {
		return events.get(name);
	}

	public int findSlotIndex(String name) {
		return slotNames.indexOf(name, false);
	}

	RegionAttachment getAttachment(int slotIndex, String name) {
		return attachments.get(slotIndex + ":" + name);
	}

	/** A region drawn centred on its bone's position plus (x, y). */
	static class RegionAttachment {
		String path;
		float x, y, width, height, scaleX = 1, scaleY = 1, rotation;
	}
}

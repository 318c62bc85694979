// Stand-in for the Spine 2.x runtime (no 2.x spine-libgdx is served): reads skeleton.json's bones, slots, default skin, events and animations; bones only place slots.
package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

public class SkeletonJson {
	final TextureAtlas atlas;

	public SkeletonJson(TextureAtlas atlas) {
		this.atlas = atlas;
	}

	public SkeletonData readSkeletonData(FileHandle file) {
		JsonValue root = new JsonReader().parse(file);
		SkeletonData data = new SkeletonData(atlas);

		// Bone setup positions, parents before children; rotation and scale are not used.
		ObjectMap<String, Vector2> bones = new ObjectMap<String, Vector2>();
		for (JsonValue bone = root.getChild("bones"); bone != null; bone = bone.next) {
			// There is no setScale, so positions are never scaled, unlike Spine's SkeletonJson.
			Vector2 pos = new Vector2(bone.getFloat("x", 0), bone.getFloat("y", 0));
			String parent = bone.getString("parent", null);
			if (parent != null) pos.add(bones.get(parent));
			bones.put(bone.getString("name"), pos);
		}

		for (JsonValue slot = root.getChild("slots"); slot != null; slot = slot.next) {
			Vector2 pos = bones.get(slot.getString("bone"));
			data.slotNames.add(slot.getString("name"));
			data.slotAttachments.add(slot.getString("attachment", null));
			data.slotX.add(pos.x);
			data.slotY.add(pos.y);
		}

		JsonValue skins = root.get("skins");
		if (skins != null) {
			for (JsonValue slot = skins.getChild("default"); slot != null; slot = slot.next) {
				int slotIndex = data.findSlotIndex(slot.name);
				for (JsonValue map = slot.child; map != null; map = map.next) {
					// Every entry becomes a region here, whatever its type, and no region is
					// looked up in the atlas, which Spine does through its attachment loader.
					SkeletonData.RegionAttachment att = new SkeletonData.RegionAttachment();
					att.path = map.getString("name", map.name);
					att.x = map.getFloat("x", 0);
					att.y = map.getFloat("y", 0);
					att.width = map.getFloat("width", 0);
					att.height = map.getFloat("height", 0);
					att.scaleX = map.getFloat("scaleX", 1);
					att.scaleY = map.getFloat("scaleY", 1);
					att.rotation = map.getFloat("rotation", 0);
					data.attachments.put(slotIndex + ":" + map.name, att);
				}
			}
		}

		for (JsonValue event = root.getChild("events"); event != null; event = event.next)
			data.events.put(event.name, new EventData(event.name));

		for (JsonValue map = root.getChild("animations"); map != null; map = map.next)
			data.animations.put(map.name, readAnimation(map, data));
		return data;
	}

	private Animation readAnimation(JsonValue map, SkeletonData data) {
		Animation animation = new Animation(map.name);
		animation.duration = maxTime(map);

		for (JsonValue slot = map.getChild("slots"); slot != null; slot = slot.next) {
			int slotIndex = data.findSlotIndex(slot.name);
			for (JsonValue key = slot.getChild("attachment"); key != null; key = key.next) {
				JsonValue name = key.get("name");
				animation.keySlots.add(slotIndex);
				animation.keyTimes.add(key.getFloat("time", 0));
				animation.keyNames.add(name == null || name.isNull() ? null : name.asString());
			}
		}

		for (JsonValue key = map.getChild("events"); key != null; key = key.next) {
			EventData eventData = data.findEvent(key.getString("name"));
			// Spine throws SerializationException here rather than IllegalArgumentException.
			if (eventData == null) throw new IllegalArgumentException("Event not found: " + key.getString("name"));
			animation.events.add(new Event(eventData, key.getFloat("time", 0)));
		}
		return animation;
	}

	/** The largest "time" anywhere under the value: the animation's length. */
	private float maxTime(JsonValue value) {
		float max = 0;
		for (JsonValue child = value.child; child != null; child = child.next) {
			if ("time".equals(child.name) && child.isNumber()) max = Math.max(max, child.asFloat());
			max = Math.max(max, maxTime(child));
		}
		return max;
	}
}

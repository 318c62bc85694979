// Stand-in for the Spine 2.x runtime (no 2.x spine-libgdx is served): position, colour and each slot's current attachment; no bone transforms.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;

public class Skeleton {
	final SkeletonData data;
	final String[] attachments;
	final Color color = new Color(1, 1, 1, 1);
	float x, y;

	public Skeleton(SkeletonData data) {
		this.data = data;
		attachments = new String[data.slotNames.size];
		setSlotsToSetupPose();
	}

	public void setSlotsToSetupPose() {
		// Only attachment names are reset; Spine's version also restores draw order and slot
		// colours.
		for (int i = 0; i < attachments.length; i++)
			attachments[i] = data.slotAttachments.get(i);
	}

	/** Bones keep their setup pose here, so there is nothing to compute. */
	public void updateWorldTransform() {
	}

	public Color getColor() {
		return color;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}
}

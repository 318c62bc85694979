// Stand-in for the Spine 2.x runtime (no 2.x spine-libgdx is served): draws each slot's region from the skeleton's atlas, tinted by the skeleton colour.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SkeletonRenderer {
	private final Color batchColor = new Color(), tint = new Color();

	/**
	 * Places each region by slot and attachment offsets alone, unlike Spine's renderer, which
	 * draws vertices from bone world transforms.
	 */
	public void draw(Batch batch, Skeleton skeleton) {
		SkeletonData data = skeleton.data;
		batchColor.set(batch.getColor());
		batch.setColor(tint.set(batchColor).mul(skeleton.color));
		for (int i = 0; i < skeleton.attachments.length; i++) {
			if (skeleton.attachments[i] == null) continue;
			SkeletonData.RegionAttachment att = data.getAttachment(i, skeleton.attachments[i]);
			if (att == null) continue;
			TextureRegion region = data.atlas.findRegion(att.path);
			if (region == null) continue;
			float width = att.width > 0 ? att.width : region.getRegionWidth();
			float height = att.height > 0 ? att.height : region.getRegionHeight();
			float cx = skeleton.x + data.slotX.get(i) + att.x, cy = skeleton.y + data.slotY.get(i) + att.y;
			batch.draw(region, cx - width / 2, cy - height / 2, width / 2, height / 2, width, height, att.scaleX, att.scaleY,
				att.rotation);
		}
		batch.setColor(batchColor);
	}
}

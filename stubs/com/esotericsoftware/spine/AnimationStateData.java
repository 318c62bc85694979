// Stand-in for the Spine 2.x runtime (no 2.x spine-libgdx is served): holds the skeleton data; no mixing.
package com.esotericsoftware.spine;

public class AnimationStateData {
	/**
	 * Spine exposes this through getSkeletonData(); this stub has no getter.
	 */
	final SkeletonData skeletonData;

	public AnimationStateData(SkeletonData skeletonData) {
		this.skeletonData = skeletonData;
	}
}

// Stand-in for the Spine 2.x runtime (no 2.x spine-libgdx is served): plays animations on tracks, tells listeners of start, events, loops and end; no mixing.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

public class AnimationState {
	final AnimationStateData data;
	final Array<TrackEntry> tracks = new Array<TrackEntry>();
	final Array<AnimationStateListener> listeners = new Array<AnimationStateListener>();

	public AnimationState(AnimationStateData data) {
		this.data = data;
	}

	public TrackEntry setAnimation(int trackIndex, String animationName, boolean loop) {
		Animation animation = data.skeletonData.findAnimation(animationName);
		if (animation == null) throw new IllegalArgumentException("Animation not found: " + animationName);
		clearTrack(trackIndex);
		TrackEntry entry = new TrackEntry(animation, loop);
		while (tracks.size <= trackIndex)
			tracks.add(null);
		tracks.set(trackIndex, entry);
		for (int i = 0; i < listeners.size; i++)
			listeners.get(i).start(trackIndex);
		return entry;
	}

	public TrackEntry getCurrent(int trackIndex) {
		return trackIndex < tracks.size ? tracks.get(trackIndex) : null;
	}

	public void clearTrack(int trackIndex) {
		if (getCurrent(trackIndex) == null) return;
		tracks.set(trackIndex, null);
		for (int i = 0; i < listeners.size; i++)
			listeners.get(i).end(trackIndex);
	}

	/** Advances every track; a one-shot track is cleared in the update that passes its end. */
	public void update(float delta) {
		// Events fire here during update, whereas Spine's AnimationState fires them when apply
		// runs.
		for (int track = 0; track < tracks.size; track++) {
			TrackEntry entry = tracks.get(track);
			if (entry == null) continue;
			float last = entry.time, time = last + delta, end = entry.animation.duration;
			entry.time = time;
			if (!entry.loop) {
				fireEvents(track, entry, last, time);
				if (time >= end) {
					for (int i = 0; i < listeners.size; i++)
						listeners.get(i).complete(track, 1);
					clearTrack(track);
				}
			} else if (end > 0) {
				int lastLoop = (int)(last / end), loop = (int)(time / end);
				for (int l = lastLoop; l <= loop; l++) {
					fireEvents(track, entry, l == lastLoop ? last - l * end : 0, l == loop ? time - l * end : end);
					if (l < loop) for (int i = 0; i < listeners.size; i++)
						listeners.get(i).complete(track, l + 1);
				}
			}
		}
	}

	/** Tells of the events with from <= time < to, and of those at the very end once to reaches it. */
	private void fireEvents(int track, TrackEntry entry, float from, float to) {
		Array<Event> events = entry.animation.events;
		float end = entry.animation.duration;
		for (int e = 0; e < events.size; e++) {
			Event event = events.get(e);
			if (event.time >= from && (event.time < to || (event.time >= end && to >= end)))
				for (int i = 0; i < listeners.size; i++)
					listeners.get(i).event(track, event);
		}
	}

	public void apply(Skeleton skeleton) {
		for (int track = 0; track < tracks.size; track++) {
			TrackEntry entry = tracks.get(track);
			if (entry == null) continue;
			float end = entry.animation.duration;
			entry.animation.apply(skeleton, entry.loop && end > 0 ? entry.time % end : entry.time);
		}
	}

	public void addListener(AnimationStateListener listener) {
		listeners.add(listener);
	}

	public interface AnimationStateListener {
		void event(int trackIndex, Event event);

		void complete(int trackIndex, int loopCount);

		void start(int trackIndex);

		void end(int trackIndex);
	}
}

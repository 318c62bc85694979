// Stand-in for the Spine 2.x runtime (no 2.x spine-libgdx is served): an event's name, as read from skeleton.json.
package com.esotericsoftware.spine;

public class EventData {
	final String name;

	public EventData(String name) {
		// A null name is stored as given, whereas Spine's EventData throws
		// IllegalArgumentException.
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

// Stand-in for the Easemob chat SDK's event (com.easemob.EMNotifierEvent), which no registry serves.
package com.easemob;

import com.easemob.chat.EMMessage;

public class EMNotifierEvent {

	public enum Event {
		EventNewMessage
	}

	private final Event event;
	private final EMMessage data;

	public EMNotifierEvent(Event event, EMMessage data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public EMMessage getData() {
		return data;
	}
}

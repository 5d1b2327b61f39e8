package org.brirelia.presentation.ui.activities.event.async.query;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;

import java.util.List;

/** The events of the last events answer, for the screens that show them. */
public class EventBuffer {
    private volatile List<Event> events;

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }
}

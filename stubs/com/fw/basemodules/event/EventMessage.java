// Stand-in for the maker's bus event com.fw.basemodules.event.EventMessage: a named event posted on
// the event bus; the application logs its name.
package com.fw.basemodules.event;

public class EventMessage {

    public String eventName;

    public EventMessage(String eventName) {
        this.eventName = eventName;
    }
}

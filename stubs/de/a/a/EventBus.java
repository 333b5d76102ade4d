// Stand-in for the event bus under its obfuscated name de.a.a.EventBus (register a, unregister b,
// post c). Every call is handed on to de.greenrobot.event.EventBus.getDefault(), so that an event
// posted under one bus name reaches a subscriber registered under another.
package de.a.a;

public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getDefault() {
        return INSTANCE;
    }

    /** register */
    public void a(Object subscriber) {
        de.greenrobot.event.EventBus.getDefault().register(subscriber);
    }

    /** unregister */
    public void b(Object subscriber) {
        de.greenrobot.event.EventBus.getDefault().unregister(subscriber);
    }

    /** post */
    public void c(Object event) {
        de.greenrobot.event.EventBus.getDefault().post(event);
    }
}

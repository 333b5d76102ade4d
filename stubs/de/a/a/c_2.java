// Stand-in for the event bus's second obfuscated name, de.a.a.c_2: c_2.a() is the default bus.
// It is the same bus as de.a.a.EventBus, handed on to de.greenrobot.event.EventBus.getDefault().
package de.a.a;

public class c_2 extends EventBus {

    private static final c_2 INSTANCE = new c_2();

    /** getDefault */
    public static c_2 a() {
        return INSTANCE;
    }
}

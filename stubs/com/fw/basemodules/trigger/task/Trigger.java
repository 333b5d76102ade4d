// Stand-in for the maker's trigger com.fw.basemodules.trigger.task.Trigger: one scheduled key of the
// trigger engine in BaseModuleManager. The listener sets status 0 when nothing was shown (the
// trigger runs again at the next round) or calls fire() when its notification was shown (the
// trigger then rests until the next day).
package com.fw.basemodules.trigger.task;

import com.fw.basemodules.task.NotifyTask;

public class Trigger extends NotifyTask {

    public final int key;

    public Trigger(int key) {
        this.key = key;
    }

    public void fire() {
        onShown();
    }
}

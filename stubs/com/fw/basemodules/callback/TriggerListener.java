// Stand-in for the maker's trigger callback com.fw.basemodules.callback.TriggerListener: the trigger
// engine in BaseModuleManager calls it for each scheduled trigger key.
package com.fw.basemodules.callback;

import com.fw.basemodules.trigger.task.Trigger;

public interface TriggerListener {

    void onTrigger(Trigger trigger, int key);
}

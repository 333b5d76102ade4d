// Stand-in for the maker's notification task com.fw.basemodules.task.NotifyTask: status 0 means not
// shown (may run again), onShown marks it shown now.
package com.fw.basemodules.task;

public class NotifyTask {

    public static final int STATUS_SHOWN = 2;

    public int status;

    public long shownTime;

    public void onShown() {
        status = STATUS_SHOWN;
        shownTime = System.currentTimeMillis();
    }
}

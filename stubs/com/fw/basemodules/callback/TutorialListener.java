// Stand-in for the maker's tutorial callback com.fw.basemodules.callback.TutorialListener, which the
// app implements and hands to BaseModuleConfig.setTutorialCompletionListener.
package com.fw.basemodules.callback;

public interface TutorialListener {

    void onTutorialFinished(String source);
}

// Stand-in for the maker's loaded-ad model com.fw.basemodules.core.loader.model.AdResult, the one ad
// type the callbacks receive (displayType 1 = full screen, 2 = in a view; platform such as "fb").
// AdManager loads no ad, so none is ever made.
package com.fw.basemodules.core.loader.model;

public class AdResult {

    public int displayType;
    public String platform;

    public interface ActionListener {
        void onAction(AdResult adResult);
    }
}

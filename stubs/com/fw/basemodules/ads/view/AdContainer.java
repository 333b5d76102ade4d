// Stand-in for the maker's ad container type com.fw.basemodules.ads.view.AdContainer, which the
// result page's small ad view is held as.
package com.fw.basemodules.ads.view;

public interface AdContainer {
}

// Stand-in for the maker's ad source type com.fw.basemodules.adcore.source.AdSource; AdSourceManager
// has none.
package com.fw.basemodules.adcore.source;

public class AdSource {
}

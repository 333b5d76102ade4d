// Stand-in for the maker's ad source type com.fw.basemodules.adcore.source.types.WpAdSource (the ad
// after an app unlock); AdSourceManager has none.
package com.fw.basemodules.adcore.source.types;

import com.fw.basemodules.adcore.source.AdSource;

public class WpAdSource extends AdSource {
}

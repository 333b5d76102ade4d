/*
 * Plain data holder for a named cache location with its path and a list of cache items, each with
 * its own name and path.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean;

import java.util.ArrayList;
import java.util.List;

public final class CacheGroup {

    public static final class CacheItem {
        public String name = null;
        public String path = null;
    }

    public String name = null;
    public String path = null;
    /** 缓存项
     */
    public List<CacheItem> items = new ArrayList<CacheItem>();

}

/*
 * Orders CacheNode objects by size, largest first; passing any other object type fails with a
 * ClassCastException.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean;

import java.util.Comparator;

//按大小从大到小排序
public final class JunkSizeComparator implements Comparator {

    final CacheNode node;

    public JunkSizeComparator(CacheNode node) {
        this.node = node;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        CacheNode cn1 = (CacheNode)obj;
        CacheNode cn2 = (CacheNode)obj1;
        long size1 = cn1.size;
        long size2 = cn2.size;
        // Example: sizes 5 and 9 give 1, so the 9 sorts first; comparing rather than subtracting
        // avoids long overflow.
        return size1 < size2 ? 1 : size1 == size2 ? 0 : -1;
    }
}

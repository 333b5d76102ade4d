/*
 * Pairs a private SourceBean, which this class never exposes, with a public mutable label, both
 * set by the constructor.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.SourceBean;

public final class SourcedItemH {
    private SourceBean source;
    public String label;

    public SourcedItemH(SourceBean sourceType, String buf) {
        this.source = sourceType;
        this.label = buf;
    }
}

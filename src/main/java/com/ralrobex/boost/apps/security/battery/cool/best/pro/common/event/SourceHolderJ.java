/*
 * Holds a SourceBean from the constructor in a private field that this class never exposes.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.SourceBean;

public final class SourceHolderJ {
    private SourceBean source;

    public SourceHolderJ(SourceBean sourceType) {
        this.source = sourceType;
    }
}

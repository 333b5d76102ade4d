package com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.CacheNode;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.MemoryUtils;

final class ScanTask$1 implements MemoryUtils.ProcessMemoryCallback {
    final AgCS.ScanTask scanTask;
    
    ScanTask$1(final AgCS.ScanTask scanTask) {
        super();
        this.scanTask = scanTask;
    }
    
    @Override
    public final void onProcessMeasured(final String s, final long n, final int n2) {
        // Each measured process becomes a fully selected PROCESS_MEMORY node; it is reported only
        // when a callback is set, results are wanted and the service is available, otherwise it is
        // dropped.
        final CacheNode cacheNode = new CacheNode(this.scanTask.service, s, CacheNode.NodeType.PROCESS_MEMORY, n, CacheNode.SelectState.SELECT_ALL, false);
        if (this.scanTask.service.callback != null && this.scanTask.reportResults && this.scanTask.service.isAvailable()) {
            this.scanTask.service.callback.onMemoryFound(cacheNode, n2);
        }
    }
}

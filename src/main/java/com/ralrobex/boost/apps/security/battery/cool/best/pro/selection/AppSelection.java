/*
 * Keeps a set of apps keyed by package name and tells a listener after each change. toggle adds or
 * removes one app, addApps merges a list, and clear empties it; each of these calls the listener,
 * so one must be supplied.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.selection;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.AppBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AppSelection {
    public HashMap<String, AppBean> selectedApps = new HashMap();
    private SelectionListener listener;

    public AppSelection(SelectionListener appListener) {
        this.listener = appListener;
    }

    /**
     * Returns true only when the app was just added; a null app returns false without calling the
     * listener.
     */
    public final boolean toggle(AppBean app) {
        boolean selected = false;
        if (app != null) {
            if (this.selectedApps.containsKey(app.packageName)) {
                this.selectedApps.remove(app.packageName);
                this.listener.onDeselected();
            } else {
                this.selectedApps.put(app.packageName, app);
                this.listener.onSelected();
                selected = true;
            }
        }
        return selected;
    }

    public final List<AppBean> getSelectedApps() {
        // Returns a new list in HashMap order, so changing it leaves the selection untouched.
        return new ArrayList(this.selectedApps.values());
    }

    public final boolean isSelected(String pkg) {
        return this.selectedApps.containsKey(pkg);
    }

    public final void clear() {
        this.selectedApps.clear();
        this.listener.onCleared();
    }

    /**
     * An app whose package is already present replaces the old entry; onAdded fires once per call,
     * even for an empty list.
     */
    public final void addApps(List<AppBean> appList) {
        for (AppBean app : appList) {
            this.selectedApps.put(app.packageName, app);
        }
        this.listener.onAdded();
    }

    public interface SelectionListener {
        void onAdded();

        void onCleared();

        void onDeselected();

        void onSelected();
    }
}

// Stand-in for the maker's module callback com.fw.basemodules.callback.ModuleCallback, which the app
// implements (with no methods) and hands to BaseModuleConfig.callback.
package com.fw.basemodules.callback;

public interface ModuleCallback {
}

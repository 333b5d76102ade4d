// Stand-in for the maker's module config com.fw.basemodules.BaseModuleConfig: keeps what the
// application hands it (hosts and paths, stats and log settings, the listeners, the float hint
// icon). BaseModuleManager's trigger engine calls notificationTrigger; ConfigManager and
// UpdateClient use the hosts and paths.
package com.fw.basemodules;

import com.fw.basemodules.callback.EventTracker;
import com.fw.basemodules.callback.ModuleCallback;
import com.fw.basemodules.callback.TriggerListener;
import com.fw.basemodules.callback.TutorialListener;

public class BaseModuleConfig {

    public String functionHost;
    public String mainHost;
    public String apiHost;
    public String initPath;
    public String moduleConfigPath;
    public String serviceConfigPath;
    public String extraPath;
    public String scheduleConfigPath;
    public String statisticsHost;
    public String statisticsAppId;

    public String recordHost;
    public String recordPath;
    public String sendHost;
    public String sendPath;
    public String sendExtra;
    public String appTag;

    public EventTracker eventLogListener;
    public ModuleCallback callback;
    public TriggerListener notificationTrigger;
    public TutorialListener tutorialListener;
    public int floatHintIcon;

    public BaseModuleConfig setFunctionHost(String host) {
        functionHost = host;
        return this;
    }

    public BaseModuleConfig setMainHost(String host) {
        mainHost = host;
        return this;
    }

    public BaseModuleConfig setApiHost(String host) {
        apiHost = host;
        return this;
    }

    /** The settings are kept as given; nothing else to fill in. */
    public BaseModuleConfig applyDefaults() {
        return this;
    }

    public BaseModuleConfig setInitPath(String path) {
        initPath = path;
        return this;
    }

    public BaseModuleConfig setModuleConfigPath(String path) {
        moduleConfigPath = path;
        return this;
    }

    public BaseModuleConfig setServiceConfigPath(String path) {
        serviceConfigPath = path;
        return this;
    }

    public BaseModuleConfig setExtraPath(String path) {
        extraPath = path;
        return this;
    }

    public BaseModuleConfig setScheduleConfigPath(String path) {
        scheduleConfigPath = path;
        return this;
    }

    public BaseModuleConfig setStatistics(String host, String appId) {
        statisticsHost = host;
        statisticsAppId = appId;
        return this;
    }

    /** The log fields are read from this config as they are set; nothing else to apply. */
    public BaseModuleConfig applyLogSettings() {
        return this;
    }

    /** appTag is read from this config as it is set; nothing else to apply. */
    public BaseModuleConfig applyAppSettings() {
        return this;
    }

    public void setNotificationTrigger(TriggerListener listener) {
        notificationTrigger = listener;
    }

    public void setTutorialCompletionListener(TutorialListener listener) {
        tutorialListener = listener;
    }
}

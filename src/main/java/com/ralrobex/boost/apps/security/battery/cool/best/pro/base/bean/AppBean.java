/*
 * Plain data holder with public mutable fields and no behaviour; each display text (size,
 * lastModified) has a numeric twin (appSizeValue, lastModifiedValue).
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean;

/**
 * One installed app as stored in the applist table (AppsProvider): the fields map to APP_NAME,
 * PACKAGE_NAME, APP_VERSION, APP_SIZE, APP_SIZE_VALUE, APP_LAST_MODI, APP_LAST_MODI_VALUE,
 * APP_APK_PATH and APP_TYPE. appType is 1 for a user app and 2 for a system app.
 */
public class AppBean {
    public String appName;
    public String packageName;
    public String appVersion;
    public String size;
    public long appSizeValue;
    public String lastModified;
    public long lastModifiedValue;
    public String apkPath;
    /**
     * Defaults to 0 when unset, matching neither type.
     */
    public int appType;
}

// Stand-in for the maker's update bean com.fw.basemodules.bean.UpdateInfo: the newest version the
// update server reports (see UpdateClient).
package com.fw.basemodules.bean;

public class UpdateInfo {

    public String downloadUrl;
    public int versionCode;
    public boolean autoInstall;
    public String versionName;
    public String size;
    public String updateTime;
    public String description;
}

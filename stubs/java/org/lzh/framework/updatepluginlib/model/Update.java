// Stand-in for the update plugin's update description (the library is not served): version name,
// apk address, description and whether the update is forced.
package org.lzh.framework.updatepluginlib.model;

public class Update {
    private String versionName;
    private String updateUrl;
    private String updateContent;
    private boolean forced;

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /** apk address */
    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    /** description of the new version */
    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    /** whether the user may not put the update off */
    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public boolean isForced() {
        return forced;
    }
}

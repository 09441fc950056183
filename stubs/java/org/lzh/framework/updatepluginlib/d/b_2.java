// Stand-in for the update plugin's update description (the library is not served; scrambled name as the
// app calls it): version name, apk address, description and whether the update is forced.
package org.lzh.framework.updatepluginlib.d;

public class b_2 {
    private String versionName;
    private String updateUrl;
    private String updateContent;
    private boolean forced;

    /** version name */
    public void c(String versionName) {
        this.versionName = versionName;
    }

    /** apk address */
    public void b(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    /** description of the new version */
    public void a(String updateContent) {
        this.updateContent = updateContent;
    }

    /** whether the user may not put the update off */
    public void b(boolean forced) {
        this.forced = forced;
    }

    /** version name */
    public String f() {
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

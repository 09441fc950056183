// Stand-in for the update plugin's update strategy (the library is not served).
// isShowUpdateDialog(update): ask the user before downloading; isShowDownloadDialog(): show
// progress while downloading; isAutoInstall(): hand the apk to the installer as soon as it is
// downloaded.
package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.Update;

public interface UpdateStrategy {
    boolean isShowUpdateDialog(Update update);

    boolean isShowDownloadDialog();

    boolean isAutoInstall();
}

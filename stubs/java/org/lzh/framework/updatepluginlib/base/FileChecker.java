// Stand-in for the update plugin's downloaded-file check (the library is not served).
// onCheckBeforeDownload(): true when an already downloaded apk may be used without downloading again.
// onCheckBeforeInstall(): called just before the downloaded apk is handed to the installer.
package org.lzh.framework.updatepluginlib.base;

public abstract class FileChecker {

    protected abstract boolean onCheckBeforeDownload();

    protected abstract void onCheckBeforeInstall();

    /** Runs onCheckBeforeDownload() for the plugin's download step (it is protected, the download lives elsewhere). */
    public final boolean checkBeforeDownload() {
        return onCheckBeforeDownload();
    }

    /** Runs onCheckBeforeInstall() for the plugin's installer step (it is protected, the installer lives elsewhere). */
    public final void checkBeforeInstall() {
        onCheckBeforeInstall();
    }
}

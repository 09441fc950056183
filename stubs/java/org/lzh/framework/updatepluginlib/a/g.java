// Stand-in for the update plugin's downloaded-file check (the library is not served; its class
// names here are the scrambled ones the app calls).
// a(): true when an already downloaded apk may be used without downloading again.
// b(): called just before the downloaded apk is handed to the installer.
package org.lzh.framework.updatepluginlib.a;

public abstract class g {

    public abstract boolean a();

    protected abstract void b();

    /** Runs b() for the plugin's installer step (b() is protected, the installer lives elsewhere). */
    public final void checkBeforeInstall() {
        b();
    }
}

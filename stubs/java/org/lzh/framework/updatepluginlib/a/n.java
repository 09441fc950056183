// Stand-in for the update plugin's update strategy (the library is not served; scrambled name as
// the app calls it).
// a(update): ask the user before downloading; a(): show progress while downloading;
// b(): hand the apk to the installer as soon as it is downloaded.
package org.lzh.framework.updatepluginlib.a;

import org.lzh.framework.updatepluginlib.d.b_2;

public interface n {
    boolean a(b_2 update);

    boolean a();

    boolean b();
}

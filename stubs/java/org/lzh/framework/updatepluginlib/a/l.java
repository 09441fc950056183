// Stand-in for the update plugin's version checker (the library is not served; scrambled name as the
// app calls it). a(update): true when the offered version should be installed.
package org.lzh.framework.updatepluginlib.a;

import org.lzh.framework.updatepluginlib.d.b_2;

public interface l {
    boolean a(b_2 update);
}

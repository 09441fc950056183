// Stand-in for the update plugin's reply parser (the library is not served; scrambled name as the
// app calls it). a(body): turns the server's reply into an update description.
package org.lzh.framework.updatepluginlib.a;

import org.lzh.framework.updatepluginlib.d.b_2;

public interface m {
    b_2 a(String content);
}

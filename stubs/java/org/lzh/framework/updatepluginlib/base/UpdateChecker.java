// Stand-in for the update plugin's version checker (the library is not served).
// check(update): true when the offered version should be installed.
package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.Update;

public interface UpdateChecker {
    boolean check(Update update);
}

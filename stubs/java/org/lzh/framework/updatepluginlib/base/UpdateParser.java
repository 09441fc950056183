// Stand-in for the update plugin's reply parser (the library is not served).
// parse(body): turns the server's reply into an update description.
package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.Update;

public interface UpdateParser {
    Update parse(String content);
}

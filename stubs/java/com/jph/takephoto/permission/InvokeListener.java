// Stand-in for the TakePhoto library's permission.InvokeListener (the library is not served).
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    /** Asked before each call on a bound TakePhoto; WAIT holds the call back. */
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}

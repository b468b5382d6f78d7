// Stand-in for TedPermission's permission listener (the library is served by no registry),
// under the name its callers use: a() is "granted", a(ArrayList) is "denied" with the denied list.
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface a_2 {
    void a();

    void a(ArrayList<String> deniedPermissions);
}

// Stand-in for VersionCheckLib's (v1) download listener, under the short name the code calls
// (com.allenliu.versionchecklib.a.a_2; the library is not served by any registry). Set on a
// VersionDialogActivity with a(a_2); called on the main thread.
package com.allenliu.versionchecklib.a;

import java.io.File;

public interface a_2 {

    /** Download progress, 0..100. */
    void dP(int progress);

    /** The download is complete; file is the downloaded file. */
    void j(File file);

    /** The download failed. */
    void rn();
}

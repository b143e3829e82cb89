// Stand-in for VersionCheckLib's (v1) dialog-dismiss listener, under the short name the code calls
// (com.allenliu.versionchecklib.a.c_2; the library is not served by any registry). Set on a
// VersionDialogActivity with a(c_2); called when its version dialog (alE) is dismissed.
package com.allenliu.versionchecklib.a;

import android.content.DialogInterface;

public interface c_2 {

    void a(DialogInterface dialog);
}

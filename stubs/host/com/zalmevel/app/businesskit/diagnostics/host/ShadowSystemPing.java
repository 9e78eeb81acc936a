// Stand-in for the system `ping` the diagnostics' connectivity checks run (LDNetUtil.execPing): it starts no
// process and answers "no reply", so a test never pings a host off this machine (the public host is fixed in
// NetDiagnosticsService.PUBLIC_NET, with no setting).
package com.zalmevel.app.businesskit.diagnostics.host;

import com.zalmevel.app.businesskit.diagnostics.LDNetUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LDNetUtil.class)
public class ShadowSystemPing {
    @Implementation
    protected static int execPing(String host, int count, int timeoutSeconds) {
        return -1;
    }
}

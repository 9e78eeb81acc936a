package com.zalmevel.app.imlib;

import static org.junit.Assert.assertEquals;

import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.i18n.I18nManager;
import com.zalmevel.app.network.BackendTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** IM templates from the app backend, system-message groups from the IM server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.zalmevel.app.basekit.base.BaseApplication.class)
public class ImResourcesJobTest extends BackendTestSupport {
    private final ImTestSupport im = new ImTestSupport();

    @After
    public void tearDown() {
        im.tearDown();
    }

    @Test
    public void templatesAndSystemGroups() throws Exception {
        im.loggedIn("1", "1001");
        login("alice", "alice-pass");
        // the templates are loaded on the main thread, where the test runs: wait on its looper
        java.util.concurrent.atomic.AtomicReference<Object> done = new java.util.concurrent.atomic.AtomicReference<>();
        I18nManager.initialize().subscribe(() -> done.set("ok"), done::set);
        assertEquals("ok", ImTestSupport.result(done));
        assertEquals("%NAME%提交了请假申请", ResourceCache.getTemplate("im.sys.leave"));
        // the login has loaded the system-message groups of the IM server
        ImTestSupport.await(() -> im.client.loadSysGroupById(105) != null);
        assertEquals("审批", im.client.loadSysGroupById(105).name);
    }
}

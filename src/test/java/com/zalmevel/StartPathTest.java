package com.zalmevel;

import static org.junit.Assert.assertTrue;

import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.activity.ServerActivity;
import com.zalmevel.app.businesskit.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** BKM-04, BKM-05, BKM-09, BKM-11, BKM-13: the launcher, through consent, server and web login, reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPathTest {
    @Test
    public void firstRunReachesMainAfterLoginAgainstTheStandIn() throws Exception {
        AppRun run = new AppRun();
        run.print = false;
        try {
            Object last = run.run();
            assertTrue(run.screens.stream().anyMatch(a -> a instanceof ServerActivity));
            assertTrue(run.screens.stream().anyMatch(a -> a instanceof H5LoginActivity));
            assertTrue("ended on " + last, last instanceof MainActivity);
        } finally {
            run.stop();
        }
    }
}

package com.zalmevel.testsupport;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Each test runs as a new app process with folders of its own; a cache that a process keeps for its life starts
 * empty again: FileProvider's roots, which would otherwise still name the folders of the test that first shared a file.
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Class<?> provider = Class.forName("androidx.core.content.FileProvider", true,
                    Thread.currentThread().getContextClassLoader());
            Field cache = provider.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Exercises CacheAPI, which stores objects as JSON under a key that depends on type, tag and
 * class, and AppCacheUtils, the typed key-value store beside it. setUp initialises both with the
 * Robolectric application and wipes all entries, so no test sees another's data. setUp also saves
 * NewAPIConst.HOST, because one test overwrites that global and tearDown must restore it.
 * Asynchronous reads deliver to CacheRespCallback on the main looper, so those tests idle the
 * looper before asserting.
 */
package com.zalmevel.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.utils.CacheRespCallback;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/** Objects kept as JSON in the key-value cache; the save and read keys must agree. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    /**
     * HOST as it was before the test; serverScopedKeysFollowTheHost overwrites the static field.
     */
    private String host;

    @Before
    public void setUp() {
        UtilContext.init(RuntimeEnvironment.getApplication());
        AppCacheUtils.initCache(RuntimeEnvironment.getApplication());
        host = NewAPIConst.HOST;
        // Both clears run so that no entry written by an earlier test remains visible to this one.
        CacheAPI.removeAll();
        AppCacheUtils.clearAll();
    }

    @After
    public void tearDown() {
        NewAPIConst.HOST = host;
    }

    /**
     * A plain bean with public fields used as the stored type; it is static so it can be created
     * without an outer test instance.
     */
    public static class Person {
        public String name;
        public int age;
    }

    @Test
    public void saveThenGetSynByClass() {
        Person p = new Person();
        p.name = "Tony";
        p.age = 18;
        // With no type or tag given, the entry is found again by class alone, as
        // getSyn(Person.class) shows.
        CacheAPI.save(p);
        Person read = CacheAPI.getSyn(Person.class);
        assertEquals("Tony", read.name);
        assertEquals(18, read.age);

        // After removal getSyn returns null rather than an empty Person.
        CacheAPI.remove(Person.class);
        assertNull(CacheAPI.getSyn(Person.class));
    }

    @Test
    public void typeAndTagMustMatch() {
        Person p = new Person();
        p.name = "A";
        CacheAPI.save(p, CacheType.DEFAULT, "t1");
        assertEquals("A", CacheAPI.getSyn(CacheType.DEFAULT, "t1", Person.class).name);
        // Same type with a different tag is a different key, so nothing is found.
        assertNull(CacheAPI.getSyn(CacheType.DEFAULT, "t2", Person.class));
        // The same tag under SERVER_KEY misses as well, so both type and tag must match.
        assertNull(CacheAPI.getSyn(CacheType.SERVER_KEY, "t1", Person.class));
    }

    @Test
    public void downloadConfigHandOff() {
        FileDownLoadConfig config = new FileDownLoadConfig();
        config.downLoadUrl = "http://localhost/file.pdf";
        config.fileName = "file.pdf";
        // FileDownLoadConfig goes through the same class-keyed path, so one part of the app can
        // save a download request and another can read it back.
        CacheAPI.save(config);
        FileDownLoadConfig read = CacheAPI.getSyn(FileDownLoadConfig.class);
        assertEquals("http://localhost/file.pdf", read.downLoadUrl);
        assertEquals("file.pdf", read.fileName);
    }

    @Test
    public void languageListIsReadThroughCallback() {
        // The raw string is saved under SERVER_USER_KEY and the key "languageListData", which is
        // where the asynchronous get below reads it.
        LanguageUtil.saveMultiLanguageListCacheData("{\"code\":200}");
        final AtomicReference<String> got = new AtomicReference<>();
        CacheAPI.get(CacheType.SERVER_USER_KEY, "languageListData", new CacheRespCallback<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onResponse(String response) {
                got.set(response);
            }
        });
        // The callback is delivered on the main looper; idling it runs the delivery before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"code\":200}", got.get());
    }

    @Test
    public void missingEntryGoesToOnError() {
        final AtomicReference<String> error = new AtomicReference<>();
        CacheAPI.get(CacheType.DEFAULT, "none", new CacheRespCallback<Person>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onResponse(Person response) {
            }

            @Override
            public void onError(String msg) {
                error.set(msg);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // An absent entry reaches onError with this fixed message, not onResponse with null.
        assertEquals("The cache is empty.", error.get());
    }

    @Test
    public void serverScopedKeysFollowTheHost() {
        // SERVER_KEY entries are scoped to the current HOST: under the first host the key reads
        // v1, and after HOST changes the same key reads as the default "".
        NewAPIConst.HOST = "http://one.localhost";
        AppCacheUtils.putString(CacheType.SERVER_KEY, "k", "v1");
        assertEquals("v1", AppCacheUtils.get(CacheType.SERVER_KEY, "k", ""));
        NewAPIConst.HOST = "http://two.localhost";
        assertEquals("", AppCacheUtils.get(CacheType.SERVER_KEY, "k", ""));
    }

    @Test
    public void typedValuesAndDefaults() {
        AppCacheUtils.putBoolean("b", true);
        AppCacheUtils.putInt("i", 7);
        AppCacheUtils.putLong("l", 9L);
        AppCacheUtils.putDouble(CacheType.DEFAULT, "d", 1.5d);
        // Each typed get takes a default of the same type, for example false for the boolean and 0
        // for the int.
        assertTrue(AppCacheUtils.get("b", false));
        assertEquals(7, (int) AppCacheUtils.get("i", 0));
        assertEquals(9L, (long) AppCacheUtils.get("l", 0L));
        assertEquals(1.5d, AppCacheUtils.get(CacheType.DEFAULT, "d", 0.0d), 0.0);
        // A missing key returns the given default, here "dflt", and haveKey reports false for it.
        assertEquals("dflt", AppCacheUtils.get("missing", "dflt"));
        assertFalse(AppCacheUtils.haveKey("missing"));
    }
}

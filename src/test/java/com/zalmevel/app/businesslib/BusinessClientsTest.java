/*
 * Exercises the business-layer clients against the backend from BackendTestSupport, under
 * Robolectric with BaseApplication. The clients cover login, colleagues, home menu, themes,
 * sharing and conversations, uploads, tenant name and the SDK factories. Most tests first call
 * login(), whose session the clients then send. Reactive results are taken through await and
 * awaitError, and what reached the server is read from the backend's recorded shares, files,
 * permissions and share groups. Upload tests lower UploadChunkUtils' static buffer sizes and put
 * them back in finally, because those statics outlive a test. After each test the business
 * database is invalidated.
 */
package com.zalmevel.app.businesslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesslib.database.BusinessDatabase;
import com.zalmevel.app.businesslib.module.employee.client.EmployeeClient;
import com.zalmevel.app.businesslib.module.employee.client.result.GetUserByIdsResult;
import com.zalmevel.app.businesslib.module.employee.client.result.GetUserStateResult;
import com.zalmevel.app.businesslib.module.employee.database.EmployeeEntity;
import com.zalmevel.app.businesslib.module.home.client.HomeClient;
import com.zalmevel.app.businesslib.module.home.client.param.SaveHomePageMenuConfigParam;
import com.zalmevel.app.businesslib.module.home.client.result.GetHomePageMenuConfigResult;
import com.zalmevel.app.businesslib.module.home.client.result.SaveHomePageMenuConfigResult;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.MessageClient;
import com.zalmevel.app.businesslib.module.message.client.result.GetTokenResult;
import com.zalmevel.app.businesslib.module.message.client.result.GetTopConversationResult;
import com.zalmevel.app.businesslib.module.message.client.result.GetTopConversationUnreadCountResult;
import com.zalmevel.app.businesslib.module.message.client.result.UploadResult;
import com.zalmevel.app.businesslib.module.tenant.client.TenantClient;
import com.zalmevel.app.businesslib.module.theme.client.ThemeClient;
import com.zalmevel.app.businesslib.module.theme.client.result.GetThemeListResultNew;
import com.zalmevel.app.businesslib.result.BaseResult2;
import com.zalmevel.app.businesslib.result.LoginResult;
import com.zalmevel.app.businesslib.util.UploadChunkUtils;
import com.zalmevel.app.network.BackendTestSupport;
import com.zalmevel.app.network.callback.ProgressResult;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.subscribers.TestSubscriber;

/**
 * The business clients against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BusinessClientsTest extends BackendTestSupport {

    @After
    public void closeDatabase() {
        // The database is per account, so it is invalidated after each test; the next test's login
        // then does not find a database left open by this one.
        BusinessDatabase.invalidate();
    }

    /** A chunked upload's callback: keeps the reply, or notes the failure; either ends the latch. */
    private static UploadChunkUtils.OnUploadCallBack outcome(AtomicReference<JSONObject> reply, AtomicBoolean failed, CountDownLatch ended) {
        // Every caller passes a latch of count 1, so whichever of onFinish or onError comes first
        // releases the waiter; progress reports are ignored.
        return new UploadChunkUtils.OnUploadCallBack() {
            @Override
            public void onProgress(double p) {
            }

            @Override
            public void onFinish(JSONObject response) {
                // The reply is stored before countDown, so a thread released from await on the
                // latch sees it.
                reply.set(response);
                ended.countDown();
            }

            @Override
            public void onError() {
                // The failure flag is likewise set before the latch is released.
                failed.set(true);
                ended.countDown();
            }
        };
    }

    /** The login facts are kept: uid, cid, tenant, session, account. */
    @Test
    public void loginFactsKept() throws Exception {
        // The expected uid 1001 and cid 100 are the ids the backend assigns to alice; the session
        // key must equal the loginkey of the returned result.
        LoginResult result = login("alice", "alice-pass");
        assertEquals("1001", LoginClient.getLoginUid());
        assertEquals("100", LoginClient.getLoginCid());
        assertEquals(result.loginkey, LoginClient.getLoginKey());
        assertEquals("alice", LoginClient.getCachedAccount());
    }

    /** The password of the current login is kept encrypted in the cache and read back as typed. */
    @Test
    public void currentLoginPasswordKeptEncrypted() throws Exception {
        login("alice", "alice-pass");
        // The raw cache entry must not contain the typed password, while getCurrentLoginPWD
        // returns it decrypted; since a missing entry defaults to "" and would also pass the first
        // check, the second assertion is what proves the password was stored.
        assertFalse(com.zalmevel.app.util.cache.AppCacheUtils.get(LoginClient.KEY_CURRENT_LOGIN_PASSWORD, "").contains("alice-pass"));
        assertEquals("alice-pass", LoginClient.getCurrentLoginPWD());
    }

    /** Colleagues by id come from the backend and are kept in the per-account database. */
    @Test
    public void employeesCachedInDatabase() throws Exception {
        login("alice", "alice-pass");
        // Two internal ids and one external id go in separate lists, and the reply keeps them
        // apart: 2 users and 1 external.
        GetUserByIdsResult result = await(EmployeeClient.getInstance()
                .getEmployeeByIds(Arrays.asList("1002", "1003"), Collections.singletonList("e2001")));
        assertEquals(2, result.getData().getUserList().size());
        assertEquals(1, result.getData().getExternalList().size());

        // The database write finishes after await returns, so the lookup is polled up to 200 times
        // with 20 ms pauses, about 4 seconds, until all three rows are present.
        List<EmployeeEntity> cached = null;
        for (int i = 0; i < 200; i++) {
            cached = EmployeeClient.getInstance().loadEmployee(Arrays.asList("1002", "1003", "e2001"));
            if (cached.size() == 3) break;
            Thread.sleep(20);
        }
        // If polling ran out, this fails with the last count seen.
        assertEquals(3, cached.size());
        assertEquals(3, EmployeeClient.getInstance().loadAllEmployee().size());

        GetUserStateResult states = await(EmployeeClient.getInstance().getWorkState(Collections.singletonList("1002")));
        assertEquals("Busy", states.getData().get("1002").getName());

        // clearAllEmployee reports success with true, and the table is then empty.
        assertTrue(EmployeeClient.getInstance().clearAllEmployee());
        assertTrue(EmployeeClient.getInstance().loadAllEmployee().isEmpty());
        // An empty id list yields an error rather than a result; awaitError returns a non-null
        // throwable for it.
        assertNotNull(awaitError(EmployeeClient.getInstance().getWorkState(new ArrayList<>())));
    }

    /** The home menu comes with its version; a saved order comes back with a new version. */
    @Test
    public void homeMenuConfig() throws Exception {
        login("alice", "alice-pass");
        GetHomePageMenuConfigResult menu = await(HomeClient.getInstance().getHomePageMenuConfig());
        // The backend's initial menu has four entries with nav-msg first.
        assertEquals(4, menu.getData().getNavList().size());
        assertEquals("nav-msg", menu.getData().getNavList().get(0).getId());

        // The first list is the new order and the second holds the ids to disable; the first save
        // comes back as version 2.
        SaveHomePageMenuConfigResult saved = await(HomeClient.getInstance().saveHomePageMenuConfig(
                new SaveHomePageMenuConfigParam(Arrays.asList("nav-work", "nav-msg", "nav-contacts", "nav-me"),
                        Collections.singletonList("nav-contacts"), new ArrayList<>())));
        assertEquals("2", saved.getData().getVer());
        menu = await(HomeClient.getInstance().getHomePageMenuConfig());
        assertEquals("nav-work", menu.getData().getNavList().get(0).getId());
        // Index 2 of the new order is nav-contacts, the id in the second list, now reported
        // disabled (isenable 0).
        assertEquals(0, menu.getData().getNavList().get(2).getIsenable());
    }

    /** Theme configuration, list and choice. */
    @Test
    public void themes() throws Exception {
        login("bob", "bob-pass");
        // bob's configured theme starts as th-blue, and after setTheme the configuration reads
        // th-green.
        assertEquals("th-blue", await(ThemeClient.getInstance().getThemeConfig()).getData().getId());
        GetThemeListResultNew list = await(ThemeClient.getInstance().getThemeList());
        assertEquals(2, list.getData().getDatas().size());
        assertTrue(await(ThemeClient.getInstance().setTheme("th-green")).isSuccess());
        assertEquals("th-green", await(ThemeClient.getInstance().getThemeConfig()).getData().getId());
        // An unknown theme id is refused with isSuccess false rather than an error.
        assertFalse(await(ThemeClient.getInstance().setTheme("no-such")).isSuccess());
    }

    /** Sharing entities and files reaches the backend; no entities means no request. */
    @Test
    public void share() throws Exception {
        login("alice", "alice-pass");
        // The entity ids reach the backend joined as "t1,t2", and the JSON string in the third
        // list arrives parsed as the otherParam object.
        BaseResult2 result = await(MessageClient.getInstance().addShare("task", Arrays.asList("t1", "t2"),
                Collections.singletonList("{\"title\":\"Plan\"}"), Collections.singletonList("1002"), null, null));
        assertTrue(result.isSuccess());
        // backend.shares keeps request bodies in arrival order, so index 0 is this first share.
        JsonObject share = backend.shares.get(0);
        assertEquals("t1,t2", share.get("entityIds").getAsString());
        assertEquals("Plan", share.getAsJsonObject("otherParam").get("title").getAsString());

        assertTrue(await(MessageClient.getInstance().addFileShare(Collections.singletonList("f1"),
                Collections.singletonList("1003"), null, null)).isSuccess());
        assertEquals(2, backend.shares.size());

        // With no entity ids the client answers code -1 without sending anything, so the backend
        // still has two shares.
        assertEquals(-1, await(MessageClient.getInstance().addShare("task", new ArrayList<>(), null, null, null, null)).getCode());
        assertEquals(2, backend.shares.size());
    }

    /** Pinned conversations: list, pin, unread count. */
    @Test
    public void pinnedConversations() throws Exception {
        login("alice", "alice-pass");
        GetTopConversationResult top = await(MessageClient.getInstance().getTopConversation());
        assertEquals(2, top.getData().size());
        // The second pinned conversation starts disabled; setTopConversation with true turns it to
        // 1.
        assertEquals(0, top.getData().get(1).getIsenable());

        assertTrue(await(MessageClient.getInstance().setTopConversation("tm-notice", true)).isSuccess());
        assertEquals(1, await(MessageClient.getInstance().getTopConversation()).getData().get(1).getIsenable());

        // The unread count is fetched from the URL carried by the first conversation.
        GetTopConversationUnreadCountResult count = await(MessageClient.getInstance()
                .getTopConversationUnreadCount(top.getData().get(0).getCountUrl()));
        assertEquals(200, count.getCode());
        assertNotNull(count.getData());
    }

    /** The IM token belongs to the logged-in user. */
    @Test
    public void imToken() throws Exception {
        login("carol", "carol-pass");
        GetTokenResult token = await(MessageClient.getInstance().getImToken());
        // The token is prefixed with im-, the user's uid and a dash; carol is uid 1003.
        assertTrue(token.getData().getToken().startsWith("im-1003-"));
    }

    /** Upload with progress (whole), and in chunks with the resume check. */
    @Test
    public void upload() throws Exception {
        login("alice", "alice-pass");
        File small = new File(app.getCacheDir(), "note.txt");
        byte[] content = new byte[50_000];
        Arrays.fill(content, (byte) 'a');
        Files.write(small.toPath(), content);
        // The subscriber collects every emission. More than one item means at least one progress
        // report came before the final, complete item.
        TestSubscriber<ProgressResult<UploadResult>> progress = await(MessageClient.getInstance().upload(
                FileDownLoadConfig.DownLoadPermissionType.LOGIN_DOWNLOAD, "im", small, null, null, null));
        List<ProgressResult<UploadResult>> items = progress.values();
        assertTrue(items.size() > 1);
        ProgressResult<UploadResult> last = items.get(items.size() - 1);
        assertTrue(last.isComplete());
        // The final item wraps the upload reply; its file id keys backend.files, which holds the
        // bytes received, here all 50,000.
        String id = last.getData().getData().getFileObj().getId();
        assertEquals(50_000, backend.files.get(id).length);

        // mBufferSize is static, so it is saved, lowered to 20,000 so that the 50,000-byte file
        // goes in chunks, and restored in finally for later tests.
        long oldBuffer = UploadChunkUtils.mBufferSize;
        UploadChunkUtils.mBufferSize = 20_000;
        try {
            File big = new File(app.getCacheDir(), "big.bin");
            byte[] bytes = new byte[50_000];
            // Casting i to byte cycles the values 0 to 127 and then -128 to -1. Unlike a
            // zero-filled file, this pattern makes Arrays.equals fail on a dropped, repeated or
            // misordered chunk.
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
            Files.write(big.toPath(), bytes);
            AtomicReference<JSONObject> done = new AtomicReference<>();
            // The synchronous upload has already called the callback when it returns, so done is
            // read at once without waiting on the latch.
            new UploadChunkUtils(big).uploadFileNewSync(FileDownLoadConfig.DownLoadPermissionType.LOGIN_DOWNLOAD, "im", big,
                    null, null, null, outcome(done, new AtomicBoolean(), new CountDownLatch(1)));
            String bigId = done.get().getJSONObject("data").getJSONObject("fileObj").getString("id");
            assertTrue(Arrays.equals(bytes, backend.files.get(bigId)));
        } finally {
            UploadChunkUtils.mBufferSize = oldBuffer;
        }
    }

    /** A file uploaded in chunks gets the permission it was uploaded with: it goes with the last chunk. */
    @Test
    public void chunkedUploadSendsItsPermission() throws Exception {
        login("alice", "alice-pass");
        long oldBuffer = UploadChunkUtils.mBufferSize;
        UploadChunkUtils.mBufferSize = 20_000;
        try {
            File big = new File(app.getCacheDir(), "open.bin");
            Files.write(big.toPath(), new byte[50_000]);
            AtomicReference<JSONObject> done = new AtomicReference<>();
            CountDownLatch finished = new CountDownLatch(1);
            // This upload is asynchronous: the callback releases the latch, and await(finished)
            // blocks until then.
            new UploadChunkUtils(big).uploadFileNew(FileDownLoadConfig.DownLoadPermissionType.NO_LOGIN_DOWNLOAD, "im", big,
                    null, null, null, outcome(done, new AtomicBoolean(), finished), "m-open");
            await(finished);
            String id = done.get().getJSONObject("data").getJSONObject("fileObj").getString("id");
            // The NO_LOGIN_DOWNLOAD permission is recorded by the backend as "1" for the uploaded
            // file id.
            assertEquals("1", backend.filePermissions.get(id));
        } finally {
            UploadChunkUtils.mBufferSize = oldBuffer;
        }
    }

    /** A file from the rich-text input large enough to go in chunks is shared with its group, as a small one is. */
    @Test
    public void fullInputChunkedUploadIsSharedWithTheGroup() throws Exception {
        login("alice", "alice-pass");
        long oldBuffer = UploadChunkUtils.mBufferSize;
        long oldChunkBuffer = UploadChunkUtils.mChunkBufferSize;
        UploadChunkUtils.mBufferSize = 20_000;
        // Both static sizes are lowered so the file goes in chunks on this path, and both are
        // restored in finally.
        UploadChunkUtils.mChunkBufferSize = 20_000;
        try {
            File big = new File(app.getCacheDir(), "shared.bin");
            Files.write(big.toPath(), new byte[50_000]);
            // 7L is the group the file is shared with; backend.fileShareGroups maps the first
            // returned file id to "7".
            List<String> ids = await(new com.zalmevel.app.businesskit.autoservice.IGetBusinessServiceImp().uploadFileForFullInput(
                    Collections.singletonList(big.getPath()), 7L, "", "", FileDownLoadConfig.DownLoadPermissionType.PERMISSION_DOWNLOAD));
            assertEquals("7", backend.fileShareGroups.get(ids.get(0)));
        } finally {
            UploadChunkUtils.mBufferSize = oldBuffer;
            UploadChunkUtils.mChunkBufferSize = oldChunkBuffer;
        }
    }

    /** A blocking chunked upload whose server is gone tells its callback that it failed. */
    @Test
    public void blockingChunkUploadWithoutTheServerFails() throws Exception {
        login("alice", "alice-pass");
        File big = new File(app.getCacheDir(), "lost.bin");
        Files.write(big.toPath(), new byte[50_000]);
        // With the backend stopped every request fails; the blocking upload must call onError
        // before it returns, because failed is read right after.
        backend.stop();
        AtomicBoolean failed = new AtomicBoolean();
        new UploadChunkUtils(big).uploadFileNewSync(FileDownLoadConfig.DownLoadPermissionType.LOGIN_DOWNLOAD, "im", big,
                null, null, null, outcome(new AtomicReference<>(), failed, new CountDownLatch(1)));
        assertTrue(failed.get());
    }

    /** The team name is kept. */
    @Test
    public void tenantName() {
        // The name is saved and read back without any login.
        TenantClient.saveTenantName("Demo Team");
        assertEquals("Demo Team", TenantClient.getTenantName());
    }

    /** With no editor, face, VPN, e-book, quick-login or vendor-push SDK present, the factories give none. */
    @Test
    public void sdkFactoriesWithoutSdk() {
        assertNull(com.zalmevel.app.businesslib.api.EidtFileFactory.getEditFileByWps());
        assertNull(com.zalmevel.app.businesslib.api.EidtFileFactory.getEditFileByWellsignSDKOPdf());
        assertNull(com.zalmevel.app.businesslib.api.FaceFactory.getFaceApi());
        assertNull(com.zalmevel.app.businesslib.api.VPNFactory.getSangforVPNApi());
        assertNull(com.zalmevel.app.businesslib.api.EBookHandWriteFactory.getEBookHandWriteApi());
        assertNull(com.zalmevel.app.businesslib.api.QuickLoginFactory.getQuickLoginImp());
        assertNull(com.zalmevel.app.businesslib.api.PushFactory.getFaceApi("com.zalmevel.app.vivopush.VivoPushApi"));
    }

    /** Error path: a wrong password gets no session, and the backend refuses calls without one. */
    @Test
    public void wrongPasswordGetsNoSession() throws Exception {
        // The raw HTTP call bypasses LoginClient, so no session is stored. The reply body's code
        // is 401001, and the token API called without a session then answers with HTTP status 401.
        JSONObject reply = com.zalmevel.app.network.EmOkHttp.post().url("/papi/passport/login")
                .addParams("username", "alice").addParams("password", "nope").build().executeReturnJson();
        assertEquals(401001, reply.getInt("code"));
        // buildCall(null).execute() returns the raw response so that its HTTP status can be read.
        assertEquals(401, com.zalmevel.app.network.EmOkHttp.get().url(NewAPIConst.getTokenAPI).build()
                .buildCall(null).execute().code());
    }
}

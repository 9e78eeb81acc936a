/*
 * Robolectric tests that log in and then look up users by id through EmployeeManager and
 * ImLibServiceImp. Each asynchronous result is awaited with the await helper from
 * BackendTestSupport. getUserByIds takes colleague ids and outer contact ids as two lists and
 * returns a single list. BusinessDatabase is invalidated after each test.
 */
package com.zalmevel.app.businesskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesskit.autoservice.ImLibServiceImp;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesslib.database.BusinessDatabase;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.network.BackendTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Colleagues and outer contacts are looked up by id from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EmployeeLookupTest extends BackendTestSupport {

    @After
    public void closeDatabase() {
        BusinessDatabase.invalidate();
    }

    @Test
    public void colleaguesAreFoundById() throws Exception {
        login("alice", "alice-pass");
        List<UserInfo> users = await(EmployeeManager.getInstance()
                .getUserByIds(Arrays.asList("1002", "1003"), Collections.singletonList("e2001")));
        // Two colleague ids plus one outer id give three users. The names are gathered into a set,
        // so the order of the returned users is not checked.
        assertEquals(3, users.size());
        Set<String> names = new HashSet<>();
        for (UserInfo u : users) {
            names.add(u.getName());
        }
        assertTrue(names.contains("Bob Li"));
        assertTrue(names.contains("Dan External"));
    }

    @Test
    public void unknownIdsGiveNobody() throws Exception {
        login("alice", "alice-pass");
        // An id the backend does not know yields an empty list rather than an error. The outer id
        // list is passed empty, not null.
        List<UserInfo> users = await(EmployeeManager.getInstance()
                .getUserByIds(Collections.singletonList("9999"), new ArrayList<>()));
        assertTrue(users.isEmpty());
    }

    /** The IM library's user lookup (the business kit's ImLibService) finds outer contacts by id alone. */
    @Test
    public void imLibraryFindsOuterContactsById() throws Exception {
        login("alice", "alice-pass");
        // getUserInfoWithoutCid takes only the id list and still returns the outer contact by
        // name.
        List<UserInfo> users = await(new ImLibServiceImp().getUserInfoWithoutCid(Collections.singletonList("e2001")));
        assertEquals(1, users.size());
        assertEquals("Dan External", users.get(0).getName());
    }
}

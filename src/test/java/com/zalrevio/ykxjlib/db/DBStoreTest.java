package com.zalrevio.ykxjlib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.zalrevio.ykxjlib.db.dao.LocalStorageDao;
import com.zalrevio.ykxjlib.db.entity.LocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The page's local storage (table local_storage) through the checked-in Room code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBStoreTest {

    @Test
    public void localStorageKeepsTheLastValueOfEachKey() {
        LocalStorageDao dao = DBStore.localStorageDao(RuntimeEnvironment.getApplication());
        assertNull(dao.getValue("token"));
        dao.insert(new LocalStorage("token", "a"));
        dao.insert(new LocalStorage("token", "b"));
        dao.insert(new LocalStorage("other", "c"));
        assertEquals("b", dao.getValue("token").getValue());
        assertEquals("c", dao.getValue("other").getValue());
    }
}

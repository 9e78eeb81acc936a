package com.zalmevel.app.imlib.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zalmevel.app.imlib.WeaverIMClient;

/**
 * Local database of the IM library: conversations, system groups, message templates, revoked
 * messages, translations and assistant answers. One file per device; opened on first use.
 */
public abstract class IMDatabase extends RoomDatabase {
    public static final String NAME = "weaver_im.db";

    private static volatile IMDatabase INSTANCE;

    public static IMDatabase getInstance() {
        IMDatabase db = INSTANCE;
        if (db == null || !db.isOpen()) {
            synchronized (IMDatabase.class) {
                db = INSTANCE;
                if (db == null || !db.isOpen()) {
                    Context context = WeaverIMClient.getContext();
                    db = Room.databaseBuilder(context, IMDatabase.class, NAME)
                            .allowMainThreadQueries()
                            .build();
                    INSTANCE = db;
                    // opened here, under the lock that invalidate closes it under: Room deadlocks when a
                    // worker's first query opens the file while another thread closes it
                    db.getOpenHelper().getWritableDatabase();
                }
            }
        }
        return db;
    }

    /** Closes the database (logout); the next getInstance opens it again. */
    public static void invalidate() {
        synchronized (IMDatabase.class) {
            if (INSTANCE != null && INSTANCE.isOpen()) {
                INSTANCE.close();
            }
            INSTANCE = null;
        }
    }

    public abstract SessionDao sessionDao();

    public abstract SysGroupDao sysGroupDao();

    public abstract MsgTemplateDao msgTemplateDao();

    public abstract RevokedMsgDao revokedMsgDao();

    public abstract TranslationDao translationDao();

    public abstract XiaoeAnswerDao xiaoeAnswerDao();
}

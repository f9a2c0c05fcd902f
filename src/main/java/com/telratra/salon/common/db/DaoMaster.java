/*
 * Defines schema version 10 for the app's SQLite database and builds or removes all ten entity
 * tables through their greenDAO DAO classes. The constructor registers one DaoConfig per DAO, and
 * newSession hands that config map to a DaoSession. The nested helpers hook table creation into
 * Android's SQLiteOpenHelper lifecycle. DevOpenHelper handles any version rise by dropping and
 * recreating every table.
 */
package com.telratra.salon.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telratra.salon.common.db.dao.AccountDao;
import com.telratra.salon.common.db.dao.AuthorDao;
import com.telratra.salon.common.db.dao.ConsultDao;
import com.telratra.salon.common.db.dao.ContactDao;
import com.telratra.salon.common.db.dao.DynamicDao;
import com.telratra.salon.common.db.dao.FilesDao;
import com.telratra.salon.common.db.dao.GroupDao;
import com.telratra.salon.common.db.dao.MessageDao;
import com.telratra.salon.common.db.dao.NotificationDao;
import com.telratra.salon.common.db.dao.PostDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 10): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to AbstractDaoMaster; raising it above the version
     * stored in an existing database file makes Android call onUpgrade the next time that file is
     * opened.
     */
    public static final int SCHEMA_VERSION = 10;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Tables are created in this fixed order; with ifNotExists false a plain CREATE TABLE is
        // issued, which fails if the table already exists, so false fits only a fresh database as
        // in onCreate.
        FilesDao.createTable(db, ifNotExists);
        GroupDao.createTable(db, ifNotExists);
        AuthorDao.createTable(db, ifNotExists);
        PostDao.createTable(db, ifNotExists);
        AccountDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        DynamicDao.createTable(db, ifNotExists);
        NotificationDao.createTable(db, ifNotExists);
        ConsultDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a missing table is skipped rather than raising an SQL error, so
        // DevOpenHelper can drop from a database where only some tables exist.
        FilesDao.dropTable(db, ifExists);
        GroupDao.dropTable(db, ifExists);
        AuthorDao.dropTable(db, ifExists);
        PostDao.dropTable(db, ifExists);
        AccountDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        DynamicDao.dropTable(db, ifExists);
        NotificationDao.dropTable(db, ifExists);
        ConsultDao.dropTable(db, ifExists);
    }
    
    /**
     * onUpgrade stays abstract, so each concrete helper must choose its own migration; onCreate
     * runs when Android first creates the database file.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping before onCreate rebuilds empty tables, so every row in all ten tables is
            // lost on any version rise.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * registerDaoClass builds a DaoConfig for each DAO class into daoConfigMap; a DAO not
     * registered here has no config for DaoSession to clone.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(FilesDao.class);
        registerDaoClass(GroupDao.class);
        registerDaoClass(AuthorDao.class);
        registerDaoClass(PostDao.class);
        registerDaoClass(AccountDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(DynamicDao.class);
        registerDaoClass(NotificationDao.class);
        registerDaoClass(ConsultDao.class);
    }
    
    /**
     * Session scope caches entities by key, so loading the same key twice within one session
     * returns the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * The caller picks the caching mode, for example None to skip the entity cache entirely.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}

/*
 * Maps Dynamic objects to the SQLite table DYNAMIC through greenDAO's AbstractDao, with the local
 * ID column as key and dynamicId, accountId and dynamicType as plain integer columns. Properties
 * fixes the ordinals, createTable and dropTable manage the schema, bindValues feeds insert and
 * update statements, and readKey and the readEntity overloads turn cursor rows back into objects.
 * All of them rely on the same column order: ID, DYNAMIC_ID, ACCOUNT_ID, DYNAMIC_TYPE.
 */
package com.telratra.salon.common.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telratra.salon.common.db.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table DYNAMIC.
*/
public class DynamicDao extends AbstractDao<Dynamic, Long> {

    public static final String TABLENAME = "DYNAMIC";

    /**
     * Properties of entity Dynamic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only this property is marked as primary key. DYNAMIC_ID is an ordinary column, so two
         * rows may share the same dynamicId.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property DynamicId = new Property(1, Long.class, "dynamicId", false, "DYNAMIC_ID");
        public final static Property AccountId = new Property(2, Long.class, "accountId", false, "ACCOUNT_ID");
        public final static Property DynamicType = new Property(3, Integer.class, "dynamicType", false, "DYNAMIC_TYPE");
    }


    public DynamicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All three data columns are INTEGER. ID, as INTEGER PRIMARY KEY, is SQLite's rowid and is
        // filled in when an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "'DYNAMIC' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'DYNAMIC_ID' INTEGER," + // 1: dynamicId
                "'ACCOUNT_ID' INTEGER," + // 2: accountId
                "'DYNAMIC_TYPE' INTEGER);"); // 3: dynamicType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, the statement throws when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DYNAMIC'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Dynamic entity) {
        // Resets all four parameters to NULL, so each null field below is stored as NULL rather
        // than as whatever the statement held before.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long dynamicId = entity.getDynamicId();
        if (dynamicId != null) {
            stmt.bindLong(2, dynamicId);
        }
 
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(3, accountId);
        }
 
        Integer dynamicType = entity.getDynamicType();
        if (dynamicType != null) {
            // The Integer widens to long here and comes back through getInt.
            stmt.bindLong(4, dynamicType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; for example, offset 3 reads the ID from cursor
        // column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Dynamic readEntity(Cursor cursor, int offset) {
        // The isNull checks keep a NULL column as null, since getLong and getInt return
        // primitives. With offset 2, DYNAMIC_TYPE is cursor column 5.
        Dynamic entity = new Dynamic( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // dynamicId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // accountId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // dynamicType
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Dynamic entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDynamicId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAccountId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDynamicType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Dynamic entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Dynamic entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps Account objects to the ACCOUNT SQLite table for the greenDAO AbstractDao base class. The
 * Properties indices, the column order in createTable, the parameter positions in bindValues and
 * the cursor offsets in both readEntity methods all describe the same ten columns, and each must
 * stay aligned with the others. On insert the base class calls bindValues, runs the statement and
 * passes the new row id to updateKeyAfterInsert, which copies it into the entity. On load it uses
 * readKey and readEntity to turn cursor rows back into entities.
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
 * DAO for table ACCOUNT.
*/
public class AccountDao extends AbstractDao<Account, Long> {

    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each index is the column's position in createTable and its cursor offset in readEntity;
         * bindValues uses index plus one because SQLite parameters start at 1. The true flag marks
         * ID as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property IconUrl = new Property(2, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Gender = new Property(3, int.class, "gender", false, "GENDER");
        public final static Property Hospital = new Property(4, String.class, "hospital", false, "HOSPITAL");
        public final static Property Department = new Property(5, String.class, "department", false, "DEPARTMENT");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Introduce = new Property(7, String.class, "introduce", false, "INTRODUCE");
        public final static Property Signature = new Property(8, String.class, "signature", false, "SIGNATURE");
        public final static Property Region = new Property(9, String.class, "region", false, "REGION");
    }


    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'ACCOUNT' (...),
        // so running it against a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID INTEGER PRIMARY KEY makes ID an alias of the SQLite rowid, so an insert with a null
        // id gets a new key; GENDER is the only NOT NULL column, matching the primitive int field.
        db.execSQL("CREATE TABLE " + constraint + "'ACCOUNT' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'ICON_URL' TEXT," + // 2: iconUrl
                "'GENDER' INTEGER NOT NULL ," + // 3: gender
                "'HOSPITAL' TEXT," + // 4: hospital
                "'DEPARTMENT' TEXT," + // 5: department
                "'TITLE' TEXT," + // 6: title
                "'INTRODUCE' TEXT," + // 7: introduce
                "'SIGNATURE' TEXT," + // 8: signature
                "'REGION' TEXT);"); // 9: region
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACCOUNT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Account entity) {
        // Clearing first matters because the statement is reused: a parameter skipped below for a
        // null field would otherwise keep the previous entity's value instead of being NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets SQLite assign the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(3, iconUrl);
        }
 
        // Bound without a null check because gender is a primitive, so the NOT NULL constraint on
        // its column is met on every insert.
        stmt.bindLong(4, entity.getGender());
 
        String hospital = entity.getHospital();
        if (hospital != null) {
            stmt.bindString(5, hospital);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(6, department);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(8, introduce);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(9, signature);
        }
 
        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(10, region);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is added to every column index, so a row whose ACCOUNT columns do not start at
        // position 0 can still be read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Account readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull so a NULL id reads back as null rather than 0;
        // gender is read directly, relying on its NOT NULL column.
        Account entity = new Account( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iconUrl
            cursor.getInt(offset + 3), // gender
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // hospital
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // department
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // introduce
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // signature
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // region
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        // Overwrites each field of an existing instance in place, using the same column order as
        // the constructor-based reader, so both readers must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.getInt(offset + 3));
        entity.setHospital(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDepartment(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIntroduce(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSignature(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRegion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Account entity, long rowId) {
        // rowId is the SQLite rowid of the new row, and because ID aliases it this is the stored
        // key; for example, inserting an Account with a null id into an empty table sets id to 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Account entity) {
        // A null entity gives a null key instead of throwing.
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

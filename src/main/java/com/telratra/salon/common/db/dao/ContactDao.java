/*
 * Maps Contact objects to rows of the SQLite table CONTACT through greenDAO's AbstractDao, keyed
 * by the nullable Long id. Properties gives each field a column ordinal, createTable and dropTable
 * manage the schema, bindValues writes an entity into an insert or update statement, and readKey
 * and the readEntity overloads rebuild objects from a cursor. All of them must agree on column
 * order: property ordinal n is cursor column offset + n and statement bind index n + 1.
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
 * DAO for table CONTACT.
*/
public class ContactDao extends AbstractDao<Contact, Long> {

    /**
     * Plain table name without quotes; the SQL statements below wrap it in single quotes.
     */
    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only property marked as primary key; the other ordinals must stay in
         * step with createTable, bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property IconUrl = new Property(2, String.class, "iconUrl", false, "ICON_URL");
        /**
         * TYPE is held as a Short in Java but stored in an SQLite INTEGER column.
         */
        public final static Property Type = new Property(3, Short.class, "type", false, "TYPE");
        public final static Property Hospital = new Property(4, String.class, "hospital", false, "HOSPITAL");
    }


    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws an SQLiteException when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY is an alias for SQLite's rowid, so an insert that leaves ID as
        // NULL gets a fresh id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'CONTACT' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'ICON_URL' TEXT," + // 2: iconUrl
                "'TYPE' INTEGER," + // 3: type
                "'HOSPITAL' TEXT);"); // 4: hospital
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Contact entity) {
        // Clearing first resets every parameter to NULL, so a field that is null on this entity is
        // stored as NULL. Without it, the field would keep whatever value a statement used before
        // had bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The bind index is the property ordinal plus one, because SQLite parameters count
            // from 1. A null id stays NULL so that SQLite assigns the rowid.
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
 
        Short type = entity.getType();
        if (type != null) {
            // The Short widens to long without loss, and readEntity narrows it back with getShort.
            stmt.bindLong(4, type);
        }
 
        String hospital = entity.getHospital();
        if (hospital != null) {
            stmt.bindString(5, hospital);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor: 0 for a plain query, or later
        // when other columns come first. A NULL ID gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because getLong and getShort return primitives
        // and cannot express a missing value.
        Contact entity = new Contact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iconUrl
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // hospital
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Overwrites every field of an existing instance from the same columns, so a NULL column
        // clears the field rather than leaving its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3));
        entity.setHospital(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Contact entity, long rowId) {
        // rowId is what SQLite reports for the inserted row. Storing it lets getKey return it for
        // later updates or deletes of this instance.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Contact entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Every field has a setter, so readEntity and updateKeyAfterInsert can change an instance
        // in place.
        return true;
    }
    
}

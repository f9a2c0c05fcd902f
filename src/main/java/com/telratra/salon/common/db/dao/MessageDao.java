/*
 * Maps Message objects to the SQLite table MESSAGE through greenDAO's AbstractDao, keyed by
 * MESSAGE_ID rather than an ID column. Properties numbers the eight columns, createTable and
 * dropTable manage the schema, and bindValues binds the fields into insert and update statements.
 * readKey and the readEntity overloads rebuild messages from a cursor row at a given offset. All
 * of them assume the order MESSAGE_ID, ACCOUNT_ID, TITLE, CONTENT, POST_ID, POST_TIME,
 * RECEIVE_TIME, TYPE, so a change to one must be made in every place.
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
 * DAO for table MESSAGE.
*/
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only primary key property; getKey and updateKeyAfterInsert use messageId for it.
         */
        public final static Property MessageId = new Property(0, Long.class, "messageId", true, "MESSAGE_ID");
        public final static Property AccountId = new Property(1, Long.class, "accountId", false, "ACCOUNT_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property PostId = new Property(4, Long.class, "postId", false, "POST_ID");
        /**
         * Both times are String properties backed by TEXT columns, so they are stored exactly as
         * set, with no date conversion.
         */
        public final static Property PostTime = new Property(5, String.class, "postTime", false, "POST_TIME");
        public final static Property ReceiveTime = new Property(6, String.class, "receiveTime", false, "RECEIVE_TIME");
        public final static Property Type = new Property(7, Integer.class, "type", false, "TYPE");
    }


    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MESSAGE_ID as INTEGER PRIMARY KEY is the rowid, so an insert with a null messageId gets
        // one from SQLite. No other column has a constraint.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE' (" + //
                "'MESSAGE_ID' INTEGER PRIMARY KEY ," + // 0: messageId
                "'ACCOUNT_ID' INTEGER," + // 1: accountId
                "'TITLE' TEXT," + // 2: title
                "'CONTENT' TEXT," + // 3: content
                "'POST_ID' INTEGER," + // 4: postId
                "'POST_TIME' TEXT," + // 5: postTime
                "'RECEIVE_TIME' TEXT," + // 6: receiveTime
                "'TYPE' INTEGER);"); // 7: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Throws if the table is missing and ifExists is false.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        // Resets all eight parameters to NULL first. Otherwise a null field would keep the value
        // bound for an earlier message on this statement.
        stmt.clearBindings();
 
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            // The parameter index is the ordinal plus one: messageId, ordinal 0, goes to index 1,
            // and type, ordinal 7, goes to index 8.
            stmt.bindLong(1, messageId);
        }
 
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(2, accountId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        Long postId = entity.getPostId();
        if (postId != null) {
            stmt.bindLong(5, postId);
        }
 
        String postTime = entity.getPostTime();
        if (postTime != null) {
            // Bound as text; nothing here checks the format.
            stmt.bindString(6, postTime);
        }
 
        String receiveTime = entity.getReceiveTime();
        if (receiveTime != null) {
            stmt.bindString(7, receiveTime);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer type widens to long for binding and is read back with getInt.
            stmt.bindLong(8, type);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so offset 0 reads MESSAGE_ID from
        // cursor column 0; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // isNull guards every column, because getLong and getInt return primitives. TYPE comes
        // from cursor column 7 with offset 0, or from column 10 with offset 3.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // messageId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // accountId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // postId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // postTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // receiveTime
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // type
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Overwrites all eight fields of the given message, so NULL columns clear fields that held
        // values.
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPostId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setPostTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReceiveTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Message entity, long rowId) {
        // Stores the new rowid in messageId, which is the key field here.
        entity.setMessageId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Message entity) {
        if(entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Message has a setter for every field, which the three-argument readEntity and
        // updateKeyAfterInsert rely on.
        return true;
    }
    
}

/*
 * Maps Consult objects to the seventeen-column CONSULT SQLite table for the greenDAO AbstractDao
 * base class, keyed by POST_ID. Property indices, createTable column order, bindValues parameter
 * positions (index plus one) and readEntity cursor offsets describe the same columns and must stay
 * aligned. Booleans are written as 1 or 0 and read back by comparing the stored value with 0. On
 * insert the base class binds the entity, runs the statement and hands the new row id to
 * updateKeyAfterInsert, which stores it as postId.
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
 * DAO for table CONSULT.
*/
public class ConsultDao extends AbstractDao<Consult, Long> {

    public static final String TABLENAME = "CONSULT";

    /**
     * Properties of entity Consult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The index is both the column position in createTable and the cursor offset in
         * readEntity; true marks POST_ID as the primary key, which getKey and updateKeyAfterInsert
         * map to postId.
         */
        public final static Property PostId = new Property(0, Long.class, "postId", true, "POST_ID");
        public final static Property AdviceId = new Property(1, Long.class, "adviceId", false, "ADVICE_ID");
        public final static Property OwnId = new Property(2, Long.class, "ownId", false, "OWN_ID");
        public final static Property ExpertId = new Property(3, Long.class, "expertId", false, "EXPERT_ID");
        public final static Property TimeId = new Property(4, Long.class, "timeId", false, "TIME_ID");
        public final static Property Status = new Property(5, Long.class, "status", false, "STATUS");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property CreatedTime = new Property(7, String.class, "createdTime", false, "CREATED_TIME");
        public final static Property BeginTime = new Property(8, String.class, "beginTime", false, "BEGIN_TIME");
        public final static Property EndTime = new Property(9, String.class, "endTime", false, "END_TIME");
        public final static Property ConsultDate = new Property(10, String.class, "consultDate", false, "CONSULT_DATE");
        public final static Property Summary = new Property(11, String.class, "summary", false, "SUMMARY");
        public final static Property IconUrl = new Property(12, String.class, "iconUrl", false, "ICON_URL");
        public final static Property AdviceName = new Property(13, String.class, "adviceName", false, "ADVICE_NAME");
        /**
         * Declared as primitive boolean, matching the two NOT NULL columns that bindValues fills
         * with 1 or 0.
         */
        public final static Property IsComplaint = new Property(14, boolean.class, "isComplaint", false, "IS_COMPLAINT");
        public final static Property IsRefunded = new Property(15, boolean.class, "isRefunded", false, "IS_REFUNDED");
        public final static Property TotalSeconds = new Property(16, Long.class, "totalSeconds", false, "TOTAL_SECONDS");
    }


    public ConsultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS 'CONSULT', so
        // repeating it on an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // POST_ID INTEGER PRIMARY KEY aliases the SQLite rowid, so inserting a given postId stores
        // it as the row id and a null one gets a new id. IS_COMPLAINT and IS_REFUNDED are the only
        // NOT NULL columns.
        db.execSQL("CREATE TABLE " + constraint + "'CONSULT' (" + //
                "'POST_ID' INTEGER PRIMARY KEY ," + // 0: postId
                "'ADVICE_ID' INTEGER," + // 1: adviceId
                "'OWN_ID' INTEGER," + // 2: ownId
                "'EXPERT_ID' INTEGER," + // 3: expertId
                "'TIME_ID' INTEGER," + // 4: timeId
                "'STATUS' INTEGER," + // 5: status
                "'TITLE' TEXT," + // 6: title
                "'CREATED_TIME' TEXT," + // 7: createdTime
                "'BEGIN_TIME' TEXT," + // 8: beginTime
                "'END_TIME' TEXT," + // 9: endTime
                "'CONSULT_DATE' TEXT," + // 10: consultDate
                "'SUMMARY' TEXT," + // 11: summary
                "'ICON_URL' TEXT," + // 12: iconUrl
                "'ADVICE_NAME' TEXT," + // 13: adviceName
                "'IS_COMPLAINT' INTEGER NOT NULL ," + // 14: isComplaint
                "'IS_REFUNDED' INTEGER NOT NULL ," + // 15: isRefunded
                "'TOTAL_SECONDS' INTEGER);"); // 16: totalSeconds
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONSULT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Consult entity) {
        // Required because the statement is reused: a parameter skipped below for a null field
        // would otherwise keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long postId = entity.getPostId();
        if (postId != null) {
            // A null postId leaves parameter 1 NULL so SQLite assigns the key.
            stmt.bindLong(1, postId);
        }
 
        Long adviceId = entity.getAdviceId();
        if (adviceId != null) {
            stmt.bindLong(2, adviceId);
        }
 
        Long ownId = entity.getOwnId();
        if (ownId != null) {
            stmt.bindLong(3, ownId);
        }
 
        Long expertId = entity.getExpertId();
        if (expertId != null) {
            stmt.bindLong(4, expertId);
        }
 
        Long timeId = entity.getTimeId();
        if (timeId != null) {
            stmt.bindLong(5, timeId);
        }
 
        Long status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String createdTime = entity.getCreatedTime();
        if (createdTime != null) {
            stmt.bindString(8, createdTime);
        }
 
        String beginTime = entity.getBeginTime();
        if (beginTime != null) {
            stmt.bindString(9, beginTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(10, endTime);
        }
 
        String consultDate = entity.getConsultDate();
        if (consultDate != null) {
            stmt.bindString(11, consultDate);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(12, summary);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(13, iconUrl);
        }
 
        String adviceName = entity.getAdviceName();
        if (adviceName != null) {
            stmt.bindString(14, adviceName);
        }
 
        // Booleans are stored as integers: true binds 1 and false binds 0, and both are bound on
        // every call since the columns are NOT NULL.
        stmt.bindLong(15, entity.getIsComplaint() ? 1L: 0L);
 
        stmt.bindLong(16, entity.getIsRefunded() ? 1L: 0L);
 
        Long totalSeconds = entity.getTotalSeconds();
        if (totalSeconds != null) {
            // A null duration leaves parameter 17 NULL.
            stmt.bindLong(17, totalSeconds);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is added to each column index, so a row whose CONSULT columns do not start at
        // position 0 can still be read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Consult readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull so NULL reads back as null instead of 0 or an
        // empty value; the two boolean columns are read as shorts and compared with 0.
        Consult entity = new Consult( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // postId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // adviceId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // ownId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // expertId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // timeId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // createdTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // beginTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // endTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // consultDate
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // summary
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // iconUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // adviceName
            cursor.getShort(offset + 14) != 0, // isComplaint
            cursor.getShort(offset + 15) != 0, // isRefunded
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // totalSeconds
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Consult entity, int offset) {
        // Overwrites each field of an existing instance in place, in the same column order as the
        // constructor-based reader, so both must change together.
        entity.setPostId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdviceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setOwnId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setExpertId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTimeId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreatedTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBeginTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEndTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setConsultDate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSummary(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIconUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAdviceName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // getShort(...) != 0 turns the stored 1 or 0 back into true or false; the column is NOT
        // NULL, so no isNull check is needed.
        entity.setIsComplaint(cursor.getShort(offset + 14) != 0);
        entity.setIsRefunded(cursor.getShort(offset + 15) != 0);
        entity.setTotalSeconds(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Consult entity, long rowId) {
        // Because POST_ID aliases the rowid, the reported rowId is the stored key: inserting a
        // Consult with postId 42 gives back 42, and one with a null postId gets the id SQLite
        // chose.
        entity.setPostId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Consult entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getPostId();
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

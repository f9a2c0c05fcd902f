/*
 * Maps Post entities to and from the SQLite table POST through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema. bindValues writes an entity into a prepared statement by
 * 1-based parameter position, while readKey and both readEntity overloads read a row back by
 * 0-based offset, so all of them must follow the CREATE TABLE column order. The deep-load methods
 * build one SELECT that LEFT JOINs AUTHOR and GROUP, then split each result row into a Post
 * followed by its Author and its Group. The DaoSession given to the two-argument constructor is
 * shared state that entity attachment and every deep query depend on.
 */
package com.telratra.salon.common.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telratra.salon.common.db.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table POST.
*/
public class PostDao extends AbstractDao<Post, Long> {

    public static final String TABLENAME = "POST";

    /**
     * Properties of entity Post.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, entity field name, primary-key flag and
         * column name. Id is the only key, and it is a nullable Long so an unsaved Post can carry
         * no id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Summary = new Property(2, String.class, "summary", false, "SUMMARY");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Extension = new Property(4, String.class, "extension", false, "EXTENSION");
        public final static Property ExtendedStatus = new Property(5, Integer.class, "extendedStatus", false, "EXTENDED_STATUS");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property ViewCnt = new Property(7, Integer.class, "viewCnt", false, "VIEW_CNT");
        public final static Property ReplyCnt = new Property(8, Integer.class, "replyCnt", false, "REPLY_CNT");
        public final static Property SupportCnt = new Property(9, Integer.class, "supportCnt", false, "SUPPORT_CNT");
        public final static Property FavoriteCnt = new Property(10, Integer.class, "favoriteCnt", false, "FAVORITE_CNT");
        public final static Property IsRecommend = new Property(11, Boolean.class, "isRecommend", false, "IS_RECOMMEND");
        public final static Property IsHot = new Property(12, Boolean.class, "isHot", false, "IS_HOT");
        public final static Property IsSupport = new Property(13, Boolean.class, "isSupport", false, "IS_SUPPORT");
        public final static Property IsTop = new Property(14, Boolean.class, "isTop", false, "IS_TOP");
        public final static Property IsExquisite = new Property(15, Boolean.class, "isExquisite", false, "IS_EXQUISITE");
        public final static Property IsCollected = new Property(16, Boolean.class, "isCollected", false, "IS_COLLECTED");
        public final static Property IconUrl = new Property(17, String.class, "iconUrl", false, "ICON_URL");
        public final static Property IsFromApp = new Property(18, Boolean.class, "isFromApp", false, "IS_FROM_APP");
        public final static Property AuthorId = new Property(19, Long.class, "authorId", false, "AUTHOR_ID");
        public final static Property GroupId = new Property(20, Long.class, "groupId", false, "GROUP_ID");
        public final static Property IsNews = new Property(21, Boolean.class, "isNews", false, "IS_NEWS");
        public final static Property AuthorName = new Property(22, String.class, "authorName", false, "AUTHOR_NAME");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null:
     * getSelectDeep then fails on its first call, and attachEntity hands entities a null session.
     */
    private DaoSession daoSession;


    /**
     * Leaves daoSession null, so the deep-load methods cannot be used on an instance built this
     * way.
     */
    public PostDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session that attachEntity, getSelectDeep and loadCurrentDeep read to reach the
     * Author and Group DAOs.
     */
    public PostDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists is a no-op instead of an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // 'ID' INTEGER PRIMARY KEY makes the id an alias of SQLite's rowid, which is why
        // updateKeyAfterInsert can copy the insert row id into the entity. TITLE is the only NOT
        // NULL column.
        db.execSQL("CREATE TABLE " + constraint + "'POST' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT NOT NULL ," + // 1: title
                "'SUMMARY' TEXT," + // 2: summary
                "'DATE' TEXT," + // 3: date
                "'EXTENSION' TEXT," + // 4: extension
                "'EXTENDED_STATUS' INTEGER," + // 5: extendedStatus
                "'CONTENT' TEXT," + // 6: content
                "'VIEW_CNT' INTEGER," + // 7: viewCnt
                "'REPLY_CNT' INTEGER," + // 8: replyCnt
                "'SUPPORT_CNT' INTEGER," + // 9: supportCnt
                "'FAVORITE_CNT' INTEGER," + // 10: favoriteCnt
                "'IS_RECOMMEND' INTEGER," + // 11: isRecommend
                "'IS_HOT' INTEGER," + // 12: isHot
                "'IS_SUPPORT' INTEGER," + // 13: isSupport
                "'IS_TOP' INTEGER," + // 14: isTop
                "'IS_EXQUISITE' INTEGER," + // 15: isExquisite
                "'IS_COLLECTED' INTEGER," + // 16: isCollected
                "'IS_FROM_APP' INTEGER," + // 17: isFromApp
                "'ICON_URL' TEXT," + // 18: iconUrl
                "'AUTHOR_ID' INTEGER," + // 19: authorId
                "'GROUP_ID' INTEGER," + // 20: groupId
                "'IS_NEWS' INTEGER," + // 21: isNews
                "'AUTHOR_NAME' TEXT);"); // 22: authorName
        // Add Indexes
        db.execSQL("create index if not exists post_index on POST(ICON_URL,TITLE,DATE,AUTHOR_NAME,ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POST'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Post entity) {
        // The statement is reused, so clearing first matters: any parameter skipped below for a
        // null value then binds as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite picks a new rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Title is bound without a null check, matching its NOT NULL column; Android's bindString
        // rejects a null argument with IllegalArgumentException.
        stmt.bindString(2, entity.getTitle());
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(3, summary);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
 
        String extension = entity.getExtension();
        if (extension != null) {
            stmt.bindString(5, extension);
        }
 
        Integer extendedStatus = entity.getExtendedStatus();
        if (extendedStatus != null) {
            stmt.bindLong(6, extendedStatus);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        Integer viewCnt = entity.getViewCnt();
        if (viewCnt != null) {
            stmt.bindLong(8, viewCnt);
        }
 
        Integer replyCnt = entity.getReplyCnt();
        if (replyCnt != null) {
            stmt.bindLong(9, replyCnt);
        }
 
        Integer supportCnt = entity.getSupportCnt();
        if (supportCnt != null) {
            stmt.bindLong(10, supportCnt);
        }
 
        Integer favoriteCnt = entity.getFavoriteCnt();
        if (favoriteCnt != null) {
            stmt.bindLong(11, favoriteCnt);
        }
 
        // Booleans are stored as 1 or 0 in INTEGER columns, and readEntity turns any nonzero value
        // back into true.
        Boolean isRecommend = entity.getIsRecommend();
        if (isRecommend != null) {
            stmt.bindLong(12, isRecommend ? 1L: 0L);
        }
 
        Boolean isHot = entity.getIsHot();
        if (isHot != null) {
            stmt.bindLong(13, isHot ? 1L: 0L);
        }
 
        Boolean isSupport = entity.getIsSupport();
        if (isSupport != null) {
            stmt.bindLong(14, isSupport ? 1L: 0L);
        }
 
        Boolean isTop = entity.getIsTop();
        if (isTop != null) {
            stmt.bindLong(15, isTop ? 1L: 0L);
        }
 
        Boolean isExquisite = entity.getIsExquisite();
        if (isExquisite != null) {
            stmt.bindLong(16, isExquisite ? 1L: 0L);
        }
 
        Boolean isCollected = entity.getIsCollected();
        if (isCollected != null) {
            stmt.bindLong(17, isCollected ? 1L: 0L);
        }
 
        // Parameters 18 and 19 follow the table order, IS_FROM_APP then ICON_URL, and readEntity
        // reads them in the same order at offsets 17 and 18.
        Boolean isFromApp = entity.getIsFromApp();
        if (isFromApp != null) {
            stmt.bindLong(18, isFromApp ? 1L: 0L);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(19, iconUrl);
        }
 
        Long authorId = entity.getAuthorId();
        if (authorId != null) {
            stmt.bindLong(20, authorId);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(21, groupId);
        }
 
        Boolean isNews = entity.getIsNews();
        if (isNews != null) {
            stmt.bindLong(22, isNews ? 1L: 0L);
        }
 
        String authorName = entity.getAuthorName();
        if (authorName != null) {
            stmt.bindString(23, authorName);
        }
    }

    @Override
    protected void attachEntity(Post entity) {
        // After the base attachment, the entity receives this DAO's session through
        // __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where Post's column block starts in the row, and the id is column 0 of that
        // block. For example, with offset 5 the key is read from cursor column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Post readEntity(Cursor cursor, int offset) {
        // Columns are read by position from offset, 0 to 22 in CREATE TABLE order; for example,
        // with offset 5 the title comes from cursor column 6. Nullable columns are checked with
        // isNull first, so SQL NULL stays null instead of being read as a number.
        Post entity = new Post( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // summary
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // extension
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // extendedStatus
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // viewCnt
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // replyCnt
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // supportCnt
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // favoriteCnt
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isRecommend
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isHot
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isSupport
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // isTop
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // isExquisite
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // isCollected
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // isFromApp
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // iconUrl
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // authorId
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // groupId
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // isNews
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // authorName
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Post entity, int offset) {
        // Refills an existing entity in place, using the same positional mapping as the
        // constructing overload, so the two must be changed together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setSummary(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExtension(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtendedStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setViewCnt(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setReplyCnt(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setSupportCnt(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setFavoriteCnt(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setIsRecommend(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setIsHot(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setIsSupport(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setIsTop(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setIsExquisite(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setIsCollected(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setIsFromApp(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setIconUrl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAuthorId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setGroupId(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setIsNews(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setAuthorName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Post entity, long rowId) {
        // rowId is the value SQLite assigned. Because ID aliases the rowid, it is the new primary
        // key, and it is written back so the entity is keyed for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Post entity) {
        // Returns null both for a null entity and for an entity that was never inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets this DAO update Post rows that are already stored.
        return true;
    }
    
    /**
     * Holds the deep SELECT text, built once per DAO on first use and reused afterwards.
     */
    private String selectDeep;

    /**
     * Needs daoSession for the joined DAOs' column lists. Once built, the cached string never
     * changes.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Lists Post columns with alias T, then Author columns as T0, then Group columns as
            // T1. loadCurrentDeep computes its offsets from exactly this order.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getAuthorDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGroupDao().getAllColumns());
            builder.append(" FROM POST T");
            builder.append(" LEFT JOIN AUTHOR T0 ON T.'AUTHOR_ID'=T0.'ID'");
            // GROUP is double-quoted because it is an SQL keyword. The LEFT JOINs keep posts whose
            // author or group row is missing.
            builder.append(" LEFT JOIN \"GROUP\" T1 ON T.'GROUP_ID'=T1.'ID'");
            // The trailing space lets callers append a WHERE clause directly to the cached text.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Post loadCurrentDeep(Cursor cursor, boolean lock) {
        // Post's columns take the first getAllColumns().length positions, which is 23. The author
        // block therefore starts at offset 23, and the group block starts at 23 plus the author
        // column count.
        Post entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Author author = loadCurrentOther(daoSession.getAuthorDao(), cursor, offset);
        entity.setAuthor(author);
        offset += daoSession.getAuthorDao().getAllColumns().length;

        // The group is read from the columns that follow the author block.
        Group group = loadCurrentOther(daoSession.getGroupDao(), cursor, offset);
        entity.setGroup(group);

        return entity;    
    }

    public Post loadDeep(Long key) {
        // Loading by key requires the DAO to have a single-column primary key.
        assertSinglePk();
        // A null key cannot match a row, so null is returned without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the key equality on alias T with a ? placeholder. keyArray fills it with the
        // key's decimal text; for example, key 42 binds "42".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. A second row means the key matched more than once and raises
            // IllegalStateException with the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because no outer identityScope lock is held here, unlike in
            // loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Post objects. */
    public List<Post> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count. An empty cursor returns an empty list without
        // touching the identity scope.
        int count = cursor.getCount();
        List<Post> list = new ArrayList<Post>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole batch, with room reserved for count
                // entries, which is why each row is loaded with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            boolean moveToNext;
            do {
                try {
                    list.add(loadCurrentDeep(cursor, false));
                    moveToNext = cursor.moveToNext();
                } catch (Throwable e) {
                    // release the identity scope before rethrowing
                    if (identityScope != null) {
                        identityScope.unlock();
                    }
                    throw e;
                }
            } while (moveToNext);
            
            // identityScope.unlock() runs on both the normal and the failure path, so each
            // identityScope.lock() call is always matched.
            if (identityScope != null) {
                identityScope.unlock();
            }
        }
        return list;
    }
    
    /**
     * Takes ownership of the cursor: it is closed whether loading succeeds or throws.
     */
    protected List<Post> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Post> queryDeep(String where, String... selectionArg) {
        // where is appended raw after the joins, so it must start with its own clause keyword and
        // name columns through the aliases T, T0 or T1, for example "WHERE T.'GROUP_ID'=?".
        // selectionArg fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}

/*
 * Wraps the app's DaoSession in a lazily built singleton that caches one DAO reference per table
 * and exposes save, load, page, search and delete calls for each entity. init must store a context
 * before the first getInstance, which passes it to BaseApplication.getDaoSession and copies all
 * ten DAOs from that one session. Paging methods mix zero-based pages, one-based pages and raw SQL
 * limits, so callers must match each method's convention. Some saves add rules of their own:
 * message ids come from the row count, dynamics are filtered against a stored id range, and
 * repeated notifications bump a counter instead of adding rows.
 */
package com.telratra.salon.common.db;

import android.content.Context;
import android.util.Log;

import com.telratra.salon.common.db.dao.Account;
import com.telratra.salon.common.db.dao.AccountDao;
import com.telratra.salon.common.db.dao.Author;
import com.telratra.salon.common.db.dao.AuthorDao;
import com.telratra.salon.common.db.dao.Consult;
import com.telratra.salon.common.db.dao.ConsultDao;
import com.telratra.salon.common.db.dao.Contact;
import com.telratra.salon.common.db.dao.ContactDao;
import com.telratra.salon.common.db.dao.Dynamic;
import com.telratra.salon.common.db.dao.DynamicDao;
import com.telratra.salon.common.db.dao.Files;
import com.telratra.salon.common.db.dao.FilesDao;
import com.telratra.salon.common.db.dao.Group;
import com.telratra.salon.common.db.dao.GroupDao;
import com.telratra.salon.common.db.dao.Message;
import com.telratra.salon.common.db.dao.MessageDao;
import com.telratra.salon.common.db.dao.Notification;
import com.telratra.salon.common.db.dao.NotificationDao;
import com.telratra.salon.common.db.dao.Post;
import com.telratra.salon.common.db.dao.PostDao;
import com.telratra.salon.ui.base.BaseApplication;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class DbManager {

    /**
     * Application context kept statically; using getApplicationContext means no Activity is held
     * by this field.
     */
    private static Context appContext;
    private static DbManager instance;

    private DaoSession mDaoSession;
    private AccountDao accountDao;
    private PostDao postDao;
    private GroupDao groupDao;
    private FilesDao filesDao;
    private AuthorDao authorDao;
    private ContactDao contactDao;
    private MessageDao messageDao;
    private DynamicDao dynamicDao;
    private NotificationDao notificationDao;
    private ConsultDao consultDao;

    private DbManager() {
    }

    /**
     * Only the first context is kept, so later calls do nothing.
     */
    public static void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * The session and DAOs are fetched once, on the first call; later calls return the same
     * instance with the same DAOs.
     */
    public static DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();

            instance.mDaoSession = BaseApplication.getDaoSession(appContext);
            instance.accountDao = instance.mDaoSession.getAccountDao();
            instance.postDao = instance.mDaoSession.getPostDao();
            instance.groupDao = instance.mDaoSession.getGroupDao();
            instance.filesDao = instance.mDaoSession.getFilesDao();
            instance.authorDao = instance.mDaoSession.getAuthorDao();
            instance.contactDao = instance.mDaoSession.getContactDao();
            instance.messageDao = instance.mDaoSession.getMessageDao();
            instance.dynamicDao = instance.mDaoSession.getDynamicDao();
            instance.notificationDao = instance.mDaoSession.getNotificationDao();
            instance.consultDao = instance.mDaoSession.getConsultDao();
        }
        return instance;
    }

    /**
     * insertOrReplace overwrites any row with the same key and returns the row id.
     */
    public long saveAccount(Account account) {
        return accountDao.insertOrReplace(account);
    }

    /**
     * Takes the first row loadAll returns, or null when the table is empty.
     */
    public Account getAccount() {
        List<Account> accounts = accountDao.loadAll();
        return accounts.size() == 0 ? null : accounts.get(0);
    }

    public void cleanAccount() {
        accountDao.deleteAll();
    }

    public void updateAccount(Account account) {
        if (accountDao != null) {
            accountDao.update(account);
        }
    }

    public void savePosts(List<Post> postList) {
        postDao.insertOrReplaceInTx(postList);
        Log.d("=======", "adasdasdasdasdasddsdasdasdasd");
    }

    /**
     * Example: groupId 3, page 2, pageSize 20 becomes "where GROUP_ID = 3 Limit 20 Offset 40", so
     * page is zero-based.
     */
    public List<Post> getPostList(Long groupId, int page, int pageSize) {
        String sql = "where GROUP_ID = " + groupId + " Limit x Offset y";
        sql = sql.replace("x", "" + pageSize).replace("y", "" + pageSize * page);
        return postDao.queryRawCreate(sql).list();
    }

    /**
     * Zero-based page, newest ids first; page 1 with pageSize 10 skips the first 10 rows.
     */
    public List<Post> getMyPostList(long authorId, int page, int pageSize) {
        return postDao.queryBuilder()
                .where(PostDao.Properties.AuthorId.eq(authorId))
                .orderDesc(PostDao.Properties.Id)
                .limit(pageSize)
                .offset(page * pageSize)
                .build().list();
    }

    public List<Post> getMyNewsList() {
        return postDao.queryBuilder().where(PostDao.Properties.IsNews.eq(true)).build().list();
    }

    /**
     * SQLite reads "limit a,b" as offset a then count b, so in the second query page acts as a row
     * offset and pageSize as the row count.
     */
    public List<Post> getFavPostList(boolean isHaveLimit, int page, int pageSize) {
        return isHaveLimit ? postDao.queryRawCreate("where IS_COLLECTED = ? ", 1).list() :
                postDao.queryRawCreate("where IS_COLLECTED = ? limit ?,?", 1, page, pageSize).list();
    }

    public Post getPost(long id) {
        return postDao.load(id);
    }

    public void updatePost(Post post) {
        postDao.update(post);
    }

    /**
     * Deletes only posts whose IsCollected is false, keeping collected posts.
     */
    public void cleanPost() {
        postDao.deleteInTx(postDao.queryBuilder().where(PostDao.Properties.IsCollected.eq(false)).list());
    }

    //删除所有数据
    public void cleanAllPost() {
        postDao.deleteAll();
    }

    public void delePost(long id) {
        postDao.deleteByKey(id);
    }

    public void deletePost(Post post) {
        postDao.delete(post);
    }

    public void saveGroup(List<Group> healthyGroups) {
        groupDao.insertOrReplaceInTx(healthyGroups);
    }

    /**
     * Plain insert, unlike the list overload, throws a constraint error if the key already exists.
     */
    public long saveGroup(Group group) {
        return groupDao.insert(group);
    }

    public void updateGroup(List<Group> groups) {
        groupDao.insertOrReplaceInTx(groups);
    }

    public void updateGroup(Group group) {
        groupDao.update(group);
    }

    /**
     * Example: page 5, size 10 becomes " Limit 10 Offset 5", so page is used directly as the row
     * offset, not multiplied by size.
     */
    public List<Group> getGroup(int page, int size) {
        String sql = " Limit y Offset x";
        sql = sql.replace("x", String.valueOf(page)).replace("y", String.valueOf(size));
        return groupDao.queryRawCreate(sql).list();
    }

    public void cleanGroup() {
        groupDao.deleteAll();
    }

    public void saveAuthor(List<Author> authors) {
        authorDao.insertOrReplaceInTx(authors);
    }

    public void cleanAuthor() {
        authorDao.deleteAll();
    }

    public void saveFiles(List<Files> files) {
        filesDao.insertOrReplaceInTx(files);
    }

    public void updateFile(Files file) {
        filesDao.update(file);
    }

    /**
     * Returns the number of rows in the files table, not a byte size.
     */
    public long fileSize() {
        return filesDao.count();
    }

    public void saveContact(List<Contact> contacts) {
        contactDao.insertOrReplaceInTx(contacts);
    }

    /**
     * Contacts are ordered by Hospital descending.
     */
    public List<Contact> getContacts() {
        return contactDao.queryBuilder().orderDesc(ContactDao.Properties.Hospital).build().list();
    }

    public void updateContact(Contact contact) {
        contactDao.update(contact);
    }

    public Contact getContact(long id) {
        return contactDao.load(id);
    }

    public void deleteContact(long id) {
        contactDao.deleteByKey(id);
    }

    public void cleanContact() {
        contactDao.deleteAll();
    }

    /**
     * The new messageId equals the current row count, so with 3 stored messages this one gets id
     * 3; counting loads every message first.
     */
    public void saveMessage(Message message) {
        message.setMessageId((long) getMessageNum());
        messageDao.insertOrReplaceInTx(message);
    }

    private int getMessageNum() {
        return messageDao.loadAll().size();
    }

    public void cleanMessage() {
        messageDao.deleteAll();
    }

    /**
     * Messages for one account, highest messageId first.
     */
    public List<Message> getMessages(long accoundId) {
        return messageDao.queryBuilder()
                .where(MessageDao.Properties.AccountId.eq(accoundId))
                .orderDesc(MessageDao.Properties.MessageId)
                .build()
                .list();
    }

    /**
     * The list must not be empty, since its first element's accountId decides the id range checked
     * for every element. Any dynamic whose id falls between the two end ids of that account's
     * stored rows is skipped; others are inserted. Example: stored ends 10 and 20, so id 15 is
     * skipped and id 25 is inserted.
     */
    public void saveDynamic(List<Dynamic> dynamics) {
        long[] scope = getDynamicIdScope(dynamics.get(0).getAccountId());
        for (Dynamic dynamic : dynamics) {
            long dynamicId = dynamic.getDynamicId();
            if (dynamicId >= Math.min(scope[0], scope[1]) && dynamicId <= Math.max(scope[0], scope[1])) {
                continue;
            } else {
                Log.d("asd", String.valueOf(dynamicDao.insert(dynamic)));
            }
        }
    }

    /**
     * One-based page: page 1 gives offset 0, and page 3 with size 10 gives offset 20.
     */
    public List<Dynamic> getDynamics(int page, int size, long accountId, int type) {
        return dynamicDao.queryBuilder()
                .where(DynamicDao.Properties.AccountId.eq(accountId), new WhereCondition[]{DynamicDao.Properties.DynamicType.eq(type)})
                .limit(size)
                .offset(size * (page - 1)).build().list();
    }

    public void clearnDynamic() {
        dynamicDao.deleteAll();
    }

    /**
     * Returns the dynamicIds of the first and last rows the query yields, or {0, 0} when the
     * account has none, so that only id 0 is skipped in that case.
     */
    private long[] getDynamicIdScope(long accountId) {
        List<Dynamic> dynamics = dynamicDao.queryBuilder().where(DynamicDao.Properties.AccountId.eq(accountId)).list();
        return dynamics.size() == 0 ? new long[]{0, 0} :
                new long[]{dynamics.get(0).getDynamicId(), dynamics.get(dynamics.size() - 1).getDynamicId()};
    }

    /**
     * key is embedded in a LIKE pattern, so any % or _ inside it also act as wildcards.
     */
    public List<Contact> getContactList(String key) {
        return contactDao.queryBuilder().where(ContactDao.Properties.Name.like("%" + key + "%")).list();
    }

    /**
     * Matches posts whose author name or title contains key.
     */
    public List<Post> getPostList(String key) {
        return postDao.queryBuilder().whereOr(
                PostDao.Properties.AuthorName.like("%" + key + "%"),
                PostDao.Properties.Title.like("%" + key + "%"), new WhereCondition[0]).list();
    }

    /**
     * A stored row with the same fromId and userId gets its count raised by one and is updated;
     * the incoming object is saved only when no such row exists.
     */
    public void saveNotification(Notification notification) {
        Notification dnotification = getNotification(notification.getFromId(), notification.getUserId());
        if (dnotification == null) {
            notificationDao.insertOrReplaceInTx(notification);
        } else {
            dnotification.setCount(dnotification.getCount() + 1);
            notificationDao.update(dnotification);
        }
    }

    /**
     * Both where calls are combined with AND; unique() returns null when nothing matches and
     * throws when more than one row matches.
     */
    public Notification getNotification(long fromId, long userId) {
        return notificationDao.queryBuilder().where(NotificationDao.Properties.FromId.eq(fromId))
                .where(NotificationDao.Properties.UserId.eq(userId)).unique();
    }

    public void deleNotification(Notification notification) {
        notificationDao.delete(notification);
    }

    public void saveConsult(Consult consult) {
        consultDao.insertOrReplace(consult);
    }

    public void updateConsult(Consult consult) {
        consultDao.update(consult);
    }

    public void deleConsult(Consult consult) {
        consultDao.delete(consult);
    }

    /**
     * Zero-based page over the owner's consults, ordered by PostId ascending.
     */
    public List<Consult> getConsult(Long ownId, int page, int pageSize) {
        return consultDao.queryBuilder()
                .where(ConsultDao.Properties.OwnId.eq(ownId))
                .orderAsc(ConsultDao.Properties.PostId)
                .limit(pageSize)
                .offset(pageSize * page).list();
    }

    /**
     * Returns only the owner's rows with Status 5, highest PostId first, with no paging.
     */
    public List<Consult> getAllConsult(Long ownId) {
        return consultDao.queryBuilder()
                .where(ConsultDao.Properties.OwnId.eq(ownId), new WhereCondition[]{ConsultDao.Properties.Status.eq(5)})
                .orderDesc(ConsultDao.Properties.PostId)
                .list();
    }

    public void deleteAllConsult() {
        consultDao.deleteAll();
    }

    /**
     * unique() returns null for no match and throws if several consults share this postId.
     */
    public Consult getCounsult(long postId) {
        return consultDao.queryBuilder().where(ConsultDao.Properties.PostId.eq(postId)).unique();
    }
}

package com.telratra.salon.common.db;

import android.database.sqlite.SQLiteDatabase;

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

import de.greenrobot.dao.b.d_2;
import de.greenrobot.dao.c_2;
import de.greenrobot.dao.internal.a_2;

import java.util.Map;

/**
 * Session holding one DAO per entity, each with its own copy of the DAO config.
 */
public class DaoSession extends c_2 {

    private final a_2 filesDaoConfig;
    private final a_2 groupDaoConfig;
    private final a_2 authorDaoConfig;
    private final a_2 postDaoConfig;
    private final a_2 accountDaoConfig;
    private final a_2 contactDaoConfig;
    private final a_2 messageDaoConfig;
    private final a_2 dynamicDaoConfig;
    private final a_2 notificationDaoConfig;
    private final a_2 consultDaoConfig;

    private final FilesDao filesDao;
    private final GroupDao groupDao;
    private final AuthorDao authorDao;
    private final PostDao postDao;
    private final AccountDao accountDao;
    private final ContactDao contactDao;
    private final MessageDao messageDao;
    private final DynamicDao dynamicDao;
    private final NotificationDao notificationDao;
    private final ConsultDao consultDao;

    /**
     * Every DAO class used below must have an entry in daoConfigMap, or get returns null and the
     * constructor throws NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, d_2 type, Map<Class<? extends de.greenrobot.dao.a_2<?, ?>>, a_2>
            daoConfigMap) {
        super(db);

        // The map is keyed by DAO class, while registerDao below is keyed by entity class. Both
        // must be updated together when an entity is added.
        filesDaoConfig = daoConfigMap.get(FilesDao.class).a();
        filesDaoConfig.a(type);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).a();
        groupDaoConfig.a(type);

        authorDaoConfig = daoConfigMap.get(AuthorDao.class).a();
        authorDaoConfig.a(type);

        postDaoConfig = daoConfigMap.get(PostDao.class).a();
        postDaoConfig.a(type);

        accountDaoConfig = daoConfigMap.get(AccountDao.class).a();
        accountDaoConfig.a(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).a();
        contactDaoConfig.a(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).a();
        messageDaoConfig.a(type);

        dynamicDaoConfig = daoConfigMap.get(DynamicDao.class).a();
        dynamicDaoConfig.a(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).a();
        notificationDaoConfig.a(type);

        consultDaoConfig = daoConfigMap.get(ConsultDao.class).a();
        consultDaoConfig.a(type);

        // Each config is fully set up with type before it is handed to its DAO. Each DAO is given
        // this session as its owner.
        filesDao = new FilesDao(filesDaoConfig, this);
        groupDao = new GroupDao(groupDaoConfig, this);
        authorDao = new AuthorDao(authorDaoConfig, this);
        postDao = new PostDao(postDaoConfig, this);
        accountDao = new AccountDao(accountDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        dynamicDao = new DynamicDao(dynamicDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);
        consultDao = new ConsultDao(consultDaoConfig, this);

        // Registration ties each entity class to its DAO in the base session. An entity left out
        // here still has its getter, but the base session cannot resolve its DAO by entity class.
        registerDao(Files.class, filesDao);
        registerDao(Group.class, groupDao);
        registerDao(Author.class, authorDao);
        registerDao(Post.class, postDao);
        registerDao(Account.class, accountDao);
        registerDao(Contact.class, contactDao);
        registerDao(Message.class, messageDao);
        registerDao(Dynamic.class, dynamicDao);
        registerDao(Notification.class, notificationDao);
        registerDao(Consult.class, consultDao);
    }
    
    /**
     * Covers all ten configs. A config added to this class needs its own line here, or it is
     * skipped when the rest are handled.
     */
    public void clear() {
        filesDaoConfig.b().a();
        groupDaoConfig.b().a();
        authorDaoConfig.b().a();
        postDaoConfig.b().a();
        accountDaoConfig.b().a();
        contactDaoConfig.b().a();
        messageDaoConfig.b().a();
        dynamicDaoConfig.b().a();
        notificationDaoConfig.b().a();
        consultDaoConfig.b().a();
    }

    /**
     * Every getter returns the final field set in the constructor, so repeated calls give the same
     * DAO object.
     */
    public FilesDao getFilesDao() {
        return filesDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public AuthorDao getAuthorDao() {
        return authorDao;
    }

    public PostDao getPostDao() {
        return postDao;
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public DynamicDao getDynamicDao() {
        return dynamicDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    public ConsultDao getConsultDao() {
        return consultDao;
    }

}

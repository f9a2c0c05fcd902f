/*
 * Gives one unit of work over the database: a private copy of each entity's DAO config with its
 * own identity scope, one DAO per entity built on it, and an entity-class-to-DAO registry for the
 * generic session methods. The constructor must clone and initialise every config before building
 * the DAO that takes it. clear() empties all ten caches at once, while the getters hand out the
 * same DAO instances for the session's whole life.
 */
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

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding one DAO per entity, each with its own copy of the DAO config.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each of these is this session's own clone, so its identity scope, the entity cache, belongs
     * to this session alone and clear() touches no other session.
     */
    private final DaoConfig filesDaoConfig;
    private final DaoConfig groupDaoConfig;
    private final DaoConfig authorDaoConfig;
    private final DaoConfig postDaoConfig;
    private final DaoConfig accountDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig dynamicDaoConfig;
    private final DaoConfig notificationDaoConfig;
    private final DaoConfig consultDaoConfig;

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

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope leaves the master's shared config without a cache, so
        // two sessions never share cached objects; daoConfigMap.get returns null for a DAO the
        // master did not register, and this line would then throw NullPointerException.
        filesDaoConfig = daoConfigMap.get(FilesDao.class).clone();
        filesDaoConfig.initIdentityScope(type);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        authorDaoConfig = daoConfigMap.get(AuthorDao.class).clone();
        authorDaoConfig.initIdentityScope(type);

        postDaoConfig = daoConfigMap.get(PostDao.class).clone();
        postDaoConfig.initIdentityScope(type);

        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        accountDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        dynamicDaoConfig = daoConfigMap.get(DynamicDao.class).clone();
        dynamicDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        consultDaoConfig = daoConfigMap.get(ConsultDao.class).clone();
        consultDaoConfig.initIdentityScope(type);

        // DAOs are built only after all ten configs are cloned and scoped, because each DAO takes
        // its finished config at construction.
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

        // Mapping each entity class to its DAO lets AbstractDaoSession's generic calls, such as
        // insert(entity), find the right DAO from the entity's class.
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
     * Empties every entity cache; objects already handed out stay usable, but the next load of the
     * same key builds a fresh object from the database.
     */
    public void clear() {
        filesDaoConfig.getIdentityScope().clear();
        groupDaoConfig.getIdentityScope().clear();
        authorDaoConfig.getIdentityScope().clear();
        postDaoConfig.getIdentityScope().clear();
        accountDaoConfig.getIdentityScope().clear();
        contactDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        dynamicDaoConfig.getIdentityScope().clear();
        notificationDaoConfig.getIdentityScope().clear();
        consultDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the single DAO created in the constructor, so all callers of one session
     * share it.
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

/*
 * Exercises DbManager's save, query, update and delete calls for accounts, groups, posts, contacts
 * and consults. It runs on the SQLite database that the base class empties before each test. Posts
 * are built through a helper with a fixed author, so the author and key searches have known
 * matches.
 */
package com.telratra.salon.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telratra.salon.common.db.dao.Account;
import com.telratra.salon.common.db.dao.Consult;
import com.telratra.salon.common.db.dao.Contact;
import com.telratra.salon.common.db.dao.Group;
import com.telratra.salon.common.db.dao.Post;
import com.telratra.salon.common.entity.AuthorEntity;
import com.telratra.salon.common.entity.ExpertAdvisoryEntity;
import com.telratra.salon.common.entity.PostEntity;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.entity.StatisticEntity;

import org.junit.Test;
import com.telratra.salon.AppTest;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** DbManager on the real SQLite database that BaseApplication opens. */
public class DbManagerTest extends AppTest {

    /**
     * The base class drops and recreates all tables before each test, so this singleton starts
     * every test on empty tables.
     */
    private DbManager db = DbManager.getInstance();

    /**
     * Every post gets author id 7, author name "author" and two image URLs; only the id, title and
     * favourite flag vary, and the queries below rely on this.
     */
    private static PostsEntity post(int id, String title, boolean favourite) {
        PostEntity p = new PostEntity();
        p.setId(id);
        p.setTitle(title);
        p.setSummary("[]");
        p.setPostTime("2017/08/01 10:00");
        p.setExtension("text/html");
        p.setImageUrls(Arrays.asList("a.jpg", "b.jpg"));
        PostsEntity pe = new PostsEntity();
        pe.setPost(p);
        pe.setAuthor(new AuthorEntity(7, "author", "/x", "hospital"));
        pe.setStatistic(new StatisticEntity(1, 2, 3, 4));
        pe.setIsFav(favourite);
        return pe;
    }

    @Test
    public void accountIsSavedReadAndUpdated() {
        Account a = new Account();
        a.setId(7L);
        a.setName("n");
        a.setHospital("h");
        db.saveAccount(a);
        assertEquals("h", db.getAccount().getHospital());
        a.setIconUrl("/i.png");
        db.updateAccount(a);
        assertEquals("/i.png", db.getAccount().getIconUrl());
        db.cleanAccount();
        assertNull(db.getAccount());
    }

    @Test
    public void groupsAreReadByPage() {
        db.saveGroup(Arrays.asList(new Group(1L, "g1", 9L, 1L), new Group(2L, "g2", 0L, 2L)));
        assertEquals(2, db.getGroup(0, 20).size());
        // The first argument skips that many rows: of the two groups, one remains after skipping
        // 1.
        assertEquals(1, db.getGroup(1, 20).size());
    }

    @Test
    public void postsAreReadByGroupAuthorFavouriteAndKey() {
        Group group = new Group(1L, "g1", 9L, 1L);
        db.saveGroup(Collections.singletonList(group));
        List<Post> posts = new ArrayList<>();
        posts.add(Post.create(post(100, "Hello world", true), group));
        posts.add(Post.create(post(101, "Other", false), group));
        db.savePosts(posts);

        assertEquals(2, db.getPostList(1L, 0, 20).size());
        // Both posts are in group 1; group 2 has none.
        assertEquals(0, db.getPostList(2L, 0, 20).size());
        // 7 is the author id that post() sets.
        assertEquals(2, db.getMyPostList(7L, 0, 20).size());
        assertEquals(0, db.getMyPostList(8L, 0, 20).size());
        assertEquals(1, db.getFavPostList(true, 0, 20).size());
        assertEquals(1, db.getPostList("world").size());
        // Only the author name "author" contains "autho", so the key search also matches author
        // names.
        assertEquals(2, db.getPostList("autho").size());
        assertEquals(0, db.getPostList("zzz").size());
        // The round trip from Post back to PostsEntity keeps the image list and the author.
        PostsEntity back = PostsEntity.create(db.getPostList(1L, 0, 1).get(0));
        assertEquals(2, back.getPost().getImageUrls().size());
        assertEquals("author", back.getAuthor().getName());

        // Deleting by id removes only post 101.
        db.delePost(101);
        assertNull(db.getPost(101));
        assertNotNull(db.getPost(100));
    }

    @Test
    public void contactsAreFoundByNameAndKey() {
        Contact c = new Contact();
        c.setId(5L);
        c.setName("Zhang");
        c.setType((short) 2);
        db.saveContact(Collections.singletonList(c));
        assertEquals(1, db.getContacts().size());
        // "han" is found inside "Zhang", so the name search matches substrings.
        assertEquals(1, db.getContactList("han").size());
        assertEquals(0, db.getContactList("wang").size());
        // updateContact replaces the stored type 2 with 4.
        c.setType((short) 4);
        db.updateContact(c);
        assertTrue(db.getContact(5L).getType() == 4);
        db.deleteContact(5L);
        assertNull(db.getContact(5L));
    }

    @Test
    public void consultsAreReadByOwnerAndPost() {
        ExpertAdvisoryEntity e = new ExpertAdvisoryEntity();
        e.setPostId(50);
        e.setAdviceId(3);
        e.setStatus(5);
        e.setTitle("q");
        Consult consult = Consult.create(e);
        // The owner is set after create, and getConsult filters on it, so owner 8 finds nothing.
        consult.setOwnId(7L);
        db.saveConsult(consult);
        assertEquals(1, db.getConsult(7L, 0, 20).size());
        assertEquals(0, db.getConsult(8L, 0, 20).size());
        assertEquals(1, db.getAllConsult(7L).size());
        // Looked up by post id 50, not by advice id 3.
        assertEquals("q", db.getCounsult(50).getTitle());
        db.deleConsult(consult);
        // After deleConsult the same post-id lookup returns null.
        assertNull(db.getCounsult(50));
    }
}

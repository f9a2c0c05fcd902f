/*
 * Stand-in for the EaseMob IM SDK (2.x) class com.easemob.chat.EMContactManager: the contact list
 * and black list, kept in memory. An invitation counts as accepted at once, so adding a contact
 * puts it on the list; the listener hears of additions and deletions.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMContactManager {
    private static final EMContactManager sInstance = new EMContactManager();

    private final List<String> mContacts = new ArrayList<String>();
    private final List<String> mBlackList = new ArrayList<String>();
    private EMContactListener mListener;

    public static EMContactManager getInstance() {
        return sInstance;
    }

    public synchronized List<String> getContactUserNames() throws EaseMobException {
        return new ArrayList<String>(mContacts);
    }

    public void addContact(String username, String reason) throws EaseMobException {
        synchronized (this) {
            if (mContacts.contains(username)) {
                return;
            }
            mContacts.add(username);
        }
        if (mListener != null) {
            mListener.onContactAdded(Collections.singletonList(username));
        }
    }

    public void deleteContact(String username) throws EaseMobException {
        synchronized (this) {
            if (!mContacts.remove(username)) {
                return;
            }
        }
        if (mListener != null) {
            mListener.onContactDeleted(Collections.singletonList(username));
        }
    }

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<String>(mBlackList);
    }

    public synchronized void addUserToBlackList(String username, boolean both) throws EaseMobException {
        if (!mBlackList.contains(username)) {
            mBlackList.add(username);
        }
    }

    public synchronized void deleteUserFromBlackList(String username) throws EaseMobException {
        mBlackList.remove(username);
    }

    public void setContactListener(EMContactListener listener) {
        mListener = listener;
    }
}

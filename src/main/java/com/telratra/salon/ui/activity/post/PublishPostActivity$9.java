/*
 * Fills the activity's "where" picker from groups in the local database. Each group whose parent
 * id is neither 9 nor 0 goes into mWhereGroupList, and its title goes into mWhereList in step with
 * it.
 */
package com.telratra.salon.ui.activity.post;

import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Group;

import java.util.Iterator;
import java.util.List;

/**
 * 发帖----
 */
class PublishPostActivity$9 implements Runnable {

	final PublishPostActivity activity;

	PublishPostActivity$9(PublishPostActivity publishpostactivity) {
		this.activity = publishpostactivity;
	}

	@Override
	public void run() {
		List list = DbManager.getInstance().getGroup(1, 20);
		if (list != null && !list.isEmpty()) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Group group = (Group) iterator.next();
				if (group.getParentId().longValue() != 9L && group.getParentId().longValue() != 0L) {
					activity.mWhereGroupList.add(group);
					activity.mWhereList.add(group.getTitle());
				}
			}

		}
		// Runs even when the query returns null or empty, so the picker then gets whatever
		// mWhereList already held.
		activity.publishWhereTv.setList(activity.mWhereList);
	}
}

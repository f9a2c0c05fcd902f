/*
 * Orders items by their sort letters: equal letters tie, "☆" always sorts first, "#" always sorts
 * last, and any other pair falls back to plain String comparison, so "A" comes before "B" and
 * before "#".
 */
package com.telratra.salon.common.view.contacts;

import com.telratra.salon.common.entity.SortModel;

import java.util.Comparator;

/**
 *
 * 对ListView里面的内容根据ASCII进行排序
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("☆") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("☆")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}

/*
 * Describes one tab or board by id, name, sort key and parent id, and orders tabs by ascending
 * Sort through compareTo.
 */
package com.telratra.salon.common.entity;

import java.io.Serializable;

public class TabEntity implements Serializable,Comparable{
	
	private int Id;
	private String Name;
	private int Sort;
	private int ParentId;

	public int getParentId() {
		return ParentId;
	}

	public void setParentId(int parentId) {
		ParentId = parentId;
	}

	public void setId(int Id){
		this.Id=Id;
	}
	public void setName(String Name){
		this.Name=Name;
	}
	public void setSort(int Sort){
		this.Sort=Sort;
	}

	public int getId(){
		return Id;
	}
	public String getName(){
		return Name;
	}
	public int getSort(){
		return Sort;
	}

	@Override
	public int compareTo(Object o) {
		// Returns the difference in Sort: 3 against 5 gives -2, so the first tab sorts ahead. A
		// null or non-TabEntity argument compares as equal and returns 0.
		if (o!=null && o instanceof TabEntity) {
			return this.getSort()-((TabEntity)o).getSort();
		}
		return 0;
	}

}

/*
 * resId and name are fixed at construction. unRead starts false and is the only mutable field,
 * changed through setUnRead.
 */
package cn.com.callatro.shibei.bean;

import java.io.Serializable;

/**
 * One cell of a service grid: its icon, its name and whether it shows the unread mark.
 */
public class GridBean implements Serializable {

	private int resId;
	private String name;
	private boolean unRead;

	public GridBean(int resId, String name) {
		this.resId = resId;
		this.name = name;
	}

	public int getResId() {
		return resId;
	}

	public String getName() {
		return name;
	}

	public boolean isUnRead() {
		return unRead;
	}

	public void setUnRead(boolean unRead) {
		this.unRead = unRead;
	}
}

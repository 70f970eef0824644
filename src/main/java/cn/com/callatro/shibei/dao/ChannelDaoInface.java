/*
 * Declares cache operations over channel records: add an item, read one or many rows as string
 * maps, delete, update and clear a feed table. Rows are chosen by a selection string and its
 * arguments.
 */
package cn.com.callatro.shibei.dao;

import android.content.ContentValues;

import cn.com.callatro.shibei.bean.ChannelItem;

import java.util.List;
import java.util.Map;

/**
 * 缓存数据库操作接口
 * 
 */
public interface ChannelDaoInface {

	public boolean addCache(ChannelItem item);

	public Map<String, String> viewCache(String selection,
			String[] selectionArgs);

	public List<Map<String, String>> listCache(String selection,
			String[] selectionArgs);

	public boolean deleteCache(String selection, String[] selectionArgs);

	/**
	 * Takes the new column values as ContentValues and reports the outcome as a boolean, like
	 * addCache and deleteCache.
	 */
	public boolean updateCache(ContentValues updateValues, String selection,
			String[] selectionArgs);

	public void clearFeedTable();
}

/*
 * Caches articles in the local SQLite table article, grouped by subject id. insertArticle replaces
 * the cached rows of one subject by calling deleteArticlesById before it inserts. getArticlesById
 * reads rows back through cursor2list, which maps each column to the matching InfoBean setter.
 * Column names written in insertArticle and read in cursor2list must stay in step. The public
 * methods are synchronized on the instance, and the database helper is taken from the application
 * object when the DAO is built.
 */
package cn.com.callatro.shibei.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.InfoBean;
import cn.com.callatro.shibei.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;

public class ArticleDao {
	private SQLHelper helper = null;

	public ArticleDao() {
		// Requires App.app to be set before any ArticleDao is created.
		helper = App.app.getSQLHelper();
	}

	/**
	 * 批量添加文章缓存，先删除同一专栏下的旧文章
	 * 
	 * @param list
	 */
	public synchronized void insertArticle(List<InfoBean> list) {
		SQLiteDatabase db = helper.getWritableDatabase();
		InfoBean infoBean = null;
		// A null or empty list changes nothing, so the old cached rows stay in place.
		if (null != list && list.size() > 0) {
			// Only the first item's subject id is cleared, so the list is expected to hold
			// articles of one subject. Rows for any other subject in the list are added on top of
			// the rows already stored for it.
			String id = list.get(0).getSubTypeId();
			// Runs outside the try block, so a failure here propagates to the caller. It re-enters
			// this instance's lock, which Java allows.
			deleteArticlesById(id);
			ContentValues contentValues = null;
			// There is no transaction around the inserts: an exception stops the loop, rows
			// already inserted stay, and the error is only printed.
			try {
				for (int i = 0, size = list.size(); i < size; i++) {
					infoBean = list.get(i);
					contentValues = new ContentValues();
					contentValues.put("articleId", infoBean.getId());
					contentValues.put("articleImgUrl",
							infoBean.getImgUrl());
					contentValues.put("code", infoBean.getTypeCode());
					contentValues.put("comment", infoBean.getComment());
					contentValues.put("createTime",
							infoBean.getCreateTime());
					contentValues.put("opposeCount",
							infoBean.getOpposeCount());
					contentValues.put("readCount",
							infoBean.getReadCount());
					contentValues
							.put("showType", infoBean.getShowType());
					contentValues.put("subjectId",
							infoBean.getSubTypeId());
					contentValues.put("supportCount",
							infoBean.getSupportCount());
					contentValues.put("title", infoBean.getTitle());
					// Stored under the same column names as the server's JSON keys, e.g. the type
					// goes to subjectName and the issue date to releaseTime.
					contentValues.put("subjectName", infoBean.getType());
					contentValues.put("releaseTime",
							infoBean.getIssueDate());
					db.insert("article", null, contentValues);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 删除对应id下的文章
	 */
	public synchronized void deleteArticlesById(String id) {
		SQLiteDatabase sqliteDatabase = helper.getWritableDatabase();
		sqliteDatabase.delete("article", "subjectId"
				+ "=?", new String[] { id });
	}

	/**
	 * 查询对应专栏id下的文章
	 * 
	 * @param id
	 *            专栏id
	 * @return
	 */
	public synchronized List<InfoBean> getArticlesById(String id) {
		SQLiteDatabase sqliteDatabase = helper.getReadableDatabase();
		Cursor cursor = sqliteDatabase.query("article", null,
				"subjectId" + "=?", new String[] { id }, null, null,
				null);
		// The cursor is closed only after cursor2list has read all its rows.
		List<InfoBean> list = cursor2list(cursor);
		cursor.close();
		return list;
	}

	private ArrayList<InfoBean> cursor2list(Cursor cursor) {
		ArrayList<InfoBean> list = null;
		try {
			// The list exists before the loop starts, so an exception on any row returns the rows
			// read so far and never null.
			list = new ArrayList<InfoBean>();
			while (cursor.moveToNext()) {
				InfoBean infoBean = new InfoBean();
				infoBean.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				infoBean.setTypeCode(cursor.getString(cursor
						.getColumnIndex("code")));
				infoBean.setComment(cursor.getString(cursor
						.getColumnIndex("comment")));
				infoBean.setCreateTime(cursor.getString(cursor
						.getColumnIndex("createTime")));
				infoBean.setId(cursor.getString(cursor
						.getColumnIndex("articleId")));
				infoBean.setImgUrl(cursor.getString(cursor
						.getColumnIndex("articleImgUrl")));
				infoBean.setOpposeCount(cursor.getString(cursor
						.getColumnIndex("opposeCount")));
				infoBean.setReadCount(cursor.getString(cursor
						.getColumnIndex("readCount")));
				infoBean.setShowType(cursor.getString(cursor
						.getColumnIndex("showType")));
				infoBean.setSubTypeId(cursor.getString(cursor
						.getColumnIndex("subjectId")));
				infoBean.setType(cursor.getString(cursor
						.getColumnIndex("subjectName")));
				infoBean.setSupportCount(cursor.getString(cursor
						.getColumnIndex("supportCount")));
				infoBean.setIssueDate(cursor.getString(cursor
						.getColumnIndex("releaseTime")));
				list.add(infoBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}

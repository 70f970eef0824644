/*
 * Records each door-opening attempt as a row in tb_open_door_info and lets callers read back or
 * delete all rows for one user. Like DoorKeyService, each public method opens DataBaseHelper's
 * database, runs one statement and closes it again, so sqliteBase only holds a live handle during
 * a call. The read and delete methods treat both an empty uid and the literal text "null" as no
 * user.
 */
package cn.com.callatro.shibei.dbservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.com.callatro.shibei.bean.OpenDoorRecordBean;

import java.util.ArrayList;

public class OpenDoorRecordService {

	DataBaseHelper dbHelper;
	private SQLiteDatabase sqliteBase;
	Context context;

	public OpenDoorRecordService(Context cont) {
		this.context = cont;
	}

	private void openDB(Context cnt, Boolean isRead) {
		dbHelper = new DataBaseHelper(context);
		if (isRead) {
			sqliteBase = dbHelper.getReadableDatabase();
		} else {
			sqliteBase = dbHelper.getWritableDatabase();

		}
	}

	private void closeDB() {
		if (sqliteBase.isOpen()) {
			sqliteBase.close();
		}

	}

	/**
	 * 
	 * @Title: addOpenDoorRecord
	 * 
	 * @Description: 添加开门记录
	 * 
	 * @param bean
	 * 
	 * @return Boolean 返回类型
	 */
	public Boolean addOpenDoorRecord(OpenDoorRecordBean bean) {
		// Bean getters map onto columns with other names: user id to user_id, community id to
		// community, reply time to opentime and execution result to status.
		openDB(context, false);

		ContentValues conValues = new ContentValues();
		conValues.put("user_id", bean.getUserid());
		conValues.put("community", bean.getCommunityId());
		conValues.put("opentime", bean.getReplyTime());
		conValues.put("pid", bean.getPid());
		conValues.put("status", bean.getExeResult());
		conValues.put("door_name", bean.getDoorName());
		conValues.put("error_code", bean.getErrorCode());

		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, which becomes
		// false here.
		long result = sqliteBase.insert("tb_open_door_info", null, conValues);
		closeDB();
		if (result == -1) {
			return false;

		}
		return true;

	}

	/**
	 * 
	 * @Title: getOpenRecordByUserId
	 * 
	 * @Description: 获取指定用户的开门记录
	 * 
	 * @param uid
	 * 
	 * @return ArrayList<OpenDoorRecordBean> 返回类型
	 */
	public ArrayList<OpenDoorRecordBean> getOpenRecordByUserId(String uid) {
		ArrayList<OpenDoorRecordBean> list = null;
		// The string "null" is rejected along with empty text, and both return null rather than an
		// empty list.
		if (TextUtils.isEmpty(uid) || uid.equals("null"))
			return null;
		
		String sqlStr = "select * from tb_open_door_info where user_id=?";
		openDB(context, true);
		Cursor cur = sqliteBase.rawQuery(sqlStr, new String[] { uid });
		list = new ArrayList<OpenDoorRecordBean>();
		if (cur != null) {
			while (cur.moveToNext()) {
				OpenDoorRecordBean bean = new OpenDoorRecordBean();
				bean.setCommunityId(cur
						.getString(cur.getColumnIndex("community")));
				bean.setDoorName(cur.getString(cur.getColumnIndex("door_name")));

				// status is read back with getString, so the bean gets the stored value as text.
				bean.setExeResult(cur.getString(cur.getColumnIndex("status")));
				bean.setPid(cur.getString(cur.getColumnIndex("pid")));
				bean.setReplyTime(cur.getString(cur.getColumnIndex("opentime")));
				bean.setUserid(cur.getString(cur.getColumnIndex("user_id")));
				bean.setErrorCode(cur.getString(cur.getColumnIndex("error_code")));
				list.add(bean);
			}
		}
		closeDB();
		return list;
	}

	/**
	 * 
	 * @Title: delOpenDoorRecord
	 * 
	 * @Description: 删除指定用户下的所有开门记录
	 * 
	 * @param uid
	 * 
	 * @return int 返回类型
	 */
	public int delOpenDoorRecord(String uid) {
		int i = 0;
		// Returns the number of deleted rows, or 0 without opening the database when uid is empty
		// or "null".
		if (!TextUtils.isEmpty(uid) && !uid.equals("null")) {

			openDB(context, false);
			int result = sqliteBase.delete("tb_open_door_info", "user_id=?",
					new String[] { uid });
			closeDB();
			i = result;
		}

		return i;
	}
}

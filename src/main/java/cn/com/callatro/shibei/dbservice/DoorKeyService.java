/*
 * Stores and reads a user's door keys in the tb_doorkey table of DataBaseHelper's database. Each
 * public method opens the database through openDB, runs its statement and closes it with closeDB,
 * so no connection is held between calls and sqliteBase is only live inside one method. Callers
 * insert a batch, delete all keys of a user, or fetch all keys of a user.
 */
package cn.com.callatro.shibei.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.com.callatro.shibei.bean.MiaoDouDoorKeyBean;

import java.util.ArrayList;
import java.util.List;

public class DoorKeyService {

	DataBaseHelper dbHelper;
	private SQLiteDatabase sqliteBase;
	Context context;

	public DoorKeyService(Context cont) {
		this.context = cont;
	}

	/**
	 * Builds a fresh DataBaseHelper from the context field on every call; isRead true asks for a
	 * readable handle, false for a writable one.
	 */
	private void openDB(Context cnt, Boolean isRead) {
		dbHelper = new DataBaseHelper(context);
		if (isRead) {
			sqliteBase = dbHelper.getReadableDatabase();
		} else {
			sqliteBase = dbHelper.getWritableDatabase();

		}
	}

	/**
	 * Must follow an openDB call, since sqliteBase stays null until one has run.
	 */
	private void closeDB() {
		if (sqliteBase.isOpen()) {
			sqliteBase.close();
		}

	}

	/**
	 * 
	 * @Title: addDoorKey
	 * 
	 * @Description: 批量添加钥匙
	 * 
	 * @param ls
	 * 
	 * @return void 返回类型
	 */
	public void addDoorKey(List<MiaoDouDoorKeyBean> ls) {
		// A null or empty list returns at once without opening the database.
		if (ls != null && ls.size() > 0) {
			openDB(context, false);
			// All rows go in one transaction: if any insert throws, setTransactionSuccessful is
			// skipped and endTransaction rolls the whole batch back.
			sqliteBase.beginTransaction();
		    try {
		    	for (MiaoDouDoorKeyBean miaoDouDoorKeyBean : ls) {
					sqliteBase.execSQL("insert into tb_doorkey (user_id,lock_name,community,lock_id,pid,endtime,cid) values (?,?,?,?,?,?,?)",
							new Object[] {
							miaoDouDoorKeyBean.getUser_id(),
							miaoDouDoorKeyBean.getLock_name(),
							miaoDouDoorKeyBean.getCommunity(),
							miaoDouDoorKeyBean.getLock_id(),
							miaoDouDoorKeyBean.getPid(),
							miaoDouDoorKeyBean.getEndtime(),
							miaoDouDoorKeyBean.getcId() });
		    	
		    	}
				sqliteBase.setTransactionSuccessful();
			} finally {
				sqliteBase.endTransaction();
			}
			
			closeDB();
		}
	}

	/**
	 * 
	 * @Title: delDoorKeyByUserId
	 * 
	 * @Description: 删除指定用户下的所有钥匙
	 * 
	 * @param uid
	 * 
	 * @return int 返回类型
	 */
	public int delDoorKeyByUserId(String uid) {
		int i = 0;
		// An empty or null uid skips the delete and returns 0; otherwise the result is the number
		// of rows removed.
		if (!TextUtils.isEmpty(uid)) {
			openDB(context, false);
			i = sqliteBase.delete("tb_doorkey", "user_id=?", new String[] { uid });
			closeDB();
		}

		return i;

	}

	/**
	 * 
	 * @Title: getDoorKeyByUserId
	 * 
	 * @Description: 获取用户下所有钥匙
	 * 
	 * @param uid
	 * 
	 * @return ArrayList<MiaoDouDoorKeyBean> 返回类型
	 */
	public ArrayList<MiaoDouDoorKeyBean> getDoorKeyByUserId(String uid) {

		// Null here means an empty uid; a valid uid with no keys gives an empty list instead.
		if (TextUtils.isEmpty(uid))
			return null;
		
		String sqlStr = "select * from tb_doorkey where user_id=?";
		ArrayList<MiaoDouDoorKeyBean> list = new ArrayList<MiaoDouDoorKeyBean>();
		openDB(context, true);
		Cursor cur = sqliteBase.rawQuery(sqlStr, new String[] { uid });
		if (cur != null) {
			while (cur.moveToNext()) {
				MiaoDouDoorKeyBean bean = new MiaoDouDoorKeyBean();
				bean.setCommunity(cur
						.getString(cur.getColumnIndex("community")));
				bean.setEndtime(cur.getString(cur.getColumnIndex("endtime")));
				bean.setLock_id(cur.getString(cur.getColumnIndex("lock_id")));
				bean.setLock_name(cur
						.getString(cur.getColumnIndex("lock_name")));
				bean.setPid(cur.getString(cur.getColumnIndex("pid")));
				bean.setUser_id(cur.getString(cur.getColumnIndex("user_id")));
				list.add(bean);
			}
		}
		closeDB();
		return list;
	}
}

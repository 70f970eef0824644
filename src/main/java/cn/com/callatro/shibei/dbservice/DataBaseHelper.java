/*
 * Opens a separate SQLite file, elink_shibei_db.db, at version 1 and, on first creation, builds
 * two tables: tb_open_door_info for door-opening results and tb_doorkey for keys stored per user.
 * DoorKeyService and OpenDoorRecordService each build a new instance of this helper every time
 * they open the database.
 */
package cn.com.callatro.shibei.dbservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * @ClassName: DataBaseHelper
 * @Description: 数据库帮助类
 * 
 */
public class DataBaseHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "elink_shibei_db.db";
	private static final int DATABASE_VERSION = 1;

	public DataBaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Runs only when elink_shibei_db.db is first created. These statements have no "if not
		// exists".
		db.execSQL("create table tb_open_door_info (id Integer PRIMARY KEY AUTOINCREMENT,user_id varchar(50),community varchar(50),opentime varchar(30),pid varchar(50),status Integer,door_name varchar(50),error_code varchar(30));");
		db.execSQL("create table tb_doorkey (id Integer PRIMARY KEY AUTOINCREMENT,user_id varchar(50),lock_name varchar(50),community varchar(50),lock_id varchar(50),pid varchar(50),endtime varchar(30),cid varchar(50));");
	}

	/**
	 * No statements run on a version change, so the tables stay as onCreate made them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

}

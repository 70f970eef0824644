/*
 * Opens the local SQLite file shibei.db at version 1 and creates two tables in it, channel and
 * article, each keyed by an auto-increment _id. The public string constants hold the table and
 * column names, so callers can build queries against these tables; they match the names in the
 * create statements. Both create statements use "if not exists", which lets onUpgrade rerun
 * onCreate without failing on tables already present.
 */
package cn.com.callatro.shibei.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper{
	
	public static final String DB_NAME = "shibei.db";
	public static final int VERSION = 1;
	/**
	 * Kept only so getContext can hand it back; the superclass receives the context separately.
	 */
	private Context context;
	
	public final static String TABLE_CHANNEL = "channel";
	public final static String TABLE_ARTICLE = "article";
	
	public final static String ID = "id";
	public final static String NAME = "name";
	public final static String ORDERID = "orderId";
	public final static String SELECTED = "selected";
	
	public final static String ARTICLE_ID = "articleId";
	public final static String ARTICLE_IMG_URL = "articleImgUrl";
	public final static String ARTICLE_CODE = "code";
	public final static String ARTICLE_COMMENT = "comment";
	public final static String ARTICLE_CREATE_TIME = "createTime";
	public final static String ARTICLE_OPPOSE_COUNT = "opposeCount";
	public final static String ARTICLE_READ_COUNT = "readCount";
	public final static String ARTICLE_SHOW_TYPE = "showType";
	public final static String ARTICLE_SUBJECT_ID = "subjectId";
	public final static String ARTICLE_SUPPORT_COUNT = "supportCount";
	public final static String ARTICLE_SUBJECT_NAME = "subjectName";
	public final static String ARTICLE_RELEASE_TIME = "releaseTime";
	public final static String ARTICLE_TITLE = "title";

	public SQLHelper(Context context){
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}
	
	public Context getContext(){
		return context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table if not exists channel(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"id INTEGER , " +
				"name TEXT , " +
				"orderId INTEGER , " +
				"selected SELECTED)";
		// Every column of article is declared TEXT, counts and times included, so callers read all
		// of them back as strings.
		String createArticleSql = "create table if not exists article(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"articleId TEXT , " +
				"articleImgUrl TEXT , " +
				"code TEXT , " +
				"comment TEXT , " +
				"createTime TEXT , " +
				"opposeCount TEXT , " +
				"readCount TEXT , " +
				"showType TEXT , " +
			    "subjectId TEXT , " +
			    "supportCount TEXT , " +
			    "subjectName TEXT , " +
			    "releaseTime TEXT , " +
				"title TEXT)";
		db.execSQL(sql);
		db.execSQL(createArticleSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Existing tables and their rows are kept, because both create statements skip a table
		// that already exists.
		onCreate(db);
	}

}

/*
 * Creates and opens the app's SQLite database, whose file name comes from Sven.SD_MAIN_DB, at
 * schema version 1. On first open, onCreate builds the single table "map" inside a transaction. It
 * then shows a toast through the context stored by the constructor.
 */
package telveto.Sven;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class DbHelper extends SQLiteOpenHelper {

	//  テーブル名とカラム名の定義
	static final String TABLE_NAME1     = "map";
	public static final String COL_ID   = "_id";		// 固定です。
	public static final String COL_1    = "s1";
	public static final String COL_2    = "s2";
	public static final String COL_3    = "s3";
	public static final String COL_4    = "s4";
	public static final String COL_5    = "s5";

	/**
	 * Static, so the most recently built helper sets the context that onCreate's toast uses;
	 * onCreate only runs from a call on an instance, after its constructor has set this.
	 */
	static Context context;

	public DbHelper(Context context) {
		super(context, Sven.SD_MAIN_DB, null, 1);
		DbHelper.context = context;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {

		// If execSQL throws, setTransactionSuccessful is skipped and the endTransaction in finally
		// rolls the statement back, so no partial table is left.
		db.beginTransaction();
    	try {

    		StringBuilder sb = new StringBuilder();
          	sb.append("create table ").append(TABLE_NAME1).append(" (");
          	sb.append(COL_ID).append(" integer primary key autoincrement not null,");
          	sb.append(COL_1).append(" text,");
          	sb.append(COL_2).append(" text,");
          	sb.append(COL_3).append(" text,");
          	// Holds the save time in milliseconds that EditTextActivity inserts, declared real,
          	// unlike the other text columns.
          	sb.append(COL_4).append(" real,");
          	sb.append(COL_5).append(" text");
          	sb.append(")");
          	db.execSQL(sb.toString());

          	db.setTransactionSuccessful();

    	} finally {
    		db.endTransaction();
    	}

     	Toast.makeText(context, "Create New Database.", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}

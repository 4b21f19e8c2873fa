/*
 * Shows a title-less input screen where the user types text to save against the page address
 * passed in the "nowUrl" extra. The save button classifies that address and inserts one row into
 * the "map" table through DbHelper. It closes the screen only if the insert succeeded, while the
 * other button closes it without saving.
 */
package telveto.Sven;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Date;

public class EditTextActivity extends Activity implements View.OnClickListener {

    EditText edit1;
    private Button button1;
    private Button button2;
    /**
     * Defaults to empty so onClick can still search it when the intent carries no extras.
     */
    private String nowUrl = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.input_dialog);

		edit1 = (EditText) findViewById(R.id.edit1);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);

		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				nowUrl = extras.getString("nowUrl");
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View view) {
		if(view == button1) {

			// Category code taken from the address: "0" by default, "1" if it contains
			// en_tap.html, and "2" if it contains drive.html. The drive check runs last, so an
			// address holding both names gets "2".
			String s1 = "0";
			if(nowUrl.indexOf("en_tap.html")!=-1) s1 = "1";
			if(nowUrl.indexOf("drive.html")!=-1) s1 = "2";


			edit1.selectAll();
			String s2 = edit1.getText().toString();
			String s3 = nowUrl;
			long s4 = (new Date()).getTime();
			String s5 = "";

			boolean saved = DbInsert(s1, s2, s3, s4, s5);
			// On a failed insert the screen stays open, keeping the typed text for another try.
			if(saved) finish();
		} else if(view == button2) {
			finish();
		}

	}

	private boolean DbInsert(String s1, String s2, String s3, long s4, String s5)
	{
	    long res;

	    // A new helper is built for each save, and the database is closed right after the single
	    // insert.
	    DbHelper dh = new DbHelper(this);

		// 追加処理開始
		SQLiteDatabase db = dh.getWritableDatabase();

		ContentValues values = new ContentValues();
    	values.put(DbHelper.COL_1, s1);
    	values.put(DbHelper.COL_2, s2);
    	values.put(DbHelper.COL_3, s3);
    	values.put(DbHelper.COL_4, s4);
    	values.put(DbHelper.COL_5, s5);

    	res = db.insert(DbHelper.TABLE_NAME1, null, values);

    	db.close();

    	// insert returns -1 when the row could not be added, otherwise the new row id.
    	if(res==-1){
	    	Toast.makeText(this, "e", Toast.LENGTH_SHORT).show();
	    	return false;
    	}else{
	    	Toast.makeText(this, "Successfully saved.", Toast.LENGTH_SHORT).show();
	    	return true;
    	}

	}
}

/*
 * Runs a map and Street View browser inside a WebView whose pages and buttons share one state
 * machine. When a page finishes loading, ViewUrlClient reads its URL, sets MODE, records the URL,
 * and relabels the microphone button and the four text buttons. onClick then uses MODE to decide
 * what each press does: load a page, call a JavaScript function in the current page, open a
 * dialog, or start another activity. Around this sit several supporting features: a saved home URL
 * in SharedPreferences, a one-shot current-location fix, an SQLite list of saved pages that can be
 * opened or deleted, and sharing a JPEG capture of the WebView through other apps.
 */
package telveto.Sven;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * This one instance is the click listener for all five buttons and the location listener used for
 * GPS updates, so onClick and onLocationChanged both run on this activity's state.
 */
public class Sven extends Activity implements View.OnClickListener ,LocationListener {

	
    /** WebView */
    private WebView webview;
  	/**
  	 * Request code for the speech-recognition activity; onActivityResult handles only this code
  	 * and passes every result to the superclass.
  	 */
  	private static final int REQUEST_SGC = 22;
    private static final int REQUEST_PREF = 33;
    /**
     * Built once at class load from the external storage root, with a trailing slash so that file
     * names can be appended directly; onCreate creates this directory when storage is readable.
     */
    private static String mc_streetwv = Environment.getExternalStorageDirectory().getPath()+"/mc_streetwv/";
    public static final String SD_MAIN_DB = mc_streetwv+"main1";
    private Activity activity;
    
    private ImageButton bmic;
    private Button btn1,btn2,btn3,btn4;
    /**
     * Set just before a saved page is loaded from the file list, so that ViewUrlClient can skip
     * opening the save screen once for that load.
     */
    private boolean isOpen = false;
    private Handler handler = new Handler();
    
    /**
     * arrUrl and arrAdr are appended together in every ViewUrlClient branch that records a page,
     * so their sizes always match and the History menu can test either one.
     */
    ArrayList<String> arrUrl = new ArrayList<String>();
    ArrayList<String> arrAdr = new ArrayList<String>();
    LocationManager mLocationManager;
    /**
     * Becomes true after the first usable fix, from either SetMrLocation or onLocationChanged;
     * later GPS callbacks are then ignored.
     */
    private boolean gotLocation = false;
    
    /**
     * 0 is the home map, 1 is Street View, 2 is a page read from the saved list, and 3 is drive;
     * ViewUrlClient sets it after each page load, and the home button also sets it to 1 before
     * loading.
     */
    private int MODE = 0;
    private double nowIdo=0,nowKdo=0;
    /**
     * Defaults that are replaced by the "x" and "y" intent extras whenever the launching intent
     * carries extras; a missing key yields null.
     */
    private String sendX = "35.709614";
    private String sendY = "139.813916";
    
    List<ItemBean> listB = new ArrayList<ItemBean>();
    
    /**
     * URL of the last recognised page, or empty after any other page; the Save and Set Home menu
     * items and the drive Save button act only when it is non-empty.
     */
    private String nowUrl = "";
    
    private boolean isDrive = false;
    /**
     * Index chosen in the file list dialog; -1 means nothing is chosen, so Open and Delete do
     * nothing.
     */
    private int selIndex = -1;
    /**
     * Home URL read from preferences in onCreate; when it is empty, the built-in start page is
     * loaded instead.
     */
    private String initUrl = "";
    /**
     * Query part of the last map or Street View URL, as returned by splitUrl; the home button
     * reuses it to reopen the same spot.
     */
    private String twoYX = "";
    private String driveYX = "";
    /**
     * Index of the last Street or saved-page button pressed (0 to 4); a value of 4 makes the next
     * Stop press call btnALT instead.
     */
    private int mrBtn = -1;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = this;
        
        // nextInt(100) returns 0 to 99, so values 0 to 79 (80 of the 100) pick the web layout and
        // 80 to 99 pick web2; both layouts must define the same view IDs.
        Random r = new Random();
        int rndInt=r.nextInt(100);
        if(rndInt < 80){
        	setContentView(R.layout.web);
        }else{
         	setContentView(R.layout.web2);
        }
        
        Bundle extras = null;
    	// Any exception while reading the extras is swallowed, and the coordinate defaults stay in
    	// place.
    	try {
    		extras = getIntent().getExtras();
    	    if (extras != null) {
    	    	sendX = extras.getString("x");
    	    	sendY = extras.getString("y");
    	    }
    	}catch(Exception e) {}
        
    	// ボタンWidget の取得
        bmic = (ImageButton)findViewById(R.id.bmic);        	
    	btn1 = (Button)findViewById(R.id.btn_1);
    	btn2 = (Button)findViewById(R.id.btn_2);
    	btn3 = (Button)findViewById(R.id.btn_3);
    	btn4 = (Button)findViewById(R.id.btn_4);
    	
    	// ボタンListener の登録
    	bmic.setOnClickListener(this);
    	btn1.setOnClickListener(this);
    	btn2.setOnClickListener(this);
    	btn3.setOnClickListener(this);
    	btn4.setOnClickListener(this);

    	
    	 // The second setWebViewClient replaces the first, so ViewUrlClient is the client that
    	 // actually receives onPageFinished.
    	 webview = (WebView)findViewById(R.id.webview);
         webview.setWebViewClient(new WebViewClient());
         WebSettings webSettings = webview.getSettings();
         webSettings.setJavaScriptEnabled(true);
         webview.setWebViewClient(new ViewUrlClient());
         // Exposes this activity to page scripts as window.activity; only methods marked with
         // @JavascriptInterface, such as viewSource, can be called.
         webview.addJavascriptInterface(this, "activity");
         webview.clearCache(true);
         // readPreferences must run before the first load because it fills initUrl, which chooses
         // the start page.
         readPreferences();
         if(initUrl.length()>0){
        	 webview.loadUrl(initUrl);
         }else{
        	 webview.loadUrl("http://maps-host.example/and/sven/en_tap.html?y=40.72749&x=-74.087378");
         }
         // 最初の画面は見えない。webview.onPageFinishedが判定。
         
         if (!SetMrLocation() && mLocationManager == null) {
     		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
     		// GPS updates are requested only when no fix from the last five minutes exists; the
     		// interval is 1000 ms with a minimum distance of 1 m, and onLocationChanged removes
     		// the listener after the first update.
     		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
     	}
    	
        //ファイルが有るか調べる
		File fileSD = new File(Environment.getExternalStorageDirectory().getPath());//SD
		// When the storage root cannot be read, the user is only told to insert a card; the photo
		// directory is not created.
		if(!fileSD.canRead()){
			showDialog("","Please set SDCard.");
		}else{
			File newDir = new File(mc_streetwv);
			// mkdir creates just the last path element, so this works only while the storage root
			// already exists.
			if(!newDir.exists()) {
				newDir.mkdir();//写真用フォルダ作成
				Toast.makeText(this, "make dir.", Toast.LENGTH_SHORT).show();
			}
		}
    }
    
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// requestCodeがコード内で送ったものと一致する and RESULT_OKか
		switch(reqCode) {
			case REQUEST_SGC:
				// Takes only the first and best-ranked recognition result; for example, "times
				// square" becomes "times-square" before it is URL-encoded into the address query.
				if(resultCode == RESULT_OK){
					/* ArrayListで受け取る */
					ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					
					//　空白をハイフンに置換
		        	String str = results.get(0);
		        	str = str.replaceAll(" ", "-");
		        	
		        	webview.loadUrl("http://maps-host.example/and/sven/en_tap.html?address="+Uri.encode(str));
		        	
					Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
					
				} else {
					Toast.makeText(this, "CANCELED", Toast.LENGTH_SHORT).show();
				}
			break;
		}
		// Feed any other activity results up to the parent class.
		super.onActivityResult(reqCode, resultCode, data);
	}

    
    /**
     * Reads the "url" key that savePreferences writes through a context for this package; a
     * missing key or a failed package lookup leaves initUrl empty.
     */
    private void readPreferences(){
    	SharedPreferences pref;
    	try {
    		Context context = this.createPackageContext("telveto.Sven",
    		CONTEXT_RESTRICTED);
    		pref = context.getSharedPreferences("map", MODE_WORLD_READABLE);
    		initUrl = pref.getString("url", "");
    		}
    	catch (PackageManager.NameNotFoundException e1) {
    		initUrl = "";
    		}
    	} // Private void readPreferences - end 	
	

    /**
     * Writes to the same "map" preferences file and "url" key that readPreferences reads; commit
     * is synchronous, so the next onCreate sees the new home page.
     */
    private void savePreferences(String url){
    	SharedPreferences pref;
    	pref = getSharedPreferences("map", MODE_WORLD_READABLE);
    	SharedPreferences.Editor editor = pref.edit();
    	editor.putString("url", url);
    	editor.commit();
    	Toast.makeText(this, "HOME", Toast.LENGTH_SHORT).show();
    	} // private void savePreferences(String url) - end

    
 	@Override
 	public void onClick(View view) {
		// Each MODE gives the same five buttons a different job, matching the labels ViewUrlClient
		// set for the page now shown.
		switch(MODE){
		case 0: //mic Street View home pan btn4
			if(view==bmic){
			    try{
			    	 Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			 		/* フリーフォームモデル */
			 		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			 		/* prompt文字列 */
			 		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now");
			 		/* startActivityの第2引数はintentの分類を表すコード */
			 		startActivityForResult(intent, REQUEST_SGC);
			    }catch(ActivityNotFoundException e){
			    	Toast.makeText(this, "ActivityNotFoundException", Toast.LENGTH_SHORT).show();
			    }
			}else if(view==btn1){
				nowUrl = "";
				MODE = 1;
				// A stored query longer than 7 characters is reused; otherwise the default start
				// coordinates are loaded.
				if(twoYX.length()>7){
					webview.loadUrl("http://maps-host.example/and/sven/en_tap.html?"+twoYX);
				}else{
					webview.loadUrl("http://maps-host.example/and/sven/en_tap.html?y=40.72749&x=-74.087378");
				}
			}else if(view==btn2){
				//マップワープ
				webview.loadUrl("http://maps-host.example/and/sven/warp.html");
			}else if(view==btn3){
				selectDialog("Photo sharing SNS");
			}else if(view==btn4){
				//ファイルオープン
				serchDBs1("2");
				// serchDBs1 refills listB before this check, so the dialog always shows fresh
				// rows.
				if(listB.size()>0){
					crateListB("Open File");
				}else{
					Toast.makeText(this, "There is no file.", Toast.LENGTH_SHORT).show();
				}	
			}else if(view==btn1){
				
				nowUrl = "";
				MODE = 1;
				isDrive = false;
				if(twoYX.length()>7){
					webview.loadUrl("http://maps-host.example/and/sven/en_tap.html?"+twoYX);
				}else{
					webview.loadUrl("http://maps-host.example/and/sven/en_tap.html");
				}
			}
			break;
		case 1: //Street
			if(view==bmic){
				//Auto　ON/OFF
				webview.loadUrl("javascript:toggleSwitch();");
				mrBtn = 0;
			} else if(view==btn1){
				//◀
				webview.loadUrl("javascript:pantoL(45);");
				mrBtn = 1;
			}else if(view==btn2){
				//▶
				webview.loadUrl("javascript:pantoR(45);");
				mrBtn = 2;
			}else if(view==btn3){
				//▼
				webview.loadUrl("javascript:pantoB();");
				mrBtn = 3;
			}else if(view==btn4 && mrBtn == 4 ){
				webview.loadUrl("javascript:btnALT();");
				mrBtn = 4;
			} else if(view==btn4){
				//ストップ
				webview.loadUrl("javascript:stop();");
				mrBtn = 4;
			}
			break;
			
		case 2: //DB Read
			if(view==bmic){
				//保存
				webview.loadUrl("javascript:btnSave();");
			} else if(view==btn1){
				//◀
				webview.loadUrl("javascript:pantoL(45);");
				mrBtn = 1;
			}else if(view==btn2){
				//▶
				webview.loadUrl("javascript:pantoR(45);");
				mrBtn = 2;
			}else if(view==btn3){
				//▼
				webview.loadUrl("javascript:pantoB();");
				mrBtn = 3;
			}else if(view==btn4){
				//写真シェア
				selectDialog("Photo sharing SNS");
			}
			
			break;
			
		case 3: //Drive
			if(view==bmic){
				webview.loadUrl("javascript:back();");
			} else if(view==btn1){
				//リセット
				webview.loadUrl("javascript:undo();");
			}else if(view==btn2){
				//開始
				webview.loadUrl("javascript:goCheck();");
			}else if(view==btn3){
				//ALT
			}else if(view==btn4 && nowUrl.length()>0){
				//保存画面
				goEditTextActivity();
			}
			break;
		} 	
 	} // public void onClick(View view) - end
    
 	
	/**
	 * Each of the three choices first writes the WebView capture to cloud.jpg, and the matching
	 * share method runs only if that write returned true, because all three methods send that same
	 * file.
	 */
	public void selectDialog(String text){ 
  	  final CharSequence[] items = {"Twitter","LINE","Facebook"};
      AlertDialog.Builder adb = new AlertDialog.Builder(activity);
      adb.setTitle(text);
      adb.setItems(items, new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
	    	  if(which == 0){
	    		  if(saveCapture()){
	    			  TwitterIntentImage();
	    		  }
	    	  }else if(which == 1){
	    		  if(saveCapture()){
	    			  LineIntentImage();
	    		  }
	    	  }else if(which == 2){
	    		  if(saveCapture()){
	    			  otherIntentImage();
	    		  }
	    	  }    	  
	      }
      });
    
      // Cancelling the dialog does nothing, so no capture is written.
      adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
      	public void onCancel(DialogInterface dialog) {
      	}
      });      
      adb.show();
  	} // public void selectDialog(String text) - end
 	
 	 public void otherIntentImage(){
 	    String path = "file://"+Environment.getExternalStorageDirectory().toString()+"/cloud.jpg";
  	    Intent intent =
  	      new Intent(Intent.ACTION_SEND);
  	    intent.setType("image/jpg");
  	    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
  	    intent.putExtra(Intent.EXTRA_TEXT, "[Weather Satellite Map]");
  	    try {
  	      startActivity(intent);
  	    } catch (android.content.ActivityNotFoundException ex) {
  	 
  	    } 		 
	 }
	    
	  public void TwitterIntentImage(){
		    String path = "file://"+Environment.getExternalStorageDirectory().toString()+"/cloud.jpg";
		    Intent intent =
		      new Intent(Intent.ACTION_SEND);
		    intent.setType("image/jpg");
		    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
		    intent.putExtra(Intent.EXTRA_TEXT, "[Weather Satellite Map]");
		    // Limits the share to one installed app package; when that app is missing, an install
		    // toast is shown.
		    intent.setPackage("com.twitter.android");
		    try {
		      startActivity(intent);
		    } catch (android.content.ActivityNotFoundException ex) {
		      Toast.makeText(activity, "Please install the Twitter app.",
		        Toast.LENGTH_LONG).show();
		    } 
	  }

	  public void LineIntentImage(){
		    String path = Environment.getExternalStorageDirectory().toString()+"/cloud.jpg";
		    String LineIntentUri = "line://msg/image";
		    Intent intent;
		    // The plain file path is appended straight after the scheme prefix to build the intent
		    // URI that parseUri reads.
		    LineIntentUri = LineIntentUri + path; 
		  try {
		    intent = Intent.parseUri(LineIntentUri, Intent.URI_INTENT_SCHEME);
		    startActivity(intent);
		  } catch (android.content.ActivityNotFoundException e) {
		    Toast.makeText(activity, "Please install the Line app.", Toast.LENGTH_SHORT).show();
		  } catch (Exception e) {
		    // Any other failure, such as a URI that cannot be parsed, is shown as the exception's
		    // text.
		    Toast.makeText(activity, ""+e, Toast.LENGTH_SHORT).show();
		  }

	  }

	  /**
	   * Draws the WebView at its current size into an ARGB_8888 bitmap, then writes it as a JPEG
	   * at quality 70 to cloud.jpg at the storage root; it returns false and shows the exception
	   * when opening or writing fails.
	   */
	  public boolean saveCapture(){ 
	   // ビットマップを作成する
		  Bitmap bitmap = Bitmap.createBitmap(webview.getWidth(), webview.getHeight(),Bitmap.Config.ARGB_8888);
	   // キャンバスを作成する
		  Canvas canvas = new Canvas(bitmap);
	   // キャンバスに描画する
		  webview.draw(canvas);
	   FileOutputStream fos = null;
	   try {
	    String path = Environment.getExternalStorageDirectory().toString()+"/cloud.jpg";
	    fos = new FileOutputStream(path);
	    if (fos != null) {
	     bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
	     fos.close();
	    }
	   } catch (Exception e) {
	        e.printStackTrace();
	        Toast.makeText(activity, ""+e, Toast.LENGTH_SHORT).show();
	        return false;
	   } finally {
	    if (fos != null) {
	     try {
	      fos.close();
	     } catch (IOException e) {
	     }
	    }
	   }
	   return true;
	  } // public boolean saveCapture() - end
	 
	  /**
	   * Returns true only when the best enabled provider for a coarse, free, medium-power request
	   * has a last known fix at most 300000 ms (5 minutes) old; in that case the latitude goes to
	   * nowIdo and the longitude to nowKdo.
	   */
	  private boolean SetMrLocation(){
		  boolean rtnGps = false;
		  // 位置情報サービスの取得
		  LocationManager locationService_ = (LocationManager)this.getSystemService(LOCATION_SERVICE);

		  // 位置情報の取得条件の設定
		  Criteria criteria = new Criteria();
		  criteria.setAccuracy(Criteria.ACCURACY_COARSE);//精度は粗くてよい
		  criteria.setPowerRequirement(Criteria.POWER_MEDIUM);//電池の消費は中程度
		  criteria.setSpeedRequired(false);//速度不要
		  criteria.setAltitudeRequired(false);//高度不要
		  criteria.setBearingRequired(false);//方位不要
		  criteria.setCostAllowed(false);//料金不要
		  // プロバイダーの取得
		  String bestProvider_ = locationService_.getBestProvider(criteria, true);
		  // A null provider means no matching provider is enabled; the dialog offers the system
		  // location settings, and the method still returns false.
		  if(bestProvider_ == null){
			  new AlertDialog.Builder(this)
			   .setTitle("現在地機能を改善")
			   .setMessage("現在、位置情報は一部有効ではないものがあります。" +
			   		"次のように設定すると、もっともすばやく正確に現在地を検出できるようになります:" +
			   		"\n\n● 位置情報の設定でGPSとワイヤレスネットワークをオンにする" +
			   		"\n\n● Wi-Fiをオンにする"
			   		)
			   .setPositiveButton("SETTING", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			     try{
			     startActivity(new Intent(
			       android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			     }catch(android.content.ActivityNotFoundException e){}
			    }
			   })
			   .setNegativeButton("SKIP", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {}
			   })
			   .create().show();
		  }else{
			  // 現在地の情報を取得
			  Location mrLocation = locationService_.getLastKnownLocation(bestProvider_);
			  if(mrLocation!=null){
				  // 5分以内の現在地が取れた場合はその緯度/経度を設定しておく
				  if (((new Date()).getTime() - mrLocation.getTime()) <= 300000L) {
					  // For example, a fix taken 4 minutes ago (240000 ms) is used, while one
					  // taken 6 minutes ago (360000 ms) is not.
					  gotLocation = true;
					  nowIdo = mrLocation.getLatitude();
					  nowKdo = mrLocation.getLongitude();
					  Toast.makeText(this, "Get current location.", Toast.LENGTH_SHORT).show();
					  rtnGps = true;
				  }
			  }
		  }

		  return rtnGps;
	  } // private boolean SetMrLocation() - end
	  
	  
	  /**
	   * Called from page script on a WebView thread, so the toast is posted through the handler to
	   * run on the main thread.
	   */
	  @JavascriptInterface
	  public void viewSource(final String src){
	    handler.post(new Runnable() {
	        public void run() {
	        	Toast.makeText(getBaseContext(), ""+src, Toast.LENGTH_LONG).show();
	        }
	    });
	  } // public void viewSource(final String src) - end

	  // 例 http://～～?y=35.659683
	  private String splitUrl(String _url){
		  // Returns the text between the first and second "?" (for "a?y=1", that is "y=1"); a URL
		  // with no "?" makes work[1] throw, which is caught, shown as a toast, and results in an
		  // empty string.
		  String rtnValue = "";
			try{
				String[] work= _url.split("\\?", -1);
				rtnValue = work[1];
			}catch(Exception e){
				Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
			}
		  return rtnValue;
	  }
	  
	   // URLを操作
	    private static class ViewSourceClient extends WebViewClient {
	        /**
	         * After each load, calls back into viewSource with the page's full HTML, which appears
	         * as a long toast.
	         */
	        public void onPageFinished(WebView view, String url){
	            view.loadUrl("javascript:window.activity.viewSource(document.documentElement.outerHTML);");
	        }
	    }  // private static class ViewSourceClient extends WebViewClient - end
	    
	    // URL操作2
	    private class ViewUrlClient extends WebViewClient {
	        /**
	         * The URL tests run in order and the first match wins: "tap.php?y=" must be tested
	         * before "tap.php", because every URL containing the former also contains the latter.
	         */
	        public void onPageFinished(WebView view, String url){
	           if(view.getUrl().indexOf("top.php") != -1 ){
	        	   MODE = 1; //Street MODE
		           nowUrl = view.getUrl();
		           arrUrl.add(view.getUrl());
		           arrAdr.add(view.getTitle());
		           twoYX = splitUrl(view.getUrl());
		           Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ff48);
		           bmic.setImageBitmap(bmp);
		           btn1.setText("←");btn2.setText("→");btn3.setText("↓");
		           btn4.setText("Stop");
	           }else if(view.getUrl().indexOf("tap.php?y=") != -1 ){
	        	   MODE = 2; //DB Read MODE
		           nowUrl = view.getUrl();
		           arrUrl.add(view.getUrl());
		           arrAdr.add(view.getTitle());
		           twoYX = splitUrl(view.getUrl());
		           Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.folder48);
		           bmic.setImageBitmap(bmp);
		           btn1.setText("←");btn2.setText("→");btn3.setText("↓");
		           btn4.setText("Share");
		           // A load started from the file list clears the flag and shows the page; any
		           // other load of this page opens the save screen for it.
		           if(isOpen){
			        	isOpen = false;   
		           }else{
		        	   goEditTextActivity();
		           }
		           
	           }else if(view.getUrl().indexOf("tap.php") != -1 ){
	        	   // Saved-page URLs without the y parameter get the same buttons but never open
	        	   // the save screen.
	        	   MODE = 2; //DB Read MODE
		           nowUrl = view.getUrl();
		           arrUrl.add(view.getUrl());
		           arrAdr.add(view.getTitle());
		           twoYX = splitUrl(view.getUrl());
		           Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.folder48);
		           bmic.setImageBitmap(bmp);
		           btn1.setText("←");btn2.setText("→");btn3.setText("↓");
		           btn4.setText("Share");
	           }else if(view.getUrl().indexOf("drive.html") != -1 ){
	        	   // Drive pages store their query in driveYX rather than twoYX, so the home
	        	   // button keeps its last map position.
	        	   MODE = 3; //drive MODE
		           nowUrl = view.getUrl();
		           arrUrl.add(view.getUrl());
		           arrAdr.add(view.getTitle());
		           driveYX = splitUrl(view.getUrl());
		           Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.close48);
		           bmic.setImageBitmap(bmp);
		           btn1.setText("Reset");btn2.setText("Start");btn3.setText("");
		           btn4.setText("Save");
	           }else if(view.getUrl().indexOf("en_tap.html") != -1 ){
	        	   MODE = 0;
		           nowUrl = view.getUrl();
		           arrUrl.add(view.getUrl());
		           arrAdr.add(view.getTitle());
		           twoYX = splitUrl(view.getUrl());
		           Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mic48);
		           bmic.setImageBitmap(bmp);
		           btn1.setText("Home");btn2.setText("Warp");btn3.setText("Share");
		           btn4.setText("File");
	           }else {
	        	   
	        	   // An unrecognised page is not recorded in history, and clearing nowUrl turns
	        	   // off Save and Set Home.
	        	   MODE = 0;
	        	   
		           nowUrl = "";
		           Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mic48);
		           bmic.setImageBitmap(bmp);
		           btn1.setText("Home");btn2.setText("Warp");btn3.setText("Share");
		           btn4.setText("File");
	        	   
	           }
	        }
	    } // private class ViewUrlClient extends WebViewClient - end
	    
	    /**
	     * Lists the recorded URLs in load order; duplicates stay because every recognised load
	     * appends one.
	     */
	    private void ppDialogList(String title1) {
	          //リストアイテムの設定
	          String[] items = arrUrl.toArray(new String[]{} );
	          AlertDialog.Builder ad = new AlertDialog.Builder(this);

	          ad.setTitle(title1);

	          //リストアイテムの設定
	          ad.setItems(items, new DialogInterface.OnClickListener() {
	           // Appends back=1 as an extra query parameter to the chosen history URL.
	           public void onClick(DialogInterface dialog, int which) {
	              // 選択された項目のインデックス(which)を利用した処理を記述
	        	  webview.loadUrl( arrUrl.get(which)+"&back=1");
	           }
	          });
	          
	          ad.show();
	          
	     }
	    
	    
	    //オプションメニュー作成
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        super.onCreateOptionsMenu(menu);    
	       
	        // Item IDs 0 to 5 are the case labels that onMenuItemSelected switches on.
	        menu.add(0, 0, 0, "Open");
	        menu.add(0, 1, 0, "Save");
	        menu.add(0, 2, 0, "New");
	        menu.add(0, 3, 0, "Help");
	        menu.add(0, 4, 0, "History");
	        menu.add(0, 5, 0, "Set Home");
	        
	        return true;
	    }
	           
	    //オプションメニューアイテムが選択された時の処理
	    @Override
	    public boolean onMenuItemSelected(int featureId, MenuItem item){
	        boolean ret = true;
	        // IDs not handled here are passed to the superclass, whose result is returned.
	        switch (item.getItemId()) {
	        
	        case 0:
		    	//ファイルオープン
		    	serchDBs1("2");
		    	if(listB.size()>0){
		    		crateListB("● File");
		    	}else{
		    		Toast.makeText(this, "There is no file.", Toast.LENGTH_SHORT).show();
		    	}
	        	break;
	
	        case 1:
	        	//保存画面
	        	if(nowUrl.length()>0){
	        		goEditTextActivity();
	        	}else{
	        		Toast.makeText(this, "You can save the time of the Street View screen.", Toast.LENGTH_SHORT).show();
	        	}
	        	break;
	
	        case 2:
		        //1.アプリ起動	
	        	if(!startAutoDrive()){
	        		// Offered only when the explicit launch of the other app throws.
	        		dlDialog("", "Dounload AutoDrive APP.", Uri.parse("market://details?id=telveto.AutoDrive"));
	        	}
	            break;
	            
	        case 3:
	        	//ヘルプ
	        	launch("http://maps-host.example/and/streetwv/top.html");
	            break;
	            
	        case 4:
	        	//URL History
	        	if(arrAdr.size()>0){
		        	// Nothing is shown when no page has been recorded yet.
		        	ppDialogList("● History");  
	        	}
	            break;
	
	        case 5:
	        	//TOPへのショートカット設定
	        	if(nowUrl.length()>0){
			        // Confirmation goes through showDialog2, which rewrites nowUrl into a
			        // start-page URL before saving it.
			        showDialog2("Are you sure that you want to set the home screen？","");
	        	}else{
	        		Toast.makeText(this, "You can save the time of the Street View screen.", Toast.LENGTH_SHORT).show();	
	        	}

	        	break;
	        default:
	            ret = super.onMenuItemSelected(featureId, item);
	            
	            break;
	        }
	        
	        return ret;
	    } // public boolean onMenuItemSelected(int featureId, MenuItem item) - end
	    
		private boolean startAutoDrive(){
			boolean rtn = false;
			Intent intent = new Intent(Intent.ACTION_SEND);
			// Targets one activity class in another package by name, so ActivityNotFoundException
			// means that app is not installed; the result is true only if startActivity returned
			// normally.
			intent.setClassName("telveto.AutoDrive", "telveto.AutoDrive.AutoDrive");
			intent.putExtra("y", "35.659683");
			intent.putExtra("x", "139.742956");
			intent.setType("text/plain");
	        try {
	        	startActivity(intent);
	    	    rtn = true;
	        } catch (android.content.ActivityNotFoundException ex) {
	        }catch(Exception e){
	        	Toast.makeText(this, ""+e, Toast.LENGTH_SHORT).show();
	        }
			return rtn;
		} // private boolean startAutoDrive() - end
		
	    
	    /**
	     * Yes opens the given URI with ACTION_VIEW, No only closes the dialog, and any launch
	     * error is shown as a toast.
	     */
	    public void dlDialog(String title, String msg, final Uri uri){
	        AlertDialog.Builder adb = new AlertDialog.Builder(this);
		    adb.setTitle(title);
		    adb.setMessage(msg);
		    adb.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            //yesをクリックした時の動作
		        	 try {
		    		  		Intent intent;
						  	intent = new Intent(Intent.ACTION_VIEW, uri);
						  	startActivity(intent);
		        	 }catch(Exception e){
		        		 Toast.makeText(getBaseContext(), ""+e, Toast.LENGTH_SHORT).show();
		        	 }
		        }
		    });
		    adb.setNeutralButton("No",new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            
		        }
		    });
		    adb.setCancelable(true);
		    AlertDialog alertDialog = adb.create();
		    alertDialog.show();
	    }

	    
	    /**
	     * Launch failures, such as no app to view the URL, are ignored silently.
	     */
	    private void launch(String url){
			try {
		    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}catch(Exception e){
			}
		}
	    
	    @Override
	    protected void onDestroy() {
	    	// Stops GPS updates if they are still registered, so that no callbacks reach a
	    	// destroyed activity.
	    	if (mLocationManager != null) {
	    		mLocationManager.removeUpdates(this);
	    		mLocationManager = null;
	    	}
	    	super.onDestroy();
	    }

	    @Override
	    public void onLocationChanged(Location location) {
	    	// Only the first update is used: it stores the coordinates and unregisters the
	    	// listener, and a null check is needed because SetMrLocation may already have made the
	    	// request unnecessary.
	    	if (!gotLocation) {
	    		gotLocation = true;
	    		nowIdo = location.getLatitude();
				nowKdo = location.getLongitude();
				if (mLocationManager != null) {
					mLocationManager.removeUpdates(this);
					mLocationManager = null;
				}
				Toast.makeText(this, "Get current location.", Toast.LENGTH_SHORT).show();
    		}
	    }

	    @Override
	    public void onProviderDisabled(String provider) {
	    }

	    @Override
	    public void onProviderEnabled(String provider) {
	    }

	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras) {
	    }
	

	    private void crateListB(String title1){

	          // リストアイテムの設定
	          String[] items = new String[listB.size()];
	          // An A value of "2" is labelled "(D)"; every other value is labelled "(S)".
	          for(int i=0;i<listB.size();i++){
	        	  if(listB.get(i).getA().equals("2")){
	        		  items[i] = "(D)"+listB.get(i).getB();
	        	  }else{
	        		  items[i] = "(S)"+listB.get(i).getB();
	        	  }   
	         }
	          // The reset is needed because selIndex outlives earlier dialogs; with -1, no row
	          // starts checked.
	          selIndex = -1;
	          AlertDialog.Builder ad = new AlertDialog.Builder(this);

	          ad.setTitle(title1);
	          
	          ad.setSingleChoiceItems(items, selIndex, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	              // 選択された項目のインデックス(which)を利用した処理を記述
	        	   selIndex = which;
	           }
	          });

	          //開くボタン
	          ad.setPositiveButton("Open", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {

	        	   // Sets isOpen before loading, so that ViewUrlClient does not open the save
	        	   // screen for this page.
	        	   if(selIndex != -1){
	        		   isOpen = true;
	        		   webview.loadUrl(listB.get(selIndex).getC() );
	        	   }
	           }
	          });
	          
	          //削除ボタン
	          ad.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	        	   
	        		// The row is removed from the database, but listB and the open dialog are not
	        		// refreshed.
	        		if(selIndex != -1){   
	        			DeleteDbRow(listB.get(selIndex).getID());
	        		}
	        		    
	           }
	          });
	          ad.show();
	        
	     } // private void crateListB(String title1) - end
	    
	    //-------------------------------------------
	    // サーチKEY でサーチする
	    // -------------------------------------------
	 	private boolean serchDBs1(String _s1){
	 		
	 		// Clears listB, then fills it with rows whose s1 is at most the key, newest s4 first;
	 		// it returns true when at least one row was read, and a row that fails to convert is
	 		// skipped after a toast.
	 		boolean pWord = false;
	 			// 配列を初期化する
	 			if(listB.size()>0) listB.clear();
	 			
	 			final SQLiteDatabase _db = (new DbHelper(this)).getReadableDatabase();

	 			// The query is ordered by s4 descending, so the file list shows the largest s4
	 			// values first.
	 			Cursor c = _db.query("map", new String[]{"_id","s1","s2","s3","s4","s5"}, "s1 <= ?", new String[]{_s1}, null, null, "s4 desc");
	 			
	 			// CursorのActionがあれば処理
	 			if (c.moveToFirst()) {
	 				do {
	 					try {
	 					ItemBean ib = new ItemBean();
	 					ib.setID(c.getString(0));
	 					ib.setA(c.getString(1));
	 					ib.setB(c.getString(2));
	 					ib.setC(c.getString(3));
	 					// s4 is read as a long into D, while the _id, s1, s2 and s3 strings fill
	 					// ID, A, B and C.
	 					ib.setD(c.getLong(4));
	 					listB.add(ib);
	 				} catch(Exception e) {
	 					Toast.makeText(this,e.toString(), Toast.LENGTH_SHORT).show();
	 				}
	 				} while (c.moveToNext());
	 			pWord = true;
	 			}
	 			c.close();
	 			_db.close();
	 		

	 		return pWord;
	 	} // public boolean serchDBs1(String _s1) - end
	    
	 	
	 	private void DeleteDbRow(String _id){

	 			try
	 			{
	 				//データベースをオープンする
	 				final SQLiteDatabase _db = (new DbHelper(this)).getWritableDatabase();
	 				// Deletes at most the one row with this _id; an open or delete failure is
	 				// shown as a toast.
	 				_db.delete("map", "_id=?", new String[] { _id });
	 				_db.close();
	 				Toast.makeText(this, "Successfully deleted.", Toast.LENGTH_SHORT).show();
	 					
	 			} catch (Exception e) {
	 				Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
	 			}
	 	} // public void DeleteDbRow(String _id) - end
	    
	 	
	 	
	 	
		public void  goEditTextActivity(){   
	    	Intent intent = new Intent(this,EditTextActivity.class);
	    	// The save screen receives the current page URL as the "nowUrl" extra; request code 0
	    	// is not REQUEST_SGC, so its result only reaches the superclass.
	    	intent.putExtra("nowUrl", nowUrl);
	    	startActivityForResult(intent,0); //requestCode
	    }

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	       // Back and every other key both return the superclass's handling, so key behaviour is
	       // unchanged.
	       if (event.getAction() == KeyEvent.ACTION_DOWN){
	            if (keyCode == KeyEvent.KEYCODE_BACK) {
	                return super.onKeyDown(keyCode, event);
	            }
	       }
	            return super.onKeyDown(keyCode, event);
	       }  	    
	    
	    public void showDialog2(String title, String text) {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle(title);
			ad.setMessage(text);
			ad.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					String ul;
					// Drive URLs are saved as the dtap page and the other two kinds as the tap
					// page, each keeping the current query; a nowUrl that matches none of the
					// three is not saved and shows no toast.
					if(nowUrl.indexOf("drive.html") != -1 ){
						ul = "http://maps-host.example/and/sven/en_dtap.html?"+splitUrl(nowUrl);
						savePreferences(ul);
					}else if(nowUrl.indexOf("tap.html") != -1 ){
						ul = "http://maps-host.example/and/sven/en_tap.html?"+splitUrl(nowUrl); 
						savePreferences(ul);
					}else if(nowUrl.indexOf("top.php") != -1 ){
						ul = "http://maps-host.example/and/sven/en_tap.html?"+splitUrl(nowUrl); 
						savePreferences(ul);
					}

				}
			});

			ad.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			ad.create();
			ad.show();
		} // public void showDialog2(String title, String text) - end  
	    
	    
		/**
		 * A one-button notice whose OK button only closes the dialog; onCreate uses it for the
		 * storage message.
		 */
		public void showDialog(String title, String text) {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle(title);
			ad.setMessage(text);
			ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			ad.create();
			ad.show();
		} // public void showDialog(String title, String text) - end
		
		
		
	
} //public class Sven extends Activity implements View.OnClickListener, LocationListener - end

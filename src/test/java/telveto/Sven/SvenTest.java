/*
 * Robolectric tests that drive the Sven activity the way a user would, with the test standing in
 * for the map pages: pageFinished() loads a URL into the WebView and then calls the WebView
 * client's onPageFinished by hand. Each test then checks what the activity produced: the last
 * loaded URL (page or javascript: call), the button labels and icon, started intents, dialogs,
 * toasts, preferences or rows of the "map" table. The helpers read the sven and web fields, so
 * every test calls start() before using them. Bookmarks are saved through EditTextActivity, which
 * is built from the intent carrying the "nowUrl" extra. Location tests seed the shadow
 * LocationManager before start(), so the fix is already there when the activity starts.
 */
package telveto.Sven;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The jobs of ../shared/jobs.md, run as a user runs them; the test plays the map pages' part. */
@RunWith(RobolectricTestRunner.class)
public class SvenTest {

	/**
	 * MAP is the base of every page URL. HOME is what a fresh start loads when no home has been
	 * set, and also what Home loads before any page has finished.
	 */
	private static final String MAP = "http://maps-host.example/and/sven/";
	private static final String HOME = MAP + "en_tap.html?y=40.72749&x=-74.087378";

	/**
	 * Each start() replaces both fields. A second start() in the same test therefore points every
	 * helper at the new activity.
	 */
	private Sven sven;
	private WebView web;

	private Sven start() {
		// setup() runs create, start, resume and visible, so the first page load and the button
		// binding are done when this returns.
		sven = Robolectric.buildActivity(Sven.class).setup().get();
		web = sven.findViewById(R.id.webview);
		return sven;
	}

	/** The map page navigates to url and reports that it finished loading. */
	private void pageFinished(String url) {
		web.loadUrl(url);
		// Robolectric's WebView loads nothing and fires no client callbacks on its own. The URL is
		// passed to loadUrl first, so loaded() matches it, and then the finish callback is called
		// directly.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	private String loaded() {
		// This is the last URL given to loadUrl, so page loads and javascript: calls are both read
		// here. Each new call overwrites it.
		return shadowOf(web).getLastLoadedUrl();
	}

	private void tap(int id) {
		sven.findViewById(id).performClick();
	}

	/** Taps each button in turn and checks the javascript: call that the page got. */
	private void assertCalls(int[] taps, String... calls) {
		// taps and calls are paired by index, so calls needs at least taps.length entries. Each
		// call is checked right after its tap, because the next tap replaces the last loaded URL.
		for (int i = 0; i < taps.length; i++) {
			tap(taps[i]);
			assertEquals("javascript:" + calls[i], loaded());
		}
	}

	private String labels() {
		// For example, the labels Reset, Start, an empty label and Save give "Reset|Start||Save|".
		// The empty third label still leaves its separator.
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] {R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4}) {
			sb.append(((Button) sven.findViewById(id)).getText()).append('|');
		}
		return sb.toString();
	}

	/** Picks the menu item with this title from the menu that Sven builds. */
	private void pick(String title) {
		// A fresh RoboMenu is filled on every pick, so the titles match the activity's current
		// state. Selection goes through onMenuItemSelected with the options-panel feature, as the
		// platform dispatches it.
		Menu menu = new RoboMenu(sven);
		sven.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().equals(title)) {
				sven.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
				return;
			}
		}
		fail(title + " is not in the menu");
	}

	private static AlertDialog dialog() {
		// This is the latest AlertDialog shown in this test by any activity, or null if none has
		// been shown.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs whatever the click posted, such as toasts, started intents
		// or a follow-up dialog, before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextStarted() {
		// Each call takes one intent off the started-activity queue and returns null once it is
		// empty, so a second call never sees the same intent.
		return shadowOf(sven).getNextStartedActivity();
	}

	/** Fills in the save dialog that Sven started and presses OK. */
	private static EditTextActivity save(Intent intent, String name) {
		// The intent must target EditTextActivity, which is built from it so it can read nowUrl.
		// The name goes into edit1 and button1 confirms.
		assertEquals(EditTextActivity.class.getName(), intent.getComponent().getClassName());
		EditTextActivity edit = Robolectric.buildActivity(EditTextActivity.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.edit1)).setText(name);
		edit.findViewById(R.id.button1).performClick();
		return edit;
	}

	/** s1 and s3 of the bookmark saved under name, or null. */
	private String[] row(String name) {
		// A new helper opens the database on every call. The query matches on s2 and returns s1
		// and s3 of the first matching row only.
		SQLiteDatabase db = new DbHelper(sven).getReadableDatabase();
		Cursor c = db.query("map", new String[] {"s1", "s3"}, "s2=?", new String[] {name}, null, null, null);
		// moveToFirst() is false on an empty cursor, so an unknown name gives null.
		String[] row = c.moveToFirst() ? new String[] {c.getString(0), c.getString(1)} : null;
		c.close();
		db.close();
		return row;
	}

	private static LocationManager locationManager() {
		// This is the application's service, so shadowOf() on it returns the same
		// ShadowLocationManager the activity uses.
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	private static Location fix(long ageMillis) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(40.7);
		location.setLongitude(-74.0);
		// The fix is stamped ageMillis before now: 60000 gives a fix one minute old, 6 * 60000 one
		// six minutes old, and 0 a fresh one.
		location.setTime(System.currentTimeMillis() - ageMillis);
		return location;
	}

	// 1. Start
	@Test
	public void startShowsMapPageAndBindsButtons() {
		start();
		assertEquals(HOME, loaded());
		for (int id : new int[] {R.id.bmic, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4}) {
			// The microphone button and all four buttons must have the activity itself as their
			// click listener.
			assertEquals(sven, shadowOf((android.view.View) sven.findViewById(id)).getOnClickListener());
		}
		assertTrue(new File(Sven.SD_MAIN_DB).getParentFile().isDirectory());
		assertTrue(Sven.SD_MAIN_DB.contains("/mc_streetwv/"));
	}

	@Test
	public void startUsesRecentFixOrOffersLocationSettings() {
		ShadowLocationManager lm = shadowOf(locationManager());
		// A one-minute-old fix is used at once: the toast appears and no update listener is
		// registered.
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(60000));
		start();
		assertTrue(ShadowToast.showedToast("Get current location."));
		assertTrue(lm.getLocationUpdateListeners().isEmpty());

		// With every provider disabled, the second start shows a dialog whose positive button
		// opens the location settings.
		for (String provider : locationManager().getAllProviders()) lm.setProviderEnabled(provider, false);
		start();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
	}

	// 2. Follow the page
	@Test
	public void finishedPageSetsModeLabelsAndIcon() {
		start();
		// Each row holds a page, the icon expected on bmic, and the expected labels.
		Object[][] pages = {
			{"top.php?y=40.7&x=-74.0", R.drawable.ff48, "←|→|↓|Stop|"},
			{"tap.php", R.drawable.folder48, "←|→|↓|Share|"},
			{"drive.html?y=40.7&x=-74.0", R.drawable.close48, "Reset|Start||Save|"},
			{"en_tap.html?y=40.7&x=-74.0", R.drawable.mic48, "Home|Warp|Share|File|"},
			{"warp.html", R.drawable.mic48, "Home|Warp|Share|File|"},
		};
		for (Object[] page : pages) {
			pageFinished(MAP + page[0]);
			assertEquals(page[0].toString(), page[2], labels());
			ImageButton bmic = sven.findViewById(R.id.bmic);
			assertTrue(page[0].toString(), ((BitmapDrawable) bmic.getDrawable()).getBitmap()
					.sameAs(BitmapFactory.decodeResource(sven.getResources(), (Integer) page[1])));
		}
		// None of these five pages starts an activity. The tap.php entry has no query, which is
		// what separates it from the next case.
		assertNull(nextStarted());

		// tap.php with y and x starts an activity carrying the page URL as nowUrl.
		pageFinished(MAP + "tap.php?y=40.7&x=-74.0");
		assertEquals("←|→|↓|Share|", labels());
		assertEquals(MAP + "tap.php?y=40.7&x=-74.0", nextStarted().getStringExtra("nowUrl"));
	}

	// 3. Voice search
	@Test
	public void voiceSearchLoadsSpokenAddress() {
		start();
		tap(R.id.bmic);
		// Passing request.intent to receiveResult ties the answer to this request.
		ShadowActivity.IntentForResult request = shadowOf(sven).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
		// Only the first of the two candidates is used, with its space turned into a hyphen:
		// "times square" becomes address=times-square.
		Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<>(Arrays.asList("times square", "time square")));
		shadowOf(sven).receiveResult(request.intent, Activity.RESULT_OK, answer);
		assertEquals(MAP + "en_tap.html?address=times-square", loaded());
	}

	@Test
	public void voiceSearchCancelledOrMissing() {
		start();
		tap(R.id.bmic);
		// A cancelled result with no data gives a toast and loads nothing, so the last URL is
		// still HOME.
		shadowOf(sven).receiveResult(shadowOf(sven).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(ShadowToast.showedToast("CANCELED"));
		assertEquals(HOME, loaded());

		// With checkActivities(true), starting an activity that nothing resolves throws
		// ActivityNotFoundException, and the test expects a toast naming it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(R.id.bmic);
		assertTrue(ShadowToast.showedToast("ActivityNotFoundException"));
	}

	// 4. Home
	@Test
	public void homeLoadsLastCoordinatesOrDefault() {
		start();
		tap(R.id.btn_1);
		assertEquals(HOME, loaded());
		// Once a page has finished, Home reuses that page's y and x instead of HOME's.
		pageFinished(MAP + "en_tap.html?y=51.5007&x=-0.1246");
		tap(R.id.btn_1);
		assertEquals(MAP + "en_tap.html?y=51.5007&x=-0.1246", loaded());
	}

	// 5. Warp
	@Test
	public void warpLoadsWarpPage() {
		start();
		tap(R.id.btn_2);
		assertEquals(MAP + "warp.html", loaded());
	}

	// 6. Share
	@Test
	public void shareCapturesViewForTwitter() {
		start();
		// These give the WebView a 480 by 640 size, which it would otherwise lack. The capture is
		// then expected to write a non-empty cloud.jpg.
		web.setRight(480);
		web.setBottom(640);
		tap(R.id.btn_3);
		assertArrayEquals(new CharSequence[] {"Twitter", "LINE", "Facebook"}, shadowOf(dialog()).getItems());
		shadowOf(dialog()).clickOnItem(0);
		File jpg = new File(Environment.getExternalStorageDirectory(), "cloud.jpg");
		assertTrue(jpg.length() > 0);
		Intent sent = nextStarted();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.twitter.android", sent.getPackage());
		assertEquals("file://" + jpg.getPath(), sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		// A directory now stands where the file goes, so the capture cannot be written, and the
		// test expects no share intent.
		assertTrue(jpg.delete() && jpg.mkdir());
		tap(R.id.btn_3);
		shadowOf(dialog()).clickOnItem(0);
		assertNull(nextStarted());
	}

	@Test
	public void shareToLineFacebookOrMissingApp() {
		start();
		web.setRight(480);
		web.setBottom(640);
		String jpg = new File(Environment.getExternalStorageDirectory(), "cloud.jpg").getPath();
		tap(R.id.btn_3);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("line://msg/image" + jpg, nextStarted().getDataString());
		tap(R.id.btn_3);
		shadowOf(dialog()).clickOnItem(2);
		Intent sent = nextStarted();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertNull(sent.getPackage());

		// Once no app resolves, the first two share items give install toasts instead of starting
		// anything.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(R.id.btn_3);
		shadowOf(dialog()).clickOnItem(0);
		assertTrue(ShadowToast.showedToast("Please install the Twitter app."));
		tap(R.id.btn_3);
		shadowOf(dialog()).clickOnItem(1);
		assertTrue(ShadowToast.showedToast("Please install the Line app."));
	}

	// 7. Street controls, with ALT on a second stop
	@Test
	public void streetControlsCallThePage() {
		start();
		pageFinished(MAP + "top.php?y=40.7&x=-74.0");
		// The last two taps both hit btn_4. It gives stop() and then btnALT(), so the same button
		// acts differently on a repeat tap.
		assertCalls(new int[] {R.id.bmic, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_4},
				"toggleSwitch();", "pantoL(45);", "pantoR(45);", "pantoB();", "stop();", "btnALT();");
	}

	// 8. Saved-view controls
	@Test
	public void savedViewControlsCallThePageAndShare() {
		start();
		pageFinished(MAP + "tap.php");
		assertCalls(new int[] {R.id.bmic, R.id.btn_1, R.id.btn_2, R.id.btn_3},
				"btnSave();", "pantoL(45);", "pantoR(45);", "pantoB();");
		// On tap.php, btn_4 opens the share dialog instead of calling the page.
		tap(R.id.btn_4);
		assertEquals("Photo sharing SNS", shadowOf(dialog()).getTitle());
	}

	// 9. Drive controls
	@Test
	public void driveControlsCallThePageAndSave() {
		start();
		String drive = MAP + "drive.html?y=40.7&x=-74.0";
		pageFinished(drive);
		assertCalls(new int[] {R.id.bmic, R.id.btn_1, R.id.btn_2},
				"back();", "undo();", "goCheck();");
		// On the drive page, btn_4 starts the save dialog with the drive URL as nowUrl.
		tap(R.id.btn_4);
		assertEquals(drive, nextStarted().getStringExtra("nowUrl"));
	}

	// 10. Save a bookmark
	@Test
	public void menuSaveStoresBookmark() {
		start();
		String page = MAP + "en_tap.html?y=48.8584&x=2.2945";
		pageFinished(page);
		pick("Save");
		EditTextActivity edit = save(nextStarted(), "Tower");
		assertTrue(ShadowToast.showedToast("Successfully saved."));
		assertTrue(edit.isFinishing());
		// An en_tap.html page is stored with type code "1".
		assertArrayEquals(new String[] {"1", page}, row("Tower"));
	}

	@Test
	public void typeCodeFollowsThePage() {
		start();
		// The last case has "en_tap.html" in its query but is still expected to get "2".
		String[][] pages = {{"tap.php?y=1", "0"}, {"en_tap.html?y=1", "1"}, {"drive.html?y=1", "2"},
				{"drive.html?from=en_tap.html", "2"}};
		for (String[] page : pages) {
			Intent intent = new Intent(sven, EditTextActivity.class).putExtra("nowUrl", MAP + page[0]);
			// Each page gets its own name so that row() finds exactly its row.
			save(intent, "code " + page[0]);
			assertArrayEquals(new String[] {page[1], MAP + page[0]}, row("code " + page[0]));
		}
	}

	@Test
	public void saveDialogFailsCancelsOrHasNoPage() {
		start();
		// Before any page has finished loading, Save gives a toast and starts nothing.
		pick("Save");
		assertTrue(ShadowToast.showedToast("You can save the time of the Street View screen."));
		assertNull(nextStarted());

		Intent intent = new Intent(sven, EditTextActivity.class).putExtra("nowUrl", HOME);
		SQLiteDatabase db = new DbHelper(sven).getWritableDatabase();
		// Renaming the table makes the insert fail. The dialog must then stay open and show the
		// toast "e". The finally block restores the table so later queries still work.
		db.execSQL("alter table map rename to map_off");
		try {
			assertFalse(save(intent, "Lost").isFinishing());
			assertEquals("e", ShadowToast.getTextOfLatestToast());
		} finally {
			db.execSQL("alter table map_off rename to map");
			db.close();
		}

		EditTextActivity edit = Robolectric.buildActivity(EditTextActivity.class, intent).setup().get();
		// button2 finishes without writing. The null row also shows that the failed save above
		// stored nothing.
		edit.findViewById(R.id.button2).performClick();
		assertTrue(edit.isFinishing());
		assertNull(row("Lost"));
	}

	// 11. Open bookmarks, and a tap page opened from the list asks for no save
	@Test
	public void openListsNewestFirstAndLoadsChoice() throws Exception {
		start();
		String tap = MAP + "tap.php?y=35.3606&x=138.7274";
		pageFinished(tap);
		// tap.php with a query starts the save dialog on its own, as checked at the end of the
		// page test.
		save(nextStarted(), "Fuji");
		// The short sleep gives the two saves different times, which fixes their order in a list
		// sorted newest first.
		Thread.sleep(5);
		pageFinished(MAP + "drive.html?y=35.6&x=139.7");
		tap(R.id.btn_4);
		save(nextStarted(), "Ride");

		pick("Open");
		CharSequence[] items = shadowOf(dialog()).getItems();
		// The drive row shows "(D)" and the tap.php row shows "(S)".
		assertEquals("(D)Ride", items[0].toString());
		assertEquals("(S)Fuji", items[1].toString());
		shadowOf(dialog()).clickOnItem(1);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(tap, loaded());
		// The same tap.php page, opened from the list, now starts no save dialog.
		pageFinished(tap);
		assertNull(nextStarted());
	}

	@Test
	public void deleteRemovesChosenBookmark() {
		start();
		pageFinished(MAP + "en_tap.html?y=41.8902&x=12.4922");
		pick("Save");
		save(nextStarted(), "Colosseum");
		// On an en_tap page, btn_4 opens the bookmark list. Its negative button deletes the chosen
		// row.
		tap(R.id.btn_4);
		assertEquals("(S)Colosseum", shadowOf(dialog()).getItems()[0].toString());
		shadowOf(dialog()).clickOnItem(0);
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(ShadowToast.showedToast("Successfully deleted."));
		assertNull(row("Colosseum"));
	}

	// 12. New
	@Test
	public void newStartsAutoDriveOrOffersStorePage() {
		start();
		pick("New");
		Intent intent = nextStarted();
		assertEquals("telveto.AutoDrive.AutoDrive", intent.getComponent().getClassName());
		// The coordinates travel as string extras.
		assertEquals("35.659683", intent.getStringExtra("y"));
		assertEquals("139.742956", intent.getStringExtra("x"));

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		pick("New");
		assertEquals("Dounload AutoDrive APP.", shadowOf(dialog()).getMessage());
		// This is switched back before pressing, so the store intent can start and be recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=telveto.AutoDrive", nextStarted().getDataString());
	}

	// 13. Help
	@Test
	public void helpOpensBrowser() {
		start();
		pick("Help");
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://maps-host.example/and/streetwv/top.html", intent.getDataString());
	}

	// 14. History
	@Test
	public void historyReloadsVisitedPage() {
		start();
		String first = MAP + "en_tap.html?y=40.7&x=-74.0";
		String second = MAP + "top.php?y=40.8&x=-74.1";
		pageFinished(first);
		pageFinished(second);
		pick("History");
		// The history lists the finished pages oldest first. Picking one reloads it with "&back=1"
		// appended.
		assertArrayEquals(new CharSequence[] {first, second}, shadowOf(dialog()).getItems());
		shadowOf(dialog()).clickOnItem(0);
		assertEquals(first + "&back=1", loaded());
	}

	// 15. Set home
	@Test
	public void setHomeStoresStartPageForNextStart() {
		start();
		pick("Set Home");
		assertTrue(ShadowToast.showedToast("You can save the time of the Street View screen."));
		// Without a finished page, Set Home gives only a toast and shows no dialog.
		assertNull(dialog());

		pageFinished(MAP + "drive.html?y=35.6&x=139.7");
		pick("Set Home");
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// For a drive page, the stored home becomes en_dtap.html with the same query, kept under
		// "url" in the "map" preferences.
		assertEquals(MAP + "en_dtap.html?y=35.6&x=139.7",
				sven.getSharedPreferences("map", Context.MODE_PRIVATE).getString("url", ""));

		pageFinished(MAP + "top.php?y=40.7&x=-74.0");
		pick("Set Home");
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowToast.showedToast("HOME"));
		start();
		// A top.php home is stored as en_tap.html with the same query, and the next start loads
		// it.
		assertEquals(MAP + "en_tap.html?y=40.7&x=-74.0", loaded());
	}

	// 16. Location update
	@Test
	public void firstLocationUpdateStopsUpdates() {
		ShadowLocationManager lm = shadowOf(locationManager());
		// A six-minute-old fix is not used at start. The activity instead listens for updates
		// until the first one arrives.
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(6 * 60000));
		// Destroying this first activity must remove its update listener.
		Robolectric.buildActivity(Sven.class).setup().destroy();
		assertTrue(lm.getLocationUpdateListeners().isEmpty());
		start();
		assertFalse(ShadowToast.showedToast("Get current location."));
		assertEquals(Arrays.asList(sven), lm.getLocationUpdateListeners());
		lm.simulateLocation(fix(0));
		// The update is delivered on the main looper, so it is idled before checking the toast and
		// the removed listener.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("Get current location."));
		assertTrue(lm.getLocationUpdateListeners().isEmpty());
	}

	// 17. Page to app
	@Test
	public void pageTextIsShown() {
		start();
		((Sven) shadowOf(web).getJavascriptInterface("activity")).viewSource("<p>Queens</p>");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("<p>Queens</p>", ShadowToast.getTextOfLatestToast());

		// From target SDK 17 on, the page can call only the @JavascriptInterface methods.
		assertTrue(sven.getApplicationInfo().targetSdkVersion >= 17);
		for (java.lang.reflect.Method m : Sven.class.getMethods()) {
			// getMethods() includes inherited public methods, and only viewSource may carry the
			// annotation. That is the only method the page can call.
			assertEquals(m.getName(), m.getName().equals("viewSource"), m.isAnnotationPresent(JavascriptInterface.class));
		}
	}

	// 18. Database
	@Test
	public void firstOpenCreatesTable() {
		start();
		// Deleting the file after start() makes Open create a fresh database with a six-column map
		// table and report that there is nothing to list.
		SQLiteDatabase.deleteDatabase(new File(Sven.SD_MAIN_DB));
		pick("Open");
		assertTrue(ShadowToast.showedToast("Create New Database."));
		assertTrue(ShadowToast.showedToast("There is no file."));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Sven.SD_MAIN_DB, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select * from map", null);
		assertArrayEquals(new String[] {"_id", "s1", "s2", "s3", "s4", "s5"}, c.getColumnNames());
		c.close();
		db.close();
	}
}

/*
 * Drives the search-results screen under Robolectric against a local stub HTTP server. The class
 * starts the server once and points the youtube.api.url property at it, and each test opens the
 * screen by searching from MainActivity, so the screen gets the intent the app really sends.
 * Answers arrive on background threads, so waitUntil keeps idling the main looper until a
 * condition holds, and settle idles for half a second before a test asserts that nothing changed.
 * Before each test the Global singleton is cleared and the network is marked as connected Wi-Fi;
 * the no-network test replaces that.
 */
package com.zalvirix.searchtube.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.ixronor.data.Global;
import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.YouTubeApiServer;

/** The results screen against the replacement API server of stubs/, opened as MainActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
    /**
     * The first video id the stub returns for "guitar" in relevance order; several tests compare
     * row 0 against it.
     */
    private static final String FIRST_BY_RELEVANCE = "M-R5Kjp1vRt";
    private static HttpServer server;
    private static String api;
    /**
     * Kept from open so tests can rotate the screen or see whether it was recreated.
     */
    private ActivityController<ListActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back from the bound
        // address.
        server = YouTubeApiServer.start(0);
        api = "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3";
        // Set before any screen starts. The JSON-answer test swaps it and restores it in a finally
        // block, so later tests still reach the stub.
        System.setProperty("youtube.api.url", api);
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 closes the server without waiting for open exchanges.
        server.stop(0);
    }

    @Before
    public void setUp() {
        // Clearing the singleton means no test reuses the search term or bookmarks that an earlier
        // test held in memory.
        Global.global = null;
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void setNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo models having no active network.
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Searches from the home screen with the keyboard's search action and opens what it starts. */
    private ListActivity open(String term) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText etSearch = main.findViewById(R.id.etSearch);
        etSearch.setText(term);
        // The search action makes MainActivity start the results screen; that recorded intent is
        // then used to build ListActivity.
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        controller = Robolectric.buildActivity(ListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        final ListActivity activity = controller.get();
        // videoList stays null until the first page arrives.
        waitUntil(() -> activity.videoList != null);
        return activity;
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Gives up after ten seconds, failing with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs main-thread work posted from the background, such as delivered answers and the
            // downloader's image posts; the 10 ms sleep lets those threads make progress.
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
    }

    /** Lets answers that are under way arrive. */
    private static void settle() {
        long end = System.currentTimeMillis() + 500;
        // The condition is only the clock, so this idles for about 500 ms whatever arrives. A test
        // that asserts nothing happened relies on the stub answering well within that time.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static View row(ListActivity activity, int index) {
        // Passing a null convertView inflates a new row on each call, so the test owns the view.
        // The index is a data index, whereas ListView positions also count the header.
        return activity.cuAdapter.getView(index, null, activity.listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String videoId(ListActivity activity, int index) throws Exception {
        // Search items hold the video id inside their "id" object.
        return activity.videoList.getJSONObject(index).getJSONObject("id").getString("videoId");
    }

    @Test
    public void opensWithFirstPageOfRowsViewCountsAndThumbnails() throws Exception {
        ListActivity activity = open("guitar");

        // The first page holds 20 items.
        assertEquals(20, activity.videoList.length());
        assertEquals(FIRST_BY_RELEVANCE, videoId(activity, 0));
        // Without viewCount the row asks for the count, so the wait below can see it filled in.
        activity.videoList.getJSONObject(0).remove("viewCount"); // as at the row's first showing
        View row = row(activity, 0);
        // Titles get a 1-based row number in front, so index 0 shows "1.".
        assertEquals("1.Guitar basics: your first chords", text(row, R.id.tvTitle));
        assertEquals("Learn the open chords every guitar player starts with.", text(row, R.id.tvDescription));
        assertEquals("2018-08-20", text(row, R.id.tvDate));

        ImageView thumbnail = row.findViewById(R.id.ivThumbnail);
        // The count and the thumbnail arrive separately, so one poll waits for both.
        waitUntil(() -> text(row, R.id.tvViewCount).equals("6,656,094") && thumbnail.getVisibility() == View.VISIBLE);
        assertNotNull(thumbnail.getDrawable());
    }

    @Test
    public void aRecycledThumbnailShowsOnlyTheLatestUrlAskedForIt() {
        ListActivity activity = open("guitar");
        // A view outside any row that starts out GONE, so only the downloader could make it
        // visible.
        ImageView thumbnail = new ImageView(activity);
        thumbnail.setVisibility(View.GONE);

        // The first URL is a real stub image and the second does not exist, both for the same
        // view. The latest URL is then the missing one, so the real image's post is dropped and
        // the failed fetch posts nothing.
        Global.getInstance().getImageDownloader().download(api.replace("/youtube/v3", "/thumbnails/a.png"), thumbnail);
        Global.getInstance().getImageDownloader().download(api + "/no-such-image", thumbnail);
        settle();

        assertEquals(View.GONE, thumbnail.getVisibility());
        assertNull(thumbnail.getDrawable());
    }

    @Test
    public void tabsOrderTheResultsHighlightTheChoiceAndIgnoreARepeat() throws Exception {
        ListActivity activity = open("guitar");
        // The ids line up with tabs below: New, Recommend (relevance), Text, Hits.
        String[] firstIds = {"Tvo-hBKqFYY", FIRST_BY_RELEVANCE, "-kv5ZJr3J1T", "c4xatws8phP"};
        int[] tabs = {R.id.llNew, R.id.llRecommend, R.id.llText, R.id.llHits};

        for (int i : new int[] {0, 2, 3, 1}) {
            activity.findViewById(tabs[i]).performClick();
            // A tab click leaves videoList null until its answer arrives; the JSON-answer test
            // relies on the same thing.
            waitUntil(() -> activity.videoList != null);
            assertEquals(firstIds[i], videoId(activity, 0));
            // Every tab's colour is checked after each click, so a highlight left on the old tab
            // fails the test.
            for (int tab : tabs) {
                int color = ((ColorDrawable) activity.findViewById(tab).getBackground()).getColor();
                assertEquals(tab == tabs[i] ? Color.rgb(252, 92, 89) : Color.rgb(52, 73, 93), color);
            }
        }

        Object shown = activity.videoList;
        activity.findViewById(R.id.llRecommend).performClick();
        // The very same array object means the repeated tab started no reload.
        assertSame(shown, activity.videoList);
    }

    @Test
    public void scrollingToTheEndAppendsTheLastPageOnce() throws Exception {
        ListActivity activity = open("guitar");

        // Position 21 is past the header and the 20 rows, so reaching it asks for the next page.
        activity.listView.setSelection(21);
        waitUntil(() -> activity.videoList.length() > 20);
        // The last page has no nextPageToken, so the end asks for nothing more.
        activity.listView.setSelection(25);
        settle();

        // 20 rows from the first page plus 4 from the last page gives 24, with the first page's
        // order kept.
        assertEquals(24, activity.videoList.length());
        assertEquals(FIRST_BY_RELEVANCE, videoId(activity, 0));
        // Appended rows continue the numbering: data index 20 is titled "21.".
        assertEquals("21.Vibrato and bends", text(row(activity, 20), R.id.tvTitle));
        assertEquals("24.Campfire songs", text(row(activity, 23), R.id.tvTitle));
    }

    @Test
    public void footerTapAfterAnAnswerWithoutNextPageTokenAsksNothing() throws Exception {
        // The stub answers "cooking" with three items and no nextPageToken.
        ListActivity activity = open("cooking");
        assertEquals(3, activity.videoList.length());
        Object firstAnswer = activity.videoList;

        // Rows count from 1 below the header; the footer follows the three rows.
        activity.listView.performItemClick(null, 4, 0);
        settle();

        // The same object and length show that the footer tap sent no request.
        assertSame(firstAnswer, activity.videoList);
        assertEquals(3, activity.videoList.length());
    }

    @Test
    public void searchAnswersNeverReplaceTheFavorites() throws Exception {
        ListActivity activity = open("guitar");
        // The same item is added 21 times and all 21 are kept, so addBookMarkJson does no
        // duplicate check. 21 is one more than a search page, so reaching the end would page if
        // favorites paged like results.
        for (int i = 0; i < 21; i++) {
            Global.getInstance().addBookMarkJson(activity.videoList.getJSONObject(0));
        }

        // Favorites chosen while the New tab's answer is still on its way.
        activity.findViewById(R.id.llNew).performClick();
        // Favorites is chosen before the New answer arrives, so that answer lands while favorites
        // are on screen.
        activity.findViewById(R.id.llFavorites).performClick();
        settle();
        // assertSame shows the screen holds Global's bookmark array itself, not a copy or the late
        // New answer.
        assertSame(Global.getInstance().getJsonBookMark(), activity.videoList);

        // Scrolling to the end of favorites appends nothing.
        activity.listView.setSelection(22);
        settle();
        assertSame(Global.getInstance().getJsonBookMark(), activity.videoList);
        assertEquals(21, activity.videoList.length());
    }

    @Test
    public void pullingDownReloadsTheResultsOrTheBookmarks() throws Exception {
        ListActivity activity = open("guitar");
        // Adapter position 0 is the header; its text follows the pull state.
        TextView header = (TextView) activity.listView.getAdapter().getView(0, null, activity.listView);
        Object before = activity.videoList;

        pull(activity);
        assertEquals("Refreshing...", header.getText().toString());
        // A reload puts in a new array object, so the test waits for the reference to change.
        waitUntil(() -> activity.videoList != before);
        assertEquals(20, activity.videoList.length());
        assertEquals("Pull down to refresh", header.getText().toString());

        Global.getInstance().addBookMarkJson(activity.videoList.getJSONObject(0));
        Global.getInstance().addBookMarkJson(activity.videoList.getJSONObject(1));
        activity.findViewById(R.id.llFavorites).performClick();
        assertEquals(2, activity.videoList.length());
        // The bookmark is removed from Global directly, so only the pull below can make the screen
        // show it.
        Global.getInstance().deleteBookMarkIndex(0);
        pull(activity);
        // With favorites shown, the pull rereads the bookmarks at once and returns the header text
        // with no wait.
        assertEquals(1, activity.videoList.length());
        assertEquals("Pull down to refresh", header.getText().toString());
    }

    private static void pull(ListActivity activity) {
        // All three events share one down time. The finger drags from y=5 to y=400 over 200 ms, a
        // long downward pull starting at the top.
        long now = SystemClock.uptimeMillis();
        activity.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
        activity.listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 200, 0));
        activity.listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void bookmarksAreAddedOnceListedInFavoritesKeptAndDeleted() throws Exception {
        ListActivity activity = open("guitar");
        View row = row(activity, 0);
        View add = row.findViewById(R.id.btAddBookMark);

        // The first add succeeds and switches the row to show its delete button.
        add.performClick();
        assertEquals(activity.getString(R.string.toast_add_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btDeleteBookMark).getVisibility());
        // Adding the same row again is refused with the fail toast.
        add.performClick();
        assertEquals(activity.getString(R.string.toast_add_fail), ShadowToast.getTextOfLatestToast());

        Global.global = null; // a restart reads the bookmarks back from the preferences
        activity.findViewById(R.id.llFavorites).performClick();
        assertEquals(1, activity.videoList.length());
        assertEquals(FIRST_BY_RELEVANCE, videoId(activity, 0));
        // With one bookmark, both the empty view and the footer stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.listEmpty).getVisibility());
        assertEquals(View.GONE, activity.listFooterView.getVisibility());

        row(activity, 0).findViewById(R.id.btDeleteBookMark).performClick();
        assertEquals(activity.getString(R.string.toast_del_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Global.getInstance().getJsonBookMark().length());
        // Deleting the last bookmark brings the empty view back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listEmpty).getVisibility());
    }

    @Test
    public void bookmarkCallsTakeTheRowPositionFromTheViewTag() throws Exception {
        ListActivity activity = open("guitar");
        View tagged = new View(activity);
        // The tag is a String, read as the row's data index.
        tagged.setTag("2");

        activity.addBookmark(tagged);
        activity.addBookmark(tagged);
        assertEquals(activity.getString(R.string.toast_add_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Global.getInstance().getJsonBookMark().length());
        // The bookmark stored is videoList item 2, found by that item's "id".
        assertTrue(Global.getInstance().checkBookMarkId(activity.videoList.getJSONObject(2).getString("id")));

        // In deleteBookMark, "0" names index 0 of the bookmarks, which is the item added from row
        // 2.
        tagged.setTag("0");
        activity.deleteBookMark(tagged);
        assertEquals(activity.getString(R.string.toast_del_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Global.getInstance().getJsonBookMark().length());
    }

    @Test
    public void rowTapPlaysTheVideoAndBackHidesItThenLeaves() throws Exception {
        ListActivity activity = open("guitar");
        View videoBox = activity.findViewById(R.id.video_box);
        TextView player = (TextView) activity.getFragmentManager()
                .findFragmentById(R.id.video_fragment_container).getView();
        assertEquals(View.GONE, videoBox.getVisibility());

        // Position 2 is data index 1, because the header takes position 0.
        activity.listView.performItemClick(null, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, videoBox.getVisibility());
        assertEquals("Playing " + videoId(activity, 1), player.getText().toString());

        // The first back press hides and pauses the player but keeps the screen open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, videoBox.getVisibility());
        assertEquals("Paused " + videoId(activity, 1), player.getText().toString());
        assertFalse(activity.isFinishing());

        // With the player hidden, back leaves the screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkAndFacebookButtonsShareTheVideoUrl() throws Exception {
        ListActivity activity = open("guitar");
        String url = "https://www.youtube.com/watch?v=" + FIRST_BY_RELEVANCE;
        View row = row(activity, 0);

        // The link button wraps an ACTION_SEND carrying the watch URL in a chooser.
        row.findViewById(R.id.btLink).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));

        // While the app's package is not installed, this button opens its store page instead of
        // sharing.
        row.findViewById(R.id.btFaceBook).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.facebook.katana", store.getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        // Once the package is installed, the send intent inside the chooser targets it.
        row.findViewById(R.id.btFaceBook).performClick();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutNetworkTheDialogClosesTheScreenAndNothingIsAsked() {
        setNetwork(null);
        // No MainActivity here, so the search term is put into Global directly and the screen is
        // built without an intent.
        Global.getInstance(RuntimeEnvironment.getApplication()).setSearch("guitar");
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alter_internet_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.alter_internet_des), shadowOf(dialog).getMessage().toString());
        settle();
        // After half a second videoList is still null: no request was made while offline.
        assertNull(activity.videoList);

        // The dialog's positive button closes the screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationRebuildsRowsWithTheLandscapeLayout() {
        ListActivity activity = open("guitar");
        // Portrait rows use the vertical layout.
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) row(activity, 0)).getOrientation());

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);

        // The same instance after the change shows the screen handled the rotation itself and was
        // not recreated.
        assertSame(activity, controller.get());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, Global.getInstance().orientation);
        // A new row now comes from the landscape layout.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) row(activity, 0)).getOrientation());
    }

    @Test
    public void adsShowFromTheSixthOpeningOn() {
        // Stores four openings before this test, so open makes the fifth.
        RuntimeEnvironment.getApplication().getSharedPreferences("adCount", Context.MODE_PRIVATE)
                .edit().putInt("count", 4).commit();

        ListActivity fifth = open("guitar");
        assertEquals(View.GONE, fifth.findViewById(R.id.adView).getVisibility());

        // Built without an intent; the search term is still in Global from the fifth opening.
        ListActivity sixth = Robolectric.buildActivity(ListActivity.class).setup().get();
        TextView adView = sixth.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals("Ad", adView.getText().toString());
    }

    @Test
    public void playerServiceCheckRecoveryAndStandalonePlayer() {
        ListActivity activity = open("guitar");
        // Opening the screen shows no toast.
        assertNull(ShadowToast.getLatestToast());

        activity.playUrl("https://www.youtube.com/watch?v=" + FIRST_BY_RELEVANCE);
        // Before any player activity can resolve, playUrl shows a dialog; its positive button
        // starts an activity for result with request code 1000.
        AlertDialog fallback = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(fallback.isShowing());
        fallback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        Intent player = YouTubeStandalonePlayer.createVideoIntent(activity, "key", "id", 1, false, false);
        // Once the standalone player intent resolves, playUrl starts that player for result.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(player, new ResolveInfo());
        activity.playUrl("https://www.youtube.com/watch?v=" + FIRST_BY_RELEVANCE);
        assertEquals(player.getAction(), shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // Request code 1 with RESULT_OK makes the screen recreate itself, so the controller then
        // holds a new instance.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(activity, controller.get());
    }

    @Test
    public void onlyAJsonObjectAnswerReachesConnectionSuccess() {
        ListActivity activity = open("guitar");
        JSONObject answered = activity.searchData;

        // An image where JSON is expected: connectionUrl logs it and hands nothing on.
        System.setProperty("youtube.api.url", api.replace("/youtube/v3", "/thumbnails"));
        try {
            activity.findViewById(R.id.llHits).performClick();
            settle();
        } finally {
            System.setProperty("youtube.api.url", api);
        }
        // searchData keeps the earlier answer and videoList stays null, so the image answer never
        // reached connectionSuccess.
        assertSame(answered, activity.searchData);
        assertNull(activity.videoList);

        // Called directly to check the toast text it shows.
        activity.connFailMessage();
        assertEquals("통신상태가 원활하지 않습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewCountOfAnUnknownVideoStaysLoading() throws Exception {
        ListActivity activity = open("cooking");
        // An id the stub does not know, with the count removed so the row has to ask for it.
        activity.videoList.getJSONObject(0).getJSONObject("id").put("videoId", "unknownId00");
        activity.videoList.getJSONObject(0).remove("viewCount");

        View row = row(activity, 0);
        settle();
        // With no count found, the row keeps showing the loading text.
        assertEquals(activity.getString(R.string.cell_viewcount_loading), text(row, R.id.tvViewCount));
    }
}

/*
 * Shows videos from the YouTube Data API search for the term held in Global, in a pull-to-refresh
 * list whose sort order comes from the selected tab, or shows the bookmarks that Global stores.
 * startConnection fills the inherited url and params and calls connectionUrl, and
 * connectionSuccess receives the answer, replaces or extends videoList and pushes it into
 * cuAdapter. Scrolling to the end or tapping the footer calls lastCellConnection, which asks for
 * the next page with strNextToken, while mLockListView stops duplicate requests. Tapping a row
 * cues the video in the embedded VideoFragment through the static youtubePlayer, which that
 * fragment sets when it initializes, and shows the static videoBox. initListView must run before
 * initGetData, because initGetData uses the adapter and the footer that initListView creates.
 */
package com.zalvirix.searchtube.free;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronor.data.CustomListAdapter;
import com.ixronor.data.DHActivity;
import com.ixronor.data.Global;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.markupartist.android.widget.PullToRefreshListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own scroll listener so it can load further pages, and as the fullscreen listener
 * that VideoFragment registers with the player.
 */
public class ListActivity extends DHActivity implements
        AbsListView.OnScrollListener, YouTubePlayer.OnFullscreenListener {
    /**
     * The first four values each map to an "order" value in startConnection; Mode_BookMark lists
     * Global's bookmarks and sends no search request.
     */
    public enum Mode {Mode_Relevance, Mode_Published, Mode_Text, Mode_ViewCount, Mode_BookMark}

    private static final int ANIMATION_DURATION_MILLIS = 300;
    /**
     * Starts as Mode_Relevance in onCreate and changes only in tabEvent; connectionSuccess reads
     * it to drop search answers that arrive while Favorites is selected.
     */
    Mode mode;

    private static final String PERMISSION = "publish_actions";

    PullToRefreshListView listView = null;
    /**
     * Backs every row: the first page replaces it, later pages are appended in place by
     * addJsonList, and in bookmark mode it is the array returned by Global.
     */
    JSONArray videoList = null;
    /**
     * Holds the last search response, and is read only for its nextPageToken.
     */
    JSONObject searchData = null;
    CustomListAdapter cuAdapter;

    View listEmpty;
    View listFooterView;

    private Button buttonFacebook;

    /**
     * True while a page request may be outstanding: set in initListView and lastCellConnection,
     * cleared in connectionSuccess. Because it starts true, onScroll cannot ask for page two
     * before the first answer has arrived.
     */
    boolean mLockListView;
    /**
     * Sent as maxResults on every search; onScroll also pages only when the list has more than
     * this many rows, footer included.
     */
    final int maxResult = 20;
    /**
     * False makes the next answer replace videoList; connectionSuccess sets it to true, so later
     * answers are appended until a reset sets it false again.
     */
    boolean bNextToken = false;
    /**
     * An empty token means there is no next page to ask for; lastCellConnection checks it before
     * paging.
     */
    String strNextToken = "";
    private boolean canPresentShareDialog;
    private static final int LANDSCAPE_VIDEO_PADDING_DP = 5;

    /**
     * Static so that the static videoBoxSetVisible, which VideoFragment's listener also calls, can
     * reach it.
     */
    private static View videoBox;
    private LayoutInflater mInflater;
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private boolean isFullscreen;
    private VideoFragment videoFragment;

    /**
     * Shared with VideoFragment: set on initialization success, set to null on failure and in
     * onDestroy.
     */
    static YouTubePlayer youtubePlayer = null;

    private boolean pendingAction = false;
    JSONObject saveObj = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Global is given the context here before anything else asks it for data.
        Global.getInstance(ListActivity.this);
        setContentView(R.layout.activity_list);

        mode = Mode.Mode_Relevance;
        tabColorUpdate();

        // Creates the adapter, the footer and the listeners that initGetData and the rest of
        // onCreate depend on.
        initListView();
        initGetData();
        initAdMob();

        // The fragment is declared in the layout, so it exists once setContentView has run.
        videoFragment = (VideoFragment) this.getFragmentManager().findFragmentById(R.id.video_fragment_container);

        videoBox = findViewById(R.id.video_box);

        checkYouTubeApi();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the video box is visible pauses and hides the player and consumes the key;
        // otherwise the activity finishes. Other keys return false without reaching super.
        boolean rtn = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (videoBox.getVisibility() == View.VISIBLE) {
                    try {
                        // Throws when the player was never initialized, in which case the activity
                        // closes instead.
                        youtubePlayer.pause();
                    } catch (Exception e) {
                        Log.v("100", "youtubePlayer release");
                        finish();
                    }

                    videoBoxSetVisible(false);
                    rtn = true;
                } else {
                    finish();
                }
            }
        }

        return rtn;
    }

    /**
     * Resets paging and empties the list, then either asks for the first search page or loads the
     * bookmarks synchronously and chooses between the list and the empty view.
     */
    public void initGetData() {

        bNextToken = false;
        strNextToken = "";

        videoList = null;
        // The list is emptied at once, so rows from the previous mode do not stay while the new
        // answer is loading.
        cuAdapter.setItems(videoList);
        cuAdapter.notifyDataSetChanged();

        View empty = findViewById(R.id.listEmpty);
        // New Data 받기.
        if (mode != Mode.Mode_BookMark) {
            startConnection(false);
            listFooterView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            initBookMark();

            listView.setSelection(0);
            listFooterView.setVisibility(View.GONE);

            // videoList was just replaced by initBookMark, so this tests the bookmark count.
            if (videoList == null || videoList.length() == 0) {
                empty.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                empty.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player may still be null if initialization has not finished or has failed.
        if (youtubePlayer != null)
            youtubePlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The recovery dialog opened by checkYouTubeApi returns here; recreate rebuilds the
        // activity so that the API check and player setup run again.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            recreate();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onDestroy() {
        // Clears the thumbnail cache held by Global's image downloader.
        Global.getInstance().getImageDownloader().clearCache();

        try {
            if (youtubePlayer != null) {

                // The static reference is set to null as well, so later callbacks and key handling
                // see no player; any error from release is ignored.
                youtubePlayer.release();
                youtubePlayer = null;

            }
        } catch(Exception e){

        }

        super.onDestroy();
    }

    public void initAdMob() {

        // The count lives in Global and rises on each run of initAdMob, which happens once per
        // onCreate; the banner appears only once it exceeds 5, so the first five runs show no ad.
        Global.getInstance().setAdCount(Global.getInstance().getAdCount() + 1);

        // 처음엔 Pass
        if (Global.getInstance().getAdCount() > 5) {
            AdView adView = (AdView) findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            // The emulator and the one listed device are registered as test devices.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("4C91F5642360E1B864051AA2D48D8B61").build();
            adView.loadAd(adRequest);
        }
    }

    public void initBookMark() {
        // The adapter receives the same array object, so later changes to videoList show on the
        // next notify.
        videoList = Global.getInstance().getJsonBookMark();
        cuAdapter.setItems(videoList);
        cuAdapter.notifyDataSetChanged();
    }

    public void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);

        mLockListView = true;
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        listView.setOnScrollListener(this);


        // Inflated without a parent and added as a footer, so it takes the position after the last
        // data row.
        listFooterView = mInflater.inflate(R.layout.custom_footer, null);
        listView.addFooterView(listFooterView);

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // In search mode the refresh restarts from page one and the spinner stops in
                // connectionSuccess; bookmarks load synchronously, so the spinner is stopped here.
                if (mode != Mode.Mode_BookMark) {
                    bNextToken = false;
                    strNextToken = "";
                    startConnection(false);
                } else {
                    initBookMark();
                    listView.onRefreshComplete();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                Log.v("100", "select row : " + position);

                // With no data yet, a tap retries the first page request.
                if (videoList == null) {
                    bNextToken = false;
                    strNextToken = "";

                    startConnection(false);

                } else if (videoList.length() < position) {
                    // 마지막 Cell 클릭시
                    Log.v("100", "click lastCellConnection");
                    // A position past the data is the footer: with 20 items, a tap at position 21
                    // gives 20 < 21 and loads the next page.
                    lastCellConnection();
                } else {
                    try {

                        // Rows reach this listener one position after their videoList index:
                        // positions 1..20 map to indices 0..19 when 20 items are loaded.
                        JSONObject json = videoList.getJSONObject(position - 1);
                        String videoId = json.getJSONObject("id").getString(
                                "videoId");

                        try {

                            // If youtubePlayer was never set, this throws and the catch below
                            // closes the activity.
                            youtubePlayer.cueVideo(videoId);
                            youtubePlayer.play();

                            // Reset so that the delayed retry in VideoFragment.onLoading can start
                            // playback of this video.
                            videoFragment.playing = false;
                            videoBoxSetVisible(true);
                        } catch (Exception e) {
                            finish();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        });

        initAdapter();
    }

    public void initAdapter() {

        // Kept so that a rebuilt adapter, for example after a rotation, scrolls back to the same
        // row.
        int list_Position = listView.getFirstVisiblePosition();

        int customList = 0;

        // Global's orientation is kept current by onConfigurationChanged, which also calls this
        // method again.
        if (Global.getInstance().orientation == Configuration.ORIENTATION_PORTRAIT) {
            customList = R.layout.custom_list;
        } else {
            customList = R.layout.custom_list_land;
        }

        // setView reads the activity's videoList field at bind time, not the array first passed
        // here, so the field and the adapter's items must be kept in step.
        cuAdapter = new CustomListAdapter(this, videoList, customList) {
            @Override
            public View setView(final int position, View convertView, ViewGroup parent) {

                try {

                    final JSONObject jsonObject = videoList.getJSONObject(position);

                    TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                    final TextView tvViewCount = (TextView) convertView.findViewById(R.id.tvViewCount);

                    final Button btAddBookMark = (Button) convertView.findViewById(R.id.btAddBookMark);
                    final Button btDeleteBookMark = (Button) convertView.findViewById(R.id.btDeleteBookMark);
                    final Button btFaceBook = (Button) convertView.findViewById(R.id.btFaceBook);
                    // Tags hold the row position as text. addBookmark and deleteBookMark parse
                    // them back into a videoList index.
                    btFaceBook.setTag(position + "");


                    // The value under "id", read as a string, is the key for every bookmark check
                    // and delete on this row.
                    final String id = jsonObject.getString("id");

                    // 즐겨찾기 등록 된 항목 체크
                    if (Global.getInstance().checkBookMarkId(id)) {
                        // 등록 된 값은 삭제 버튼 보이고 추가버튼은 안보이게
                        btAddBookMark.setVisibility(View.GONE);
                        btDeleteBookMark.setVisibility(View.VISIBLE);
                        btDeleteBookMark.setTag(position + "");


                    } else {
                        btAddBookMark.setVisibility(View.VISIBLE);
                        btDeleteBookMark.setVisibility(View.GONE);
                        btAddBookMark.setTag(position + "");
                    }

                    btAddBookMark
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Checked again at click time, because the bookmark may have
                                    // been added elsewhere after the row was bound.
                                    if (Global.getInstance().checkBookMarkId(id)) {
                                        Toast.makeText(
                                                ListActivity.this,
                                                R.string.toast_add_fail,
                                                Toast.LENGTH_SHORT).show();

                                    } else {

                                        try {

                                            JSONObject obj = videoList.getJSONObject(position);
                                            Global.getInstance().addBookMarkJson(obj);

                                            Toast.makeText(
                                                    ListActivity.this,
                                                    R.string.toast_add_success,
                                                    Toast.LENGTH_SHORT).show();

                                            btAddBookMark.setVisibility(View.GONE);
                                            btDeleteBookMark.setVisibility(View.VISIBLE);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }
                                }
                            });


                    btDeleteBookMark.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In bookmark mode the list is reloaded so the row disappears; in
                            // search mode only the two buttons swap.
                            Global.getInstance().deleteBookMarkId(id);

                            // 즐겨찾기목록 선택된 상태라면 reLoad 아니면 버튼 숨김.
                            if (mode == Mode.Mode_BookMark) {
                                initGetData();
                            } else {
                                btAddBookMark.setVisibility(View.VISIBLE);
                                btDeleteBookMark.setVisibility(View.GONE);
                            }

                            Toast.makeText(
                                    ListActivity.this,
                                    R.string.toast_del_success,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

                    final JSONObject snippet = jsonObject.getJSONObject("snippet");
                    TextView tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);


                    // Rows are numbered from 1: position 0 shows "1." before the title.
                    tvTitle.setText((position + 1) + "." + snippet.getString("title"));

                    tvDescription.setText(snippet.getString("description"));

                    // Keeps the first ten characters of the timestamp, the yyyy-MM-dd part.
                    tvDate.setText(snippet.getString("publishedAt").substring(0, 10));

                    final String title = snippet.getString("title");

                    Button btLink = (Button) convertView.findViewById(R.id.btLink);

                    final String videoId = jsonObject.getJSONObject("id").getString(
                            "videoId");

                    // Built from the videoId and used by both the share and the link buttons.
                    final String urlLink = "https://www.youtube.com/watch?v=" + videoId;

                    btLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            copyClipBoard(urlLink, title);
                        }
                    });

                    btFaceBook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            linkFaceBook(urlLink, title);
                        }
                    });

                    final ImageView ivThumbnail = (ImageView) convertView
                            .findViewById(R.id.ivThumbnail);
                    String thumbnail = snippet.getJSONObject("thumbnails")
                            .getJSONObject("high").getString("url");

                    // Cell을 바꾸면 화면상에서 재지정 되지만 동일 Cell에 여러개의 이미지가
                    // 다운 될 수 있는 경우 처리 필요
                    ivThumbnail.setVisibility(View.GONE);

                    // 이미지 관련 처리 부분
                    Global.getInstance().getImageDownloader().download(thumbnail, ivThumbnail);

                    try {

                        // 구글 V3 API 검색에서 넘어 오는 리스트에 ViewCount가 없어 반드시 연결을 해야 함.
                        String viewCount = jsonObject.getString("viewCount");

                        try {

                            tvViewCount.setText(Global.numberComma(viewCount));

                        } catch (Exception e1) {
                            tvViewCount.setText(R.string.cell_viewcount_error);
                        }


                    } catch (Exception e1) {
                        // 처음 리스트에서 ViewCount를 받지 못했다면 다시 연결
                        tvViewCount.setText(R.string.cell_viewcount_loading);
                        // Asks the videos endpoint for this row's count; the answer updates both
                        // the item and the label.
                        loadingViewCount(position, tvViewCount);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();

                }

                return convertView;
            }
        };

        listView.setAdapter(cuAdapter);

        listView.setSelection(list_Position);

    }

    /**
     * Fetches the statistics of one video and writes its viewCount into the same JSONObject in
     * videoList, so the next bind of that row needs no request, then fills the TextView it was
     * given.
     */
    public void loadingViewCount(final int index, final TextView tvViewCount) {

        final RequestParams requestParams = new RequestParams();

        // The base URL can be overridden by the system property youtube.api.url, as in
        // startConnection.
        String videoUrl = System.getProperty("youtube.api.url", "https://www.googleapis.com/youtube/v3") + "/videos";


        try {
            final JSONObject jsonObject = videoList.getJSONObject(index);
            String videoId = jsonObject.getJSONObject("id").getString(
                    "videoId");

            requestParams.put("part", "statistics");
            requestParams.put("id", videoId);
            // Limits the answer to the view count, which is the only field read in onSuccess.
            requestParams.put("fields", "items(statistics/viewCount)");
            requestParams.put("key", "YOUR_YOUTUBE_API_KEY");

            // 에러 처리 필요
            if (checkNetwork()) {

                AsyncHttpClient client = new AsyncHttpClient();
                client.get(videoUrl, requestParams, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {

                        try {
                            JSONObject json = new JSONObject(response);
                            JSONArray items = json.getJSONArray("items");
                            // An answer with no items throws here; the exception is printed and
                            // the label is left unchanged.
                            JSONObject itemsList = items.getJSONObject(0);
                            JSONObject statistics = itemsList.getJSONObject("statistics");

                            String viewCount = statistics.getString("viewCount");
                            jsonObject.put("viewCount", viewCount);


                            try {

                                tvViewCount.setText(Global.numberComma(viewCount));

                            } catch (Exception e1) {
                                tvViewCount.setText(R.string.cell_viewcount_error);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    @Deprecated
                    public void onFailure(Throwable error, String content) {
                        // Failures only reach the base handler; the label keeps its loading text.
                        super.onFailure(error, content);
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens the standalone player through an intent with a fixed video id, starting at 1 ms, with
     * autoplay and lightbox off; if no activity resolves the intent, the service-missing dialog is
     * shown instead.
     */
    public void playUrl(String playUrl) {

        String DEVELOPER_KEY = "YOUR_YOUTUBE_DEVELOPER_KEY";
        String videoId = "2fl3Ifv9yGQ";

        boolean autoplay = false;
        boolean lightboxMode = false;

        Intent intent = YouTubeStandalonePlayer.createVideoIntent(this,
                DEVELOPER_KEY, videoId, 1, autoplay, lightboxMode);
        if (intent != null) {
            if (canResolveIntent(intent)) {
                startActivityForResult(intent, 1000);
            } else {
                // If YouTube doesn't exist on the phone ask to install
                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(this, 1000).show();
            }
        }
    }


    /**
     * Maps the view's tag to a mode: "0" Published, "1" Relevance, "2" Text, "3" ViewCount, and
     * any other tag Favorites.
     */
    public void tabEvent(View v) {

        Mode selectMode;

        if (v.getTag().toString().equals("0")) {
            selectMode = Mode.Mode_Published;
        } else if (v.getTag().toString().equals("1")) {
            selectMode = Mode.Mode_Relevance;
        } else if (v.getTag().toString().equals("2")) {
            selectMode = Mode.Mode_Text;
        } else if (v.getTag().toString().equals("3")) {
            selectMode = Mode.Mode_ViewCount;
        } else {
            selectMode = Mode.Mode_BookMark;
        }

        // 같은 Mode 는 reLoading 하지 않음.
        if (mode == selectMode) {
            return;
        }

        mode = selectMode;

        tabColorUpdate();

        initGetData();

    }

    /**
     * Paints all five tabs in the base color, then paints the tab for the current mode in the
     * highlight color, so exactly one tab is marked.
     */
    public void tabColorUpdate() {

        LinearLayout llNew = (LinearLayout) findViewById(R.id.llNew);
        LinearLayout llRecommend = (LinearLayout) findViewById(R.id.llRecommend);
        LinearLayout llText = (LinearLayout) findViewById(R.id.llText);
        LinearLayout llHits = (LinearLayout) findViewById(R.id.llHits);
        LinearLayout llFavorites = (LinearLayout) findViewById(R.id.llFavorites);

        llNew.setBackgroundColor(Color.rgb(52, 73, 93));
        llRecommend.setBackgroundColor(Color.rgb(52, 73, 93));
        llText.setBackgroundColor(Color.rgb(52, 73, 93));
        llHits.setBackgroundColor(Color.rgb(52, 73, 93));
        llFavorites.setBackgroundColor(Color.rgb(52, 73, 93));

        if (mode == Mode.Mode_Published) {
            llNew.setBackgroundColor(Color.rgb(252, 92, 89));
        } else if (mode == Mode.Mode_Relevance) {
            llRecommend.setBackgroundColor(Color.rgb(252, 92, 89));
        } else if (mode == Mode.Mode_Text) {
            llText.setBackgroundColor(Color.rgb(252, 92, 89));
        } else if (mode == Mode.Mode_ViewCount) {
            llHits.setBackgroundColor(Color.rgb(252, 92, 89));
        } else if (mode == Mode.Mode_BookMark) {
            llFavorites.setBackgroundColor(Color.rgb(252, 92, 89));
        }
    }

    private boolean canResolveIntent(Intent intent) {
        // True when at least one installed activity can handle the intent.
        List<ResolveInfo> resolveInfo = getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    /**
     * The tag holds the row position as text; an item whose id is already bookmarked is refused
     * with the failure toast.
     */
    public void addBookmark(View v) {

        int index = Integer.parseInt(v.getTag().toString());

        try {

            JSONObject obj = videoList.getJSONObject(index);

            String id = obj.getString("id");

            if (Global.getInstance().checkBookMarkId(id)) {

                Toast.makeText(this, R.string.toast_add_fail, Toast.LENGTH_SHORT).show();

            } else {
                Global.getInstance().addBookMarkJson(obj);
                Toast.makeText(this, R.string.toast_add_success, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    public void deleteBookMark(View v) {
        // The parsed position is handed to Global's deleteBookMarkIndex, and the list reloads
        // afterwards.
        int index = Integer.parseInt(v.getTag().toString());
        Global.getInstance().deleteBookMarkIndex(index);

        // 자동 Reload
        initGetData();

        Toast.makeText(this, R.string.toast_del_success, Toast.LENGTH_SHORT).show();
    }


    /**
     * The request goes through the inherited url and params and is sent by connectionUrl; the
     * answer arrives in connectionSuccess.
     */
    public void startConnection(boolean tail) {
        url = System.getProperty("youtube.api.url", "https://www.googleapis.com/youtube/v3") + "/search";

        // Cleared first, so a first-page request never carries a token left over from an earlier
        // page.
        params.remove("pageToken");

        params.put("q", Global.getInstance().getSearch());
        params.put("part", "snippet");
        params.put(
                "fields",
                "nextPageToken,items(id,snippet/title,snippet/thumbnails/high, snippet/description, snippet/publishedAt)");
        params.put("key", "YOUR_YOUTUBE_API_KEY");
        params.put("maxResults", maxResult + "");
        params.put("type", "video");

        // The final else also catches Mode_BookMark; connectionSuccess drops any answer that
        // arrives in that mode.
        if (mode == Mode.Mode_Relevance) {
            params.put("order", "relevance");
        } else if (mode == Mode.Mode_Published) {
            params.put("order", "date");
        } else if (mode == Mode.Mode_Text) {
            params.put("order", "title");
        } else {
            params.put("order", "viewCount");
        }

        // 다음 페이지 요청
        if (tail) {
            // Only a tail request carries the token, so the server returns the following page.
            params.put("pageToken", strNextToken);
        }

        // URl 조합
        connectionUrl();
    }

    /**
     * Overrides the base callback for a parsed answer; besides filling the list, it ends the
     * refresh spinner and releases the scroll lock.
     */
    @Override
    public void connectionSuccess(JSONObject json) {

        super.connectionSuccess(json);
        try {
            // Loading 효과
            listView.onRefreshComplete();

            // A search answer that arrives after Favorites was chosen must not replace the bookmarks.
            if (mode == Mode.Mode_BookMark) {
                return;
            }

            searchData = json;

            JSONArray items = json.getJSONArray("items");

            // Example: a first answer replaces the list with 20 items and sets bNextToken; a
            // scroll request then appends 20 more, giving 40 rows. A pull-to-refresh resets the
            // flag, so its answer replaces the list again.
            if (videoList == null || bNextToken == false) {
                videoList = items;
            } else {

                addJsonList(items);
            }

            // A response without nextPageToken is the last page: the token is cleared, so no
            // further page is asked for.
            strNextToken = searchData.optString("nextPageToken");

            bNextToken = true;
        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Runs even when parsing failed, so the adapter always matches videoList and the scroll lock
        // is released. Only an answer dropped in Favorites skips it.
        cuAdapter.setItems(videoList);
        cuAdapter.notifyDataSetChanged();

        mLockListView = false;

    }

    /**
     * Appends each item in order to the current videoList; an element that cannot be read as an
     * object is skipped and the rest are still added.
     */
    public void addJsonList(JSONArray list) {

        for (int i = 0; i < list.length(); i++) {

            try {
                JSONObject obj = list.getJSONObject(i);

                videoList.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Example: firstVisibleItem 15 and visibleItemCount 7 give 22; with totalItemCount 22 the
        // last row is visible, and since 22 > 20 a next page is asked for if the lock is free.
        int count = firstVisibleItem + visibleItemCount;

        // 마지막까지 스크롤되면 다음 페이지 로딩, 로딩 중에는 중복 요청 방지
        if (count >= totalItemCount && totalItemCount > maxResult) {

            if (mLockListView == false) {
                lastCellConnection();
            }
        }
    }

    /**
     * Asks for the next page only when a token exists, locking the list until connectionSuccess
     * runs.
     */
    public void lastCellConnection() {

        // Without a token (last page shown, first page still loading, or Favorites) there is no
        // next page.
        if (strNextToken.length() == 0) {
            return;
        }

        // 다음페이지 로딩
        mLockListView = true;
        startConnection(true);

    }

    /**
     * Changes the visibility only when it differs from the current one; hiding also pauses the
     * player when there is one.
     */
    public static void videoBoxSetVisible(boolean visible) {
        if (visible) {
            if (videoBox.getVisibility() != View.VISIBLE) {
                videoBox.setVisibility(View.VISIBLE);
            }
        } else {
            if (videoBox.getVisibility() != View.GONE) {
                videoBox.setVisibility(View.GONE);

                if (youtubePlayer != null)
                    youtubePlayer.pause();
            }
        }
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
    }

    /**
     * Runs when the activity handles the change itself; it records the orientation in Global and
     * rebuilds the adapter with the matching row layout. Other orientation values leave Global's
     * value as it was.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                Global.getInstance().orientation = Configuration.ORIENTATION_LANDSCAPE;

                break;

            case Configuration.ORIENTATION_PORTRAIT:
                Global.getInstance().orientation = Configuration.ORIENTATION_PORTRAIT;

                break;
        }

        initAdapter();
    }

    /**
     * Despite its name, this opens an ACTION_SEND chooser titled with the video title and the text
     * as the payload; the clipboard is not touched.
     */
    public void copyClipBoard(String text, String title) {

        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.setType("text/plain");

        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        startActivity(Intent.createChooser(sendIntent, title));

    }

    public void linkFaceBook(String url, String title) {

        // When the named package is installed, the share intent is restricted to it; otherwise the
        // store page for that package is opened.
        if (isPackageInstalled("com.facebook.katana", this)) {
            Intent sendIntent = new Intent();
            sendIntent.setPackage("com.facebook.katana");
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(sendIntent, title));
        } else {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    /**
     * Any package that getPackageInfo finds counts as installed; NameNotFoundException gives
     * false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void checkYouTubeApi() {

        try {
            // A recoverable result opens a dialog whose result comes back to onActivityResult; any
            // other result that is not SUCCESS is shown as a toast with its name, and exceptions
            // are only logged.
            YouTubeInitializationResult errorReason = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(this);
            if (errorReason.isUserRecoverableError()) {
                errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
            } else if (errorReason != YouTubeInitializationResult.SUCCESS) {
                String errorMessage = errorReason.toString();
                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.v("100", "checkYouTubeApi Exception:" + e.toString());
        }
    }

    /** Player fragment that hands its initialized {@link YouTubePlayer} to the activity. */
    public static final class VideoFragment extends YouTubePlayerFragment implements YouTubePlayer.OnInitializedListener {

        /**
         * Static and shared with ListActivity: set false when a row cues a video, and true once
         * play is called from onLoaded or from the delayed retry.
         */
        static boolean playing = false;

        /** Used to instantiate fragment dynamically. */
        public static YouTubePlayerFragment newInstance() {
            return new VideoFragment();
        }

        /**
         * Starts player initialization again with the same key and listener that onCreate uses.
         */
        public void init() {

            initialize("YOUR_YOUTUBE_API_KEY", this);

        }

        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);

            // The result comes back to this fragment's onInitializationSuccess or
            // onInitializationFailure.
            initialize("YOUR_YOUTUBE_API_KEY", this);

        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        public void pause() {
        }

        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            // With the player null, a row tap throws in the activity and closes it.
            youtubePlayer = null;
        }

        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestore) {

            // Published through the outer static field, so the activity, its key handling and
            // videoBoxSetVisible all use this one player.
            youtubePlayer = player;

            youtubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onVideoStarted() {

                }

                @Override
                public void onVideoEnded() {
                    // 끝나면 일단 숨김.
                    videoBoxSetVisible(false);
                }

                @Override
                public void onLoading() {

                    // 3초 후에도 재생이 시작되지 않았으면 다시 재생
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (playing == false) {
                                if(youtubePlayer != null) {
                                    youtubePlayer.play();
                                    playing = true;
                                }
                            }
                        }
                    }, 3000);

                }

                @Override
                public void onLoaded(String videoId) {
                    // Starts playback as soon as the cued video has loaded and marks it so the
                    // delayed retry does nothing.
                    youtubePlayer.play();
                    playing = true;

                }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {
                }

                @Override
                public void onAdStarted() {

                }
            });

            // Lets the player change the screen orientation when it enters or leaves fullscreen.
            youtubePlayer
                    .addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);

            // The cast assumes the hosting activity is ListActivity; its onFullscreen does
            // nothing.
            youtubePlayer.setOnFullscreenListener((ListActivity) getActivity());
        }



    }
}

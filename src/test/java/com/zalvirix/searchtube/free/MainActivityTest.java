/*
 * Checks the home screen under Robolectric. It stores saved search terms as a JSON array under the
 * "list" key of the "list" preferences and reads them back. Tests cover launching with the saved
 * terms and a banner, saving a trimmed new term only once, opening results from a tapped term,
 * deleting a term, reading the bundled term list, and the tab container.
 */
package com.zalvirix.searchtube.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronor.data.Global;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Clearing the singleton stops a search term from one test leaking into the next.
        Global.global = null;
    }

    private static void saveTerms(String json) {
        // commit writes synchronously, so the activity built next reads these terms.
        RuntimeEnvironment.getApplication().getSharedPreferences("list", Context.MODE_PRIVATE)
                .edit().putString("list", json).commit();
    }

    private static JSONArray savedTerms() throws Exception {
        return new JSONArray(RuntimeEnvironment.getApplication()
                .getSharedPreferences("list", Context.MODE_PRIVATE).getString("list", null));
    }

    private static View row(MainActivity activity, int position) {
        ListView listView = activity.findViewById(R.id.listView);
        // A fresh row from the adapter, not one the ListView already holds.
        return listView.getAdapter().getView(position, null, listView);
    }

    @Test
    public void opensWithSavedTermsAndBanner() {
        saveTerms("[{\"search\":\"guitar\"},{\"search\":\"travel\"}]");
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The manifest's launcher entry must be MainActivity, so the test starts it with that
        // intent.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        ListView listView = activity.findViewById(R.id.listView);
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("travel", ((TextView) row(activity, 1).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void newSearchSavesTrimmedTermOnceAndOpensResults() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText etSearch = activity.findViewById(R.id.etSearch);

        etSearch.setText("  piano lessons ");
        ((ViewGroup) etSearch.getParent()).getChildAt(1).performClick();

        // Trace: "  piano lessons " is saved as "piano lessons", the field is cleared, and Global
        // keeps the term untrimmed.
        assertEquals("[{\"search\":\"piano lessons\"}]", savedTerms().toString());
        assertEquals("", etSearch.getText().toString());
        assertEquals("  piano lessons ", Global.getInstance().getSearch());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), started.getComponent().getClassName());

        // The keyboard's search action does the same; an exact repeat is not saved twice.
        etSearch.setText("piano lessons");
        // The typed text matches the saved trimmed term, so nothing new is saved, yet results
        // still open.
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, savedTerms().length());
        assertEquals(1, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapOnSavedTermOpensResultsForIt() {
        saveTerms("[{\"search\":\"guitar\"},{\"search\":\"travel\"}]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ListView listView = activity.findViewById(R.id.listView);
        // This list has no header, so position 1 is the second term, "travel".
        listView.performItemClick(row(activity, 1), 1, 1);

        assertEquals("travel", Global.getInstance().getSearch());
        assertEquals(ListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAreaRemovesTermFromScreenAndPreferences() throws Exception {
        saveTerms("[{\"search\":\"guitar\"},{\"search\":\"travel\"}]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The delete area of row 0 removes "guitar" from both the list and the preferences.
        row(activity, 0).findViewById(R.id.llDelete).performClick();

        assertEquals("[{\"search\":\"travel\"}]", savedTerms().toString());
        assertEquals(1, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals("travel", ((TextView) row(activity, 0).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void getJsonFileReadsListAsset() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Replaces searchList with the three terms of the bundled asset.
        activity.getJsonFile();

        assertEquals(3, activity.searchList.length());
        assertEquals("guitar", activity.searchList.getJSONObject(0).getString("search"));
    }

    @Test
    public void tabContainerOpensWithBanner() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();

        // getTabHost is non-null only once the tab layout has been set up.
        assertNotNull(activity.getTabHost());
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
    }
}

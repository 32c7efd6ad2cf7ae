/*
 * Shows the saved search history in a list, lets the user start a new search from the text field
 * or reopen an old one, and loads a banner ad. Both paths store the search text in Global and
 * start ListActivity. History is a JSON array of objects with a "search" key, kept in the private
 * "list" preferences under "list". Each change rewrites the whole array and hands it to the
 * adapter again. Delete controls in the rows carry their row position as a tag, which deleteSearch
 * reads back.
 */
package com.zalvirix.searchtube.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronor.data.CustomListAdapter;
import com.ixronor.data.DHActivity;
import com.ixronor.data.Global;
import com.ixronor.data.ImageDownloader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends DHActivity{
	
	/**
	 * Stays null until initJsonSearchList runs, and is replaced by a new array on each deletion.
	 */
	JSONArray searchList = null;
	ImageDownloader imageDownloader;
	
	CustomListAdapter cuAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Sets Global's context before anything else uses Global, so its constructor can read the
		// bookmark preferences.
		Global.getInstance(this);
		// Must run before initListView, which hands searchList to the adapter.
		initJsonSearchList();
		initListView();
		initSearchButton();
		initAdMob();
	}
	
	public void initAdMob(){
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("4C91F5642360E1B864051AA2D48D8B61")
		.build();
		
		adView.loadAd(adRequest);
	}
	
	public void initSearchButton(){
		EditText etName = (EditText) findViewById(R.id.etSearch);
		
		
		etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // Only the search action starts a search; returning false leaves the editor's
		        // default handling in place.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	searchName(null);
		        }
		        return false;
		    }
		});
	}
	
	/**
	 * Loads the "list" array from assets/list.json into searchList. The bytes are decoded with the
	 * default charset.
	 */
	public void getJsonFile(){
		
		AssetManager am = getAssets();
		InputStream is;
		try {
			is = am.open("list.json");
		
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
			// Copies the asset one byte at a time until read returns -1 at the end of the stream.
			int i = is.read();
			while (i != -1)
			{
				baos.write(i);
				i = is.read();
			}
			
			String jsonString = baos.toString();
			
			try {
				final String KEY = "list";
				JSONObject jObject = new JSONObject(jsonString);
				// A "list" value that is not an array throws ClassCastException, which the
				// JSONException handler does not catch.
				searchList = (JSONArray) jObject.get(KEY);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public void initListView(){
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int row,
					long id) {
				
				try {
					// row indexes searchList directly, so the list view must have no header rows.
					JSONObject obj = searchList.getJSONObject(row);
					nextIntent(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		cuAdapter = new CustomListAdapter(this, searchList, R.layout.custom_main_list) {
			
			@Override
			public View setView(int position, View convertView, ViewGroup parent) {
				try {
					// Reads the activity's searchList field rather than the adapter's items, so
					// rows show the current array even after it is replaced.
					JSONObject jsonObject = searchList.getJSONObject(position);
					
					TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
					tvTitle.setText(jsonObject.getString("search"));
					
					LinearLayout llDelete = (LinearLayout) convertView.findViewById(R.id.llDelete);
					// The position is stored as text, so row 2 gets the tag "2", which
					// deleteSearch parses back.
					llDelete.setTag(""+position);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return convertView;
			}
		};
		
		listView.setAdapter(cuAdapter);
	}
	
	public void searchName(View v){
		EditText etName = (EditText) findViewById(R.id.etSearch);
		// Global gets the text as typed, while history keeps it trimmed, so " cat " is searched
		// with its spaces but saved as "cat".
		Global.getInstance(this).setSearch(etName.getText().toString());
		
		JSONObject obj = new JSONObject();
		try {
			obj.put("search", etName.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Duplicates are not added again, so repeating a search opens results without growing the
		// list. An empty field is still saved once as "".
		addSearchList(obj);
		
		etName.setText("");
		Intent intent = new Intent(this, ListActivity.class);
		startActivity(intent);
	}
	
	public void nextIntent(JSONObject obj){
		try {
			// A missing "search" key leaves Global's previous search in place, and ListActivity
			// still opens.
			Global.getInstance(this).setSearch(obj.getString("search"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent(this, ListActivity.class);
		startActivity(intent);
	}

	public void initJsonSearchList(){
		String stringJsonData = openLocalData();
		// A missing key means first start, so an empty array is stored straight away.
		if(stringJsonData == null){
			Log.v("100", "최초 시작");
			searchList = new JSONArray();
			saveLocalData(searchList.toString());
		}else{
			try {
				searchList = new JSONArray(stringJsonData);
				Log.v("100", "jsonBookMark : " + searchList.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String openLocalData(){
		SharedPreferences preferences = getSharedPreferences("list", MODE_PRIVATE);
		return preferences.getString("list", null);
	}
	
	public void saveLocalData(String data){
		SharedPreferences prefs = getSharedPreferences("list", MODE_PRIVATE);    
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("list", data);
		ed.commit();
	}
	
	public void updateLocalData(){
		saveLocalData(searchList.toString());
	}
	
	public void addSearchList(JSONObject obj){
		try {
			// The match uses equals, so it is exact and case-sensitive; "Cat" and "cat" are kept
			// as two entries.
			if(checkSearchName(obj.getString("search")) == false){
				searchList.put(obj);
				updateLocalData();
				
				// The adapter is given the array again and told to redraw so the new row appears.
				cuAdapter.setItems(searchList);
				cuAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public boolean checkSearchName(String search){
		for(int i = 0;i<searchList.length();i++){
			try {
				JSONObject jObject = searchList.getJSONObject(i);
				if(jObject.getString("search").equals(search))
					return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	public void deleteSearch(View v){
		// The tag is the one set in setView, so v must be the tagged delete view from a row.
		int index = Integer.parseInt(v.getTag().toString());
		deleteSearchIndex(index);
		
		cuAdapter.setItems(searchList);
		cuAdapter.notifyDataSetChanged();
	}
	
	public void deleteSearchIndex(int index){
		// jsonRemove returns a new array, so the adapter must be given searchList again, as
		// deleteSearch does.
		searchList = Global.jsonRemove(index, searchList);
		// The whole shortened array is written back to preferences.
		updateLocalData();
	}
}

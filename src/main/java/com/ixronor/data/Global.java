/*
 * Keeps app-wide state in one lazily created instance: the bookmark list, the current search text
 * and index, an image downloader and the screen orientation. It also offers static helpers for a
 * loading dialog, number and date formatting, string splitting and joining, and a device hash.
 * Bookmarks are a JSON array mirrored in the private "data" preferences under "bookmark". The
 * constructor loads them, and each add or delete rewrites the whole array through updateLocalData.
 * Preference access uses the static context, so getInstance(Context) must run before the first
 * getInstance() call, because the constructor already reads preferences.
 */
package com.ixronor.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Global {
	public static Global global = null; 
	/**
	 * Set while a loading dialog is shown so that a second showLoadingDialog call does nothing;
	 * hiddenLoadingDialog or the timer clears it.
	 */
	public static boolean bLoadingDialog = false;
	
	/**
	 * Replaced on each getInstance(Context) call, so preferences are read through whichever
	 * context was passed last.
	 */
	private static Context context;
	ImageDownloader imageDownloader = null;
	JSONArray jsonBookMark = null;
	private String index;
	private String search = null;
	
	public static ProgressDialog loadingDialog;
	
	public int orientation = Configuration.ORIENTATION_PORTRAIT; 
	
	public Global() {
		imageDownloader = new ImageDownloader();
		imageDownloader.setMode(ImageDownloader.Mode.CORRECT);
		
		initJsonBookMark();
	}

	public static Global getInstance() {
		if (global == null)
			global = new Global();
		return global;
	}
	
	public static Global getInstance(Context con) {
		context = con;
		if (global == null)
			global = new Global();
		return global;
	}
	
    public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}
    
    public JSONArray getJsonBookMark() {
		return jsonBookMark;
	}

	public void setJsonBookMark(JSONArray jsonBookMark) {
		this.jsonBookMark = jsonBookMark;
	}
	
	public void initJsonBookMark(){
		String stringJsonData = openLocalData();
		// A missing key means nothing was saved yet, so an empty array is written at once and
		// later reads find "[]".
		if(stringJsonData == null){
			Log.v("100", "최초 시작");
			jsonBookMark = new JSONArray();
			saveLocalData(jsonBookMark.toString());
		}else{
			try {
				jsonBookMark = new JSONArray(stringJsonData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String openLocalData(){
		SharedPreferences preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		return preferences.getString("bookmark", null);
	}
	
	public void saveLocalData(String data){
		SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);    
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("bookmark", data);
		ed.commit();
	}
	
	public int getAdCount(){
		SharedPreferences preferences = context.getSharedPreferences("adCount", Context.MODE_PRIVATE);
		return preferences.getInt("count", 0);
	}
	
	public void setAdCount(int value){
		SharedPreferences prefs = context.getSharedPreferences("adCount", Context.MODE_PRIVATE);    
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt("count", value);
		ed.commit();
	}

	public void addBookMarkJson(JSONObject obj){
		// Appends without checking for duplicates; checkBookMarkId can be used first to avoid a
		// second entry with the same id.
		jsonBookMark.put(obj);
		updateLocalData();
	}
	
	public void deleteBookMarkIndex(int index){
		// jsonRemove builds a new array, so the field is replaced rather than edited.
		jsonBookMark = jsonRemove(index, jsonBookMark);
		
		updateLocalData();
	}
	
	public void deleteBookMarkId(String id){
		int index = getIndexBookMarkId(id);
		// An absent id gives -1 and leaves the list as it is, but the array is still written back
		// below.
		if(index >= 0){
			jsonBookMark = jsonRemove(index, jsonBookMark);
		}
		
		updateLocalData();
	}
	
	public boolean checkBookMarkId(String id){
		for(int i = 0;i<jsonBookMark.length();i++){
			try {
				JSONObject jObject = jsonBookMark.getJSONObject(i);
				// An entry without "id" throws, is printed and skipped, and the loop goes on to
				// the next entry.
				if(jObject.getString("id").equals(id))
					return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	public int getIndexBookMarkId(String id){
		for(int i = 0;i<jsonBookMark.length();i++){
			try {
				JSONObject jObject = jsonBookMark.getJSONObject(i);
				// Returns the first matching position, so with duplicate ids only the earliest one
				// is found.
				if(jObject.getString("id").equals(id))
					return i;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return -1;
	}
	
	public void updateLocalData(){
		saveLocalData(jsonBookMark.toString());
	}
	
	/**
	 * Removes by position in the list of object entries, not in the original array. Entries that
	 * are not objects are dropped first, so [A, 5, B] with idx 1 gives [A]. An idx outside that
	 * list throws IndexOutOfBoundsException.
	 */
	public static JSONArray jsonRemove(int idx,JSONArray from)
	{
		final List<JSONObject> objs = asList(from);
	    objs.remove(idx);
	 
	    final JSONArray ja = new JSONArray();
	    for (final JSONObject obj : objs) {
	        ja.put(obj);
	    }

	    return ja;
	}
	

	public static List<JSONObject> asList(final JSONArray ja) {
	    final int len = ja.length();
	    final ArrayList<JSONObject> result = new ArrayList<JSONObject>(len);
	    for (int i = 0; i < len; i++) {
	        // optJSONObject gives null for non-object entries, which are left out of the result.
	        final JSONObject obj = ja.optJSONObject(i);
	        if (obj != null) {
	            result.add(obj);
	        }
	    }
	    return result;
	}
	
	public ImageDownloader getImageDownloader() {
		return imageDownloader;
	}

	public void setImageDownloader(ImageDownloader imageDownloader) {
		this.imageDownloader = imageDownloader;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}
	
	public static void showLoadingDialog(Context context){
		if(bLoadingDialog == false){
			bLoadingDialog = true;
			
			// The dialog is indeterminate and cannot be cancelled by the user, so only
			// hiddenLoadingDialog or the timer removes it.
			loadingDialog = ProgressDialog.show(context, "Connecting",
					"Loading. Please wait...", true, false);
			// Kept so the timer task can tell whether loadingDialog has since been replaced by a
			// newer dialog.
			final ProgressDialog dialog = loadingDialog;
			
			Timer timer = new Timer();
			// run executes on the Timer's own thread, not on the thread that showed the dialog.
			TimerTask task = new TimerTask() {
			    @Override
			    public void run() {
			    	// A newer dialog is left alone, and one whose screen has closed is only released.
			    	if (loadingDialog == dialog) {
			    		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			    			bLoadingDialog = false;
			    		} else {
			    			hiddenLoadingDialog();
			    		}
			    	}
			    }
			};
			// After 10000 ms (10 s) this dialog is hidden even if no caller hid it.
			timer.schedule(task, 10000);
		}
	}
	
	public static void hiddenLoadingDialog(){
		// The flag is cleared before dismissing, so another dialog may be shown right after;
		// loadingDialog must already hold a dialog.
		bLoadingDialog = false;
		loadingDialog.dismiss();
	}

	public static String numberComma(String number){
		// Groups thousands and rounds away the fraction, for example "1234567.8" becomes
		// "1,234,568"; text that is not a number throws NumberFormatException.
		NumberFormat formatter = new DecimalFormat("#,###");
		
		return formatter.format(Double.parseDouble(number));
	}
	
	public static String getDate(String format){
		SimpleDateFormat mSimpleDateFormat = null;
		Date currentTime = null;
		
		// Uses the Korean locale for names in the pattern, such as month or weekday names.
		mSimpleDateFormat = new SimpleDateFormat(format, Locale.KOREA);
	    currentTime = new Date();  
	    
		return mSimpleDateFormat.format(currentTime);
	}
	
	public static String dateChangeFormat(String currentFormat, String makeFormat, String date){
		SimpleDateFormat currentDateFormat = new SimpleDateFormat(currentFormat);
		SimpleDateFormat makeDateFormat = new SimpleDateFormat(makeFormat);
		
		Date currentDate;
		String newDate = null;
		// On a parse failure the exception is printed and null is returned.
		try {
			currentDate = currentDateFormat.parse(date);
			newDate = makeDateFormat.format(currentDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return newDate;
	}
	
	public static String getDateSetDay(String date, String currentFormat, int day){
		SimpleDateFormat df = new SimpleDateFormat(currentFormat);
	    
	    if(date != ""){
			// Dashes are removed before parsing, so currentFormat must describe the digits alone,
			// for example yyyyMMdd, and the result also comes back without dashes.
			date = date.replaceAll("-", "");
			try {
				long chStart = df.parse(date).getTime();
				// Each day adds 86,400,000 ms, so day 2 adds 172,800,000 ms and a negative day
				// moves the date back.
				chStart += (1000L * 60 * 60 * 24 * day);
				date = df.format(new Date(chStart));
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	    
	    return date;
	}
	
	public static ArrayList<String> getArrayStringValue(String value, String symbol){
		// symbol is a regular expression, so "." or "|" must be escaped. Trailing empty pieces are
		// dropped.
		String array[] = value.split(symbol);
		ArrayList<String> arrayList = new ArrayList<String>();
		Collections.addAll(arrayList, array);
		
		return arrayList;
	}
	
	public static String componentsJoinedByString(ArrayList<String> alList, String symbol){
		// Each element's string form is placed between copies of symbol, for example ["a","b"]
		// with "," gives "a,b".
		return TextUtils.join(symbol, alList.toArray());
	}
	
	public static final String deviceMd5(Context context) {
		String result = "";
		
	    try {
	    	TelephonyManager tm = (TelephonyManager) 
	    			context.getSystemService(Context.TELEPHONY_SERVICE);
	    	
	    	// The hash below is taken from this identifier's bytes in the default charset.
	    	String deviceid = tm.getDeviceId();
	    	
			Log.v("100", "deviceid:" + deviceid);
			
			// A device without telephony has no id; the result is then "".
			if (deviceid == null) {
				return result;
			}
			
	        MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
	            
	        digest.update(deviceid.getBytes());
	        byte messageDigest[] = digest.digest();

	        StringBuffer hexString = new StringBuffer();
	        for (int i = 0; i < messageDigest.length; i++) {
	            // Masking with 0xFF stops sign extension, so the byte -1 gives "ff" rather than
	            // "ffffffff".
	            String h = Integer.toHexString(0xFF & messageDigest[i]);
	            // Single digits are padded, so 0x0a becomes "0a", and the 16 digest bytes always
	            // give 32 hex characters.
	            while (h.length() < 2)
	                h = "0" + h;
	            hexString.append(h);
	        }
	        
	        return hexString.toString();

	    } catch (NoSuchAlgorithmException e) {
	    }
		
		return result;
	}
	
}

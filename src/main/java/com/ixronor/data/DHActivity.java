/*
 * Provides a base activity whose subclasses set url and fill params, then call connectionUrl to
 * send an HTTP GET. connectionUrl first calls checkNetwork, and when no network is active it sends
 * nothing, because checkNetwork has already shown an alert whose button finishes the activity. A
 * successful body is parsed as a JSON object and handed to connectionSuccess, which subclasses
 * override. A failed request shows a long toast. onConfigurationChanged copies the new orientation
 * into the shared Global instance.
 */
package com.ixronor.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zalvirix.searchtube.free.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DHActivity extends Activity {
	/**
	 * Created in onCreate, so a subclass may add parameters only after super.onCreate has run.
	 */
	protected RequestParams params;
	protected String url;
	protected String msg;
	protected String code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		params = new RequestParams();
	}
	
	public void connFailMessage(){
		Toast.makeText(this, "통신상태가 원활하지 않습니다."
				, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    Log.v("100", "onConfigurationChanged");
	   
	    // Only portrait and landscape are copied into Global; any other value leaves the last
	    // stored orientation in place.
	    switch (newConfig.orientation) {
	        case Configuration.ORIENTATION_PORTRAIT:
	            Log.v("100", "ORIENTATION_PORTRAIT");
	            Global.getInstance().orientation = Configuration.ORIENTATION_PORTRAIT;
	            break;
	        case Configuration.ORIENTATION_LANDSCAPE:
	        	Log.v("100", "ORIENTATION_LANDSCAPE");
	        	Global.getInstance().orientation = Configuration.ORIENTATION_LANDSCAPE;
	            break;
	        default:
	            break;
	    }
	    
	}
	
	public void connectionUrl(){
		if(checkNetwork()){
		
			Log.v("100", "url:" + url + "?" + params);
			
			AsyncHttpClient client = new AsyncHttpClient();
			// The callbacks run when the response arrives, after connectionUrl has already
			// returned, so callers cannot read a result right after this call.
			client.get(url, params, new AsyncHttpResponseHandler() {
			    @Override
			    public void onSuccess(String response) {
			    	JSONObject json;
					try {
						// A body that is malformed or whose top level is an array throws here; the
						// exception is only printed and connectionSuccess is not called.
						json = new JSONObject(response);
						connectionSuccess(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }
			    
			    @Override
			    @Deprecated
			    public void onFailure(Throwable error, String content) {
			        Log.v("100", "content:" + content);
			        // The toast is shown before the library's own failure handling runs.
			        connFailMessage();
			    	
			        super.onFailure(error, content);
			    }
			    
			});
			
		}
	}
	
	/**
	 * Does nothing by default; a subclass overrides it to use the parsed response, which arrives
	 * through the handler in connectionUrl.
	 */
	public void connectionSuccess(JSONObject json){
		
	}
	
	public boolean checkNetwork(){
		
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		
		// A network that is still connecting counts as available, so a request can be sent before
		// the link is fully up.
		if (netInfo != null && netInfo.isConnectedOrConnecting() ) {
			return true;
		} else {
			
			AlertDialog.Builder alert_internet_status = new AlertDialog.Builder(this);
			alert_internet_status.setTitle(R.string.alter_internet_title);
			alert_internet_status.setMessage(R.string.alter_internet_des);
			alert_internet_status.setPositiveButton(R.string.alter_ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Closing the activity means a screen that cannot reach the network is left as
					// soon as the alert is acknowledged.
					finish();
				}
			});
			
			alert_internet_status.show();
			
			// Returning false tells connectionUrl to send nothing; the alert is already on screen.
			return false;
		}
	}
}

/*
 * Sets up a tab screen from its layout and loads a banner ad into the view with id adView. The tab
 * host is fetched, but no tabs are added in this class.
 */
package com.zalvirix.searchtube.free;

import android.app.TabActivity;
import android.os.Bundle;
import android.widget.TabHost;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainTabActivity extends TabActivity {
	/**
	 * Filled in onCreate from getTabHost and not used again in this class.
	 */
	private TabHost mTabHost;
	private AdView adView = null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        
        mTabHost = this.getTabHost();
        
        initAdMob();
        
    }
    
    public void initAdMob(){
    	adView = (AdView) this.findViewById(R.id.adView);
		// The emulator and one fixed device are registered as test devices, so those receive test
		// ads instead of live ones.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("4C91F5642360E1B864051AA2D48D8B61")
		.build();
		
		adView.loadAd(adRequest);
    }
}

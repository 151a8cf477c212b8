/*
 * Demo host that binds the ad instance to itself, builds the ads, and wires five buttons in
 * activity_main to start the banner, show the AdMob interstitial, and show the three AdController
 * ads. The setup order matters: _activity must be set before InitializeBannerAds so that
 * getActivity returns this activity, and the orientation and close-button calls use views that
 * InitializeBannerAds creates.
 */
package com.branonor.trafficsquare3d;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

public class MainActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Set first so every later call on the instance resolves to this activity rather than
		// Unity's.
		AdMobAdView.instance()._activity = this;
		// The same id is passed for both the banner and the interstitial.
		AdMobAdView.instance().InitializeBannerAds("YOUR_ADMOB_BANNER_ID", "YOUR_ADMOB_BANNER_ID", "YOUR_LEADBOLT_ALERT_ID", "YOUR_LEADBOLT_INTERSTITIAL_ID", "YOUR_LEADBOLT_APPWALL_ID");
		// onCreate runs on the UI thread, so runOnUiThread ran the init task at once, before debug
		// was on, and its toast is not shown.
		AdMobAdView.instance().setDebug(true);
		AdMobAdView.instance().setAdmobOrientation(Gravity.LEFT);
		AdMobAdView.instance().setAdmobCloseButton();
		
		createSession();
		
		findViewById(R.id.cache).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AdMobAdView.instance().startAdMob();
			}
		});
		
		findViewById(R.id.show).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AdMobAdView.instance().showAdmobInterstitial();
			}
		});
		
		findViewById(R.id.leadboltalert).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AdMobAdView.instance().showLeadBoltAlert();
			}
		});
		
		findViewById(R.id.leadboltappwall).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AdMobAdView.instance().showLeadBoltAppWall();
			}
		});
		
		findViewById(R.id.leadboltint).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AdMobAdView.instance().showLeadBoltInterstitial();
			}
		});
		
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/* Handle back button events */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// Only while the ads are still this activity's, not a newer one's.
		if(AdMobAdView.instance()._activity == this)
			AdMobAdView.instance().onDestroy();
		super.onDestroy();
	}
	public void createSession(){
		
	}
	public void cacheInterstitial(){
		
	}
	public void showInterstital(){
		
	}
	
}

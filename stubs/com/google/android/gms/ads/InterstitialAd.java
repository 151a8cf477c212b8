/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd: a request loads at once, and show()
 * opens one full-screen solid placeholder and uses the ad up. No network.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class InterstitialAd {
	private final Context context;
	private boolean loaded = false;

	public InterstitialAd(Context context){
		this.context = context;
	}

	public void setAdUnitId(String adUnitId){}

	public void loadAd(AdRequest request){
		// Loaded at once here, where the SDK loads over the network and can fail.
		loaded = true;
	}

	public boolean isLoaded(){
		return loaded;
	}

	public void show(){
		if(!loaded)
			return;
		loaded = false;
		Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		View ad = new View(context);
		ad.setBackgroundColor(Color.rgb(33, 150, 243));
		dialog.setContentView(ad);
		dialog.show();
	}
}

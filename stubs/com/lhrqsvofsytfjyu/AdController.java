/*
 * Stand-in for the LeadBolt SDK's AdController: caching always succeeds, and loadAd() opens one
 * solid placeholder dialog; closing it tells the listener, when there is one. No network.
 */
package com.lhrqsvofsytfjyu;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

public class AdController {
	private final Activity activity;
	private final AdListener listener;

	public AdController(Activity activity, String sectionId){
		this(activity, sectionId, null);
	}

	public AdController(Activity activity, String sectionId, AdListener listener){
		this.activity = activity;
		this.listener = listener;
	}

	public void loadAdToCache(){
		if(listener != null)
			listener.onAdCached();
	}

	public void loadAd(){
		Dialog dialog = new Dialog(activity);
		View ad = new View(activity);
		ad.setBackgroundColor(Color.rgb(76, 175, 80));
		ad.setMinimumHeight(400);
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if(listener != null)
					listener.onAdClosed();
			}
		});
		dialog.show();
		if(listener != null)
			listener.onAdLoaded();
	}
}

/*
 * Stand-in for the Google Mobile Ads SDK's banner AdView: one solid placeholder at its ad size,
 * and a request that always loads, reported to the listener on the UI thread. No network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private AdSize adSize = AdSize.BANNER;
	private AdListener adListener;

	public AdView(Context context){
		super(context);
		setBackgroundColor(Color.rgb(255, 193, 7));
	}

	/**
	 * The ID is ignored here; the SDK keeps it and throws from loadAd without one.
	 */
	public void setAdUnitId(String adUnitId){}

	public void setAdSize(AdSize adSize){
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener){
		this.adListener = adListener;
	}

	/**
	 * Always reports a load and never a failure, unlike the SDK.
	 */
	public void loadAd(AdRequest request){
		post(new Runnable() {
			@Override
			public void run() {
				// The listener in place when the ad arrives hears of it.
				if(adListener != null)
					adListener.onAdLoaded();
			}
		});
	}

	public void pause(){}

	public void resume(){}

	public void destroy(){}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
	}
}

/*
 * Wraps banner, interstitial and three AdController ads behind one lazily created shared instance.
 * InitializeBannerAds puts a LinearLayout overlay on the activity's content, adds a hidden AdMob
 * banner to it, and preloads the interstitial and the controllers, each only when its id is
 * non-empty. Later calls post their work through runOnUiThread, so views are touched only on the
 * UI thread. startAdMob requests a banner; ToastAdListener shows the banner and the close button
 * when it loads and sets isShowAdMob, which startAdMob and stopAdMob check before acting. The
 * activity used is _activity when set, otherwise UnityPlayer.currentActivity.
 */
package com.branonor.trafficsquare3d;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lhrqsvofsytfjyu.AdController;
import com.lhrqsvofsytfjyu.AdListener;
import com.unity3d.player.UnityPlayer;

public class AdMobAdView {
	
	/**
	 * Shared instance; onDestroy sets it to null so the next instance() call builds a new one.
	 */
	private static AdMobAdView _instance = null;
	/**
	 * Static, so it keeps its value after onDestroy clears _instance; together with adsActivity it
	 * decides whether InitializeBannerAds builds views.
	 */
	public static boolean isInitializedAds = false;
	public Activity _activity;
	/**
	 * The activity the current views were built on, compared with getActivity() to detect a
	 * different activity.
	 */
	private Activity adsActivity;
	private AdView mAdmobView;
	private InterstitialAd interstitialAdmob;
	
	private Button btn_removeAds;
	private LinearLayout.LayoutParams btnparams;
	LinearLayout.LayoutParams params;
	LinearLayout layout;
	
	private AdController leadbolt_Alert;
	private AdController leadbolt_Interstitial;
	private AdController leadbolt_Appwall;

	public boolean isDebug = false;
	/**
	 * Set true by ToastAdListener.onAdLoaded and false by stopAdMob or a new InitializeBannerAds;
	 * gates startAdMob and stopAdMob.
	 */
	boolean isShowAdMob = false;
	
	/**
	 * Creates the instance on first use and returns that same one until onDestroy clears it.
	 */
	public static AdMobAdView instance(){
		if(_instance == null){
			_instance = new AdMobAdView();
		}
		return _instance;
	}
	
	/**
	 * Prefers the activity the host assigned and falls back to Unity's current activity when
	 * _activity is null.
	 */
	private Activity getActivity(){
		return _activity != null ? _activity : UnityPlayer.currentActivity;
	}
	
	public void setDebug(boolean mDebug){
		isDebug = mDebug;
	}
	
	/**
	 * Forwards the lifecycle call to the banner and does nothing before a banner exists.
	 */
	public void onPause(){
		if(mAdmobView != null)
			mAdmobView.pause();
	}
	
	public void onResume(){
		if(mAdmobView != null)
			mAdmobView.resume();
	}
	
	// Destroys the banner and lets go of the activity and its views.
	public void onDestroy(){
		if(mAdmobView != null)
			mAdmobView.destroy();
		// A new instance starts with a null adsActivity, so its first InitializeBannerAds still
		// builds views even though the static isInitializedAds stays true.
		_instance = null;
	}
	
	public void InitializeBannerAds(final String adMobId, final String mAdMobInterstitial,
			final String mlbAlert,
			final String mlbInterstitial,
			final String mlbAppwall){
		// Runs once per activity: a new activity, as after a rotation, gets views of its own.
		if(isInitializedAds == false || adsActivity != getActivity()){
			// All view and ad construction runs on the UI thread; isInitializedAds and adsActivity
			// are set at the end of this task, not when it is posted.
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(isDebug){
						Toast.makeText(getActivity(), "InitializeBannerAds", Toast.LENGTH_SHORT).show();
					}
					
					layout = new LinearLayout(getActivity());
					params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					params.gravity = Gravity.TOP;

					// An empty id leaves mAdmobView unchanged and skips the banner, but the layout
					// is still added.
					if(!adMobId.isEmpty()){
						
						mAdmobView = new AdView(getActivity());
						mAdmobView.setAdUnitId(adMobId);
						mAdmobView.setAdSize(getAdmobOptimalSize());         
						mAdmobView.setVisibility(View.GONE);
						layout.addView(mAdmobView);
					}

					// Lays the overlay over the existing content with full-screen params and
					// gravity TOP; the close button added later lands in this same horizontal
					// LinearLayout, after the banner.
					getActivity().addContentView(layout, params);
					
					if(!mAdMobInterstitial.isEmpty()){
				        interstitialAdmob = new InterstitialAd(getActivity());
				        interstitialAdmob.setAdUnitId(mAdMobInterstitial);
				        AdRequest adRequest = new AdRequest.Builder().build();
				        // Preloaded here so the first showAdmobInterstitial can find an ad ready.
				        interstitialAdmob.loadAd(adRequest);
					}
					
					
					if(!mlbAlert.isEmpty()){
						// The alert and interstitial controllers get a LeadboltListener, whose
						// onAdClosed caches the next interstitial; the app wall controller below
						// gets no listener.
						leadbolt_Alert = new AdController(getActivity(),mlbAlert,new LeadboltListener());
						leadbolt_Alert.loadAdToCache();
					}
					
					if(!mlbInterstitial.isEmpty()){
						leadbolt_Interstitial = new AdController(getActivity(),mlbInterstitial,new LeadboltListener());
						leadbolt_Interstitial.loadAdToCache();
					}
					
					if(!mlbAppwall.isEmpty()){
						leadbolt_Appwall = new AdController(getActivity(), mlbAppwall); 
						leadbolt_Appwall.loadAdToCache();
					}
					isInitializedAds = true;
					adsActivity = getActivity();
					// The new banner is hidden until it loads.
					isShowAdMob = false;
				}
			});
		}
	}
	
	
	/**
	 * Gives the banner wrap-content params with the given Gravity constant, such as Gravity.LEFT;
	 * when no banner exists, the exception is caught and printed.
	 */
	public void setAdmobOrientation(final int mGravity){
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(isDebug){
					Toast.makeText(getActivity(), "setAdmobOrientation", Toast.LENGTH_SHORT).show();
				}
				try{
					LinearLayout.LayoutParams params = 
				            new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.gravity=mGravity;
					mAdmobView.setLayoutParams(params);
				}
				catch(Exception e){e.printStackTrace();}
			}
		});	
	}
	
	/**
	 * Must follow InitializeBannerAds, which creates layout; each call adds another button, and
	 * btn_removeAds keeps only the last one.
	 */
	public void setAdmobCloseButton(){
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(isDebug){
					Toast.makeText(getActivity(), "setAdmobCloseButton", Toast.LENGTH_SHORT).show();
				}
				
				try{
					btn_removeAds = new Button(getActivity());
					btnparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					btn_removeAds.setLayoutParams(btnparams);
					btn_removeAds.setBackgroundColor(Color.DKGRAY);
					btn_removeAds.setText("X");
					btn_removeAds.setVisibility(View.GONE);
					
					layout.addView(btn_removeAds);
					
					// Hides the ad layout and shows it again after ten seconds
					btn_removeAds.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
					    	layout.setVisibility(View.GONE);
					    	
					    	// The Handler binds to the looper of the thread running onClick, which
					    	// is the UI thread, so the delayed task may change the view.
					    	Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									layout.setVisibility(View.VISIBLE);
								}
							}, 10000);
					    }
					});
				}
				catch(Exception e){e.printStackTrace();}
			}
		});
	}
	
	// Picks the banner size from the screen diagonal in inches
	private AdSize getAdmobOptimalSize(){
        AdSize adsize = AdSize.BANNER;
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        // DENSITY_DEFAULT is 160, so density is the screen's dots per inch, and pixels divided by
        // it give inches. For example, 1080x1920 at density 3.0 gives 480, so 2.25 by 4.0 inches,
        // a diagonal of about 4.59, and BANNER.
        double density = DisplayMetrics.DENSITY_DEFAULT * dm.density;
        double inchsize_x = Math.pow((dm.widthPixels / density),2);
        double inchsize_y = Math.pow((dm.heightPixels / density),2);
        double inchsize = Math.sqrt(inchsize_x + inchsize_y);
        // Above 8 inches gives LEADERBOARD and above 6 gives FULL_BANNER. For example, 1600x2560
        // at density 2.0 gives 5 by 8 inches, a diagonal of about 9.43, and LEADERBOARD.
        if(inchsize > 8){
            adsize = AdSize.LEADERBOARD;
        }else if(inchsize > 6){
            adsize = AdSize.FULL_BANNER;
        }else{
            adsize = AdSize.BANNER;
        }
        return adsize;
    }
	
	/**
	 * Does nothing when the controller was not created, because its id was empty or
	 * InitializeBannerAds has not run; otherwise calls loadAd on the UI thread and prints any
	 * exception.
	 */
	public void showLeadBoltAlert(){
		if(leadbolt_Alert != null){
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(isDebug){
						Toast.makeText(getActivity(), "showLeadBoltAlert", Toast.LENGTH_SHORT).show();
					}
					try{
						leadbolt_Alert.loadAd(); 
					}
					catch(Exception e){e.printStackTrace();}
				}
			});	
		}
	}
	
	/**
	 * Same pattern as showLeadBoltAlert; after the ad closes, the listener caches the next
	 * interstitial.
	 */
	public void showLeadBoltInterstitial(){
		if(leadbolt_Interstitial != null){
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(isDebug){
						Toast.makeText(getActivity(), "showLeadBoltInterstitial", Toast.LENGTH_SHORT).show();
					}
					try{
						leadbolt_Interstitial.loadAd(); 
					}
					catch(Exception e){e.printStackTrace();}
				}
			});	
		}
	}
	
	public void showLeadBoltAppWall(){
		if(leadbolt_Appwall != null){
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(isDebug){
						Toast.makeText(getActivity(), "showLeadBoltAppWall", Toast.LENGTH_SHORT).show();
					}
					try{
						leadbolt_Appwall.loadAd();
					}
					catch(Exception e){e.printStackTrace();}
				}
			});	
		}
	}
	
	/**
	 * Requests only while no banner is shown; a second call before the first load finishes sends
	 * another request, because isShowAdMob changes only on load.
	 */
	public void startAdMob(){		
		if(isShowAdMob == false){
			if(mAdmobView != null){
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(isDebug){
							Toast.makeText(getActivity(), "startAdMob", Toast.LENGTH_SHORT).show();
						}
				        
						// Set before loadAd so that the load callback reaches this listener;
						// stopAdMob removes it again.
						mAdmobView.setAdListener(new ToastAdListener(getActivity()));
				        AdRequest adRequest = new AdRequest.Builder().build();
						mAdmobView.loadAd(adRequest);
					}
				});	
			}
		}
	}
	
	/**
	 * Acts only on a banner that has loaded. Removing the listener first keeps a late onAdLoaded
	 * from showing the banner again, and resetting the flag lets startAdMob request anew.
	 */
	public void stopAdMob(){
		if(isShowAdMob == true){
			if(mAdmobView != null){
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(isDebug){
							Toast.makeText(getActivity(), "stopAdMob", Toast.LENGTH_SHORT).show();
						}
						
						mAdmobView.setAdListener(null);
						mAdmobView.pause();
						mAdmobView.setVisibility(View.GONE);
						if(btn_removeAds != null)
							btn_removeAds.setVisibility(View.GONE);
						isShowAdMob = false;
					}
				});	
			}
		}
	}
	
	/**
	 * Shows the interstitial only if it has loaded, then always sends a new load request, so a
	 * call made too early just requests again.
	 */
	public void showAdmobInterstitial(){
		if(interstitialAdmob != null){
			// This outer try covers only posting the task; the isLoaded and show calls inside it
			// are not wrapped.
			try{
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(isDebug){
							Toast.makeText(getActivity(), "showAdmobInterstitial", Toast.LENGTH_SHORT).show();
						}
						
						if (interstitialAdmob.isLoaded()) {
							interstitialAdmob.show();
						}
						
						try{
							AdRequest adRequest = new AdRequest.Builder().build();
					        interstitialAdmob.loadAd(adRequest);
						}
						catch(Exception e){e.printStackTrace();}
					}
				});	
			}
			catch(Exception e){ e.printStackTrace(); }
		}
	}
	
	/**
	 * Only shows debug toasts, except onAdClosed, which caches the next leadbolt_Interstitial ad
	 * even when the closed ad was the alert.
	 */
	public class LeadboltListener implements AdListener {

		@Override
		public void onAdLoaded() {
			if(isDebug){
				Toast.makeText(getActivity(), "onAdLoaded", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onAdFailed() {
			if(isDebug){
				Toast.makeText(getActivity(), "onAdFailed", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onAdCompleted() {
			if(isDebug){
				Toast.makeText(getActivity(), "onAdCompleted", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onAdClosed() {
			if(isDebug){
				Toast.makeText(getActivity(), "onAdClosed", Toast.LENGTH_SHORT).show();
			}
			try{
				leadbolt_Interstitial.loadAdToCache();
			}
			catch(Exception e){e.printStackTrace();}
		}

		@Override
		public void onAdClicked() {
			if(isDebug){
				Toast.makeText(getActivity(), "onAdClicked", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onAdAlreadyCompleted() {
			if(isDebug){
				Toast.makeText(getActivity(), "onAdAlreadyCompleted", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onAdProgress() {
			if(isDebug){
				Toast.makeText(getActivity(), "onAdProgress", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onAdCached() {
			if(isDebug){
				Toast.makeText(getActivity(), "onAdCached", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onAdResumed() {
			if(isDebug){
				Toast.makeText(getActivity(), "onAdResumed", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onAdPaused() {
			if(isDebug){
				Toast.makeText(getActivity(), "onAdPaused", Toast.LENGTH_SHORT).show();
			}
		}	
	}
	
	/**
	 * Links the banner's load result to the overlay: a load shows the banner and the close button,
	 * while a failure leaves both hidden and isShowAdMob false, so startAdMob can try again.
	 */
	public class ToastAdListener extends com.google.android.gms.ads.AdListener {
		private Context mContext;

	    /**
	     * Constructor
	     * @param context    Context for this Activity
	     */
	    public ToastAdListener(Context context) {
	        this.mContext = context;
	    }

	    @Override
	    public void onAdLoaded() {
	    	try{
	    		// With no close button created, the null button throws here and the exception is
	    		// caught; the banner is already visible by then.
	    		mAdmobView.setVisibility(View.VISIBLE);
	    		btn_removeAds.setVisibility(View.VISIBLE);
			}
			catch(Exception e){e.printStackTrace();}
	    	// Kept outside the try so the flag is set even when showing the button fails.
	    	isShowAdMob = true;
	    	if(isDebug){
	    		Toast.makeText(mContext, "onAdLoaded", Toast.LENGTH_SHORT).show();
	    	}
	    }

	    @Override
	    public void onAdFailedToLoad(int errorCode) {
	    	// A code outside the four listed leaves errorReason unset from its initial value.
	    	String errorReason = "";
	        switch(errorCode) {
	            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
	                errorReason = "Internal error";
	                break;
	            case AdRequest.ERROR_CODE_INVALID_REQUEST:
	                errorReason = "Invalid request";
	                break;
	            case AdRequest.ERROR_CODE_NETWORK_ERROR:
	                errorReason = "Network Error";
	                break;
	            case AdRequest.ERROR_CODE_NO_FILL:
	                errorReason = "No fill";
	                break;
	        }
	        if(isDebug){
	        	Toast.makeText(mContext, errorReason, Toast.LENGTH_SHORT).show();
	        }
	    }

	    @Override
	    public void onAdOpened() {
	    	if(isDebug){
                Toast.makeText(mContext, "onAdOpened", Toast.LENGTH_SHORT).show();
            }
	    }

	    @Override
	    public void onAdClosed() {
	    	if(isDebug){
                Toast.makeText(mContext, "onAdClosed", Toast.LENGTH_SHORT).show();
            } 
	    }

	    @Override
	    public void onAdLeftApplication() {
	        if(isDebug){
                Toast.makeText(mContext, "onAdLeftApplication", Toast.LENGTH_SHORT).show();
            }
	    }
	    
	}
}

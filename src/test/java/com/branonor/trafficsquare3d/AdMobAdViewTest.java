/*
 * Checks AdMobAdView through Robolectric, one fresh singleton per test, because setUp first clears
 * the static state with MainActivityTest.reset and clears UnityPlayer.currentActivity. A test gets
 * its activity in one of two ways: it starts MainActivity, whose start-up leaves the banner holder
 * in place, or it takes a bare Activity that is handed to the singleton with empty IDs. Results
 * are read from the holder (the content view's last child) and from Robolectric's toast and dialog
 * shadows. The main looper is idled so that posted work, such as the stub AdView's load callback,
 * has run before anything is asserted.
 */
package com.branonor.trafficsquare3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

/** The rules that AdMobAdView's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdMobAdViewTest {
	/**
	 * Each test gets a new instance, because setUp drops the previous singleton before it asks for
	 * one.
	 */
	private AdMobAdView ads;

	@Before
	public void setUp() throws Exception {
		MainActivityTest.reset();
		// This static outlives a test, so it is cleared here; otherwise the activity set by
		// unityCallerUsesCurrentActivity would carry into later tests.
		UnityPlayer.currentActivity = null;
		ads = AdMobAdView.instance();
	}

	private Activity start(){
		// setup() drives the activity through create, start and resume, so the holder and its
		// banner exist when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Skips MainActivity: it sets the package-visible _activity by hand, turns debug on so that
	 * any toast would show, and initializes with empty IDs.
	 */
	private Activity startWithEmptyIds(){
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ads._activity = activity;
		ads.setDebug(true);
		ads.InitializeBannerAds("", "", "", "", "");
		return activity;
	}

	private static void idle(){
		// Runs everything posted to the main looper, such as the stub AdView's onAdLoaded.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bannerSizeFollowsScreenDiagonal() throws Exception {
		// Each row holds a screen qualifier and the expected banner size in dp; the three sizes
		// match the stub AdSize constants BANNER, FULL_BANNER and LEADERBOARD.
		String[][] screens = {{"w320dp-h470dp", "320", "50"}, {"w600dp-h960dp", "468", "60"}, {"w800dp-h1280dp", "728", "90"}};
		for(String[] screen : screens){
			// Reset for each screen, because the singleton would otherwise keep the banner from
			// the first screen.
			MainActivityTest.reset();
			RuntimeEnvironment.setQualifiers(screen[0]);
			View banner = MainActivityTest.holder(start()).getChildAt(0);
			// measure(0, 0) passes UNSPECIFIED specs, which the stub ignores; it sizes itself as
			// AdSize times density, so 468 dp at density 1.5 gives 702 px.
			banner.measure(0, 0);
			float density = banner.getResources().getDisplayMetrics().density;
			assertEquals(Math.round(Integer.parseInt(screen[1]) * density), banner.getMeasuredWidth());
			assertEquals(Math.round(Integer.parseInt(screen[2]) * density), banner.getMeasuredHeight());
		}
	}

	@Test
	public void failureToastsItsReason(){
		Activity activity = start();
		AdMobAdView.ToastAdListener listener = ads.new ToastAdListener(activity);
		String[] reasons = {"Internal error", "Invalid request", "Network Error", "No fill"};
		// The reasons pair by index with the four error codes 0 to 3.
		int[] codes = {AdRequest.ERROR_CODE_INTERNAL_ERROR, AdRequest.ERROR_CODE_INVALID_REQUEST, AdRequest.ERROR_CODE_NETWORK_ERROR, AdRequest.ERROR_CODE_NO_FILL};
		for(int i = 0; i < codes.length; i++){
			listener.onAdFailedToLoad(codes[i]);
			assertEquals(reasons[i], ShadowToast.getTextOfLatestToast());
		}
		// An unknown code still shows a toast, and its text is empty.
		listener.onAdFailedToLoad(99);
		assertEquals("", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stopHidesBannerUntilStartedAgain(){
		AdView banner = (AdView) MainActivityTest.holder(start()).getChildAt(0);
		ads.startAdMob();
		idle();
		// loadAd only posts its callback, so the listener hears onAdLoaded at the idle after
		// stopAdMob has been called, and the banner must still be GONE.
		banner.loadAd(new AdRequest.Builder().build());
		ads.stopAdMob();
		idle();
		assertEquals(View.GONE, banner.getVisibility());
		ads.startAdMob();
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void pauseAndResumeAreHandedToTheBanner() throws Exception {
		final List<String> calls = new ArrayList<String>();
		// A recording AdView is put into the private mAdmobView by reflection, so that calls the
		// stub would swallow in its empty bodies can be seen.
		java.lang.reflect.Field field = AdMobAdView.class.getDeclaredField("mAdmobView");
		field.setAccessible(true);
		field.set(ads, new AdView(start()) {
			@Override
			public void pause(){ calls.add("pause"); }
			@Override
			public void resume(){ calls.add("resume"); }
		});
		ads.onPause();
		ads.onResume();
		// The list prints as [pause, resume] only if each call reached the banner, in that order.
		assertEquals("[pause, resume]", calls.toString());
	}

	@Test
	public void gravitySetsBannerAndIsHarmlessWithoutOne() throws Exception {
		View banner = MainActivityTest.holder(start()).getChildAt(0);
		ads.setAdmobOrientation(Gravity.RIGHT);
		assertEquals(Gravity.RIGHT, ((LinearLayout.LayoutParams) banner.getLayoutParams()).gravity);
		MainActivityTest.reset();
		ads = AdMobAdView.instance();
		// With a fresh singleton and empty IDs there is no banner, so setting the gravity must
		// only not throw; nothing is asserted.
		startWithEmptyIds();
		ads.setAdmobOrientation(Gravity.RIGHT);
	}

	@Test
	public void closingAlertOrInterstitialCachesInterstitialAgain(){
		start();
		ads.showLeadBoltAlert();
		ads.showLeadBoltInterstitial();
		ads.showLeadBoltAppWall();
		// The toast count is cleared after the shows, so only toasts caused by closing are
		// counted.
		ShadowToast.reset();
		// Dismissing a stub LeadBolt dialog fires its dismiss listener, and that listener calls
		// onAdClosed.
		for(android.app.Dialog dialog : ShadowDialog.getShownDialogs())
			dialog.dismiss();
		idle();
		// The alert and the interstitial each toast onAdClosed, then onAdCached; the app wall nothing.
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals("onAdCached", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void debugTurnsToastsOnAndOff(){
		start();
		ShadowToast.reset();
		// With debug off no toast appears, even though the stub fires onAdLoaded straight after
		// showing the alert.
		ads.setDebug(false);
		ads.showLeadBoltAlert();
		assertEquals(0, ShadowToast.shownToastCount());
		ads.setDebug(true);
		ads.showLeadBoltAlert();
		// With debug on the call's name is toasted first and then the listener's onAdLoaded, so
		// onAdLoaded is the latest toast.
		assertTrue(ShadowToast.showedToast("showLeadBoltAlert"));
		assertEquals("onAdLoaded", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setUpRunsOnceSkipsEmptyIdsAndStillMakesHolder(){
		Activity activity = startWithEmptyIds();
		// A second initialization, this time with real IDs, must change nothing.
		ads.InitializeBannerAds("b", "i", "a", "l", "w");
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The content view has one child, the holder, and the holder stays empty because no banner
		// was made.
		assertEquals(1, content.getChildCount());
		assertEquals(0, MainActivityTest.holder(activity).getChildCount());
		// The close button is still added to a holder that has no banner.
		ads.setAdmobCloseButton();
		assertEquals(1, MainActivityTest.holder(activity).getChildCount());
		ShadowToast.reset();
		ads.startAdMob();
		ads.showAdmobInterstitial();
		ads.showLeadBoltAlert();
		ads.showLeadBoltInterstitial();
		ads.showLeadBoltAppWall();
		idle();
		// Every start and show is a no-op after the empty IDs: no toast although debug is on, and
		// no dialog.
		assertEquals(0, ShadowToast.shownToastCount());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void unityCallerUsesCurrentActivity(){
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Neither _activity nor MainActivity is set, so only currentActivity can give
		// InitializeBannerAds its activity.
		UnityPlayer.currentActivity = activity;
		ads.InitializeBannerAds("b", "i", "a", "l", "w");
		ads.showLeadBoltAppWall();
		// One holder child and one shown dialog show that both the setup and the app wall used
		// this activity.
		assertEquals(1, MainActivityTest.holder(activity).getChildCount());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}

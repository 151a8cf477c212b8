/*
 * Launch test: resolves the package's launch intent, checks that it names MainActivity, builds
 * that activity through Robolectric and then presses each button. click() idles the main looper
 * after every press, so posted ad callbacks have run before anything is asserted. The static
 * helpers reset and holder are also used by AdMobAdViewTest, so both suites read the holder at the
 * same place and clear the singleton the same way.
 */
package com.branonor.trafficsquare3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.ads.AdView;

/** The start test: Android launches MainActivity from the manifest, and each button does its job. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private LinearLayout holder;

	/**
	 * Both fields are static: the private singleton is cleared by reflection and the public flag
	 * directly, so no setup from an earlier test carries over.
	 */
	static void reset() throws Exception {
		java.lang.reflect.Field instance = AdMobAdView.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		AdMobAdView.isInitializedAds = false;
	}

	/**
	 * The tests expect the holder to be the content view's last child, with the banner at index 0
	 * and the close button at index 1.
	 */
	static LinearLayout holder(android.app.Activity activity){
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (LinearLayout) content.getChildAt(content.getChildCount() - 1);
	}

	@Before
	public void setUp() throws Exception {
		reset();
		// Going through the launch intent shows that the manifest makes MainActivity the launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.branonor.trafficsquare3d");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
		holder = holder(activity);
	}

	private void click(int id){
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsButtonsAndHiddenBannerWithCloseButton(){
		// Only checks that each button has some label.
		for(int id : new int[]{R.id.cache, R.id.show, R.id.leadboltalert, R.id.leadboltappwall, R.id.leadboltint})
			assertTrue(((Button) activity.findViewById(id)).getText().length() > 0);
		View banner = holder.getChildAt(0);
		assertTrue(banner instanceof AdView);
		assertEquals(View.GONE, banner.getVisibility());
		// The banner starts with LEFT gravity.
		assertEquals(Gravity.LEFT, ((LinearLayout.LayoutParams) banner.getLayoutParams()).gravity);
		// The close button reads "X" and stays hidden until a banner loads.
		assertEquals("X", ((Button) holder.getChildAt(1)).getText().toString());
		assertEquals(View.GONE, holder.getChildAt(1).getVisibility());
	}

	@Test
	public void recreatedActivityGetsItsOwnAds(){
		click(R.id.cache);
		// recreate() destroys and rebuilds the activity; the new activity must have its own
		// banner, and a load must show it there.
		activity = controller.recreate().get();
		holder = holder(activity);
		assertTrue(holder.getChildAt(0) instanceof AdView);
		click(R.id.cache);
		assertEquals(View.VISIBLE, holder.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, holder.getChildAt(1).getVisibility());
	}

	@Test
	public void bannerShowsWhenLoaded(){
		click(R.id.cache);
		assertEquals(View.VISIBLE, holder.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, holder.getChildAt(1).getVisibility());
		assertEquals("onAdLoaded", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closeHidesBannerForTenSeconds(){
		click(R.id.cache);
		// Closing hides the whole holder, not only the banner.
		holder.getChildAt(1).performClick();
		assertEquals(View.GONE, holder.getVisibility());
		// Still hidden at 9999 ms; one more millisecond reaches 10000 ms and the holder shows
		// again, so the delay is exactly ten seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
		assertEquals(View.GONE, holder.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(View.VISIBLE, holder.getVisibility());
	}

	@Test
	public void interstitialShowsAndIsRequestedAgain(){
		click(R.id.show);
		// The second click must also open a dialog, and the stub's show() uses its ad up, so a new
		// ad has to be requested after each show.
		click(R.id.show);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals("showAdmobInterstitial", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leadBoltButtonsShowTheirAds(){
		click(R.id.leadboltalert);
		assertEquals("onAdLoaded", ShadowToast.getTextOfLatestToast());
		click(R.id.leadboltint);
		click(R.id.leadboltappwall);
		assertEquals("showLeadBoltAppWall", ShadowToast.getTextOfLatestToast());
		// One dialog for each of the three buttons.
		assertEquals(3, ShadowDialog.getShownDialogs().size());
	}
}

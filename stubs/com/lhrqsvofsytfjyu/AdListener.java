/* Stand-in for the LeadBolt SDK's AdListener, which no reachable registry serves. */
package com.lhrqsvofsytfjyu;

public interface AdListener {
	void onAdLoaded();
	void onAdFailed();
	void onAdCompleted();
	void onAdClosed();
	void onAdClicked();
	void onAdAlreadyCompleted();
	void onAdProgress();
	void onAdCached();
	void onAdResumed();
	void onAdPaused();
}

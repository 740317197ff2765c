/*
 * Caches native ads from the com.facebook.ads SDK for a sorted list of placement ids and shows
 * them in a full-screen activity. Each placement owns a slot index shared by parallel arrays for
 * state, timestamps, ad object, listener and try count. A slot moves from INITIAL to CACHING in
 * loadOneAd, then to SUCCEEDED or back to INITIAL in its listener, which retries after a delay
 * until the try limit is reached. m_flag carries the caller's show flag from showAd or
 * showAdWhenReady to the close, destroy and late-load callbacks, and a pending showAdWhenReady is
 * completed by whichever slot loads next.
 */
package com.brilano.ad;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STATE;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ZenAdChannelFacebookNative
	extends ZenSDKAdChannel
	implements ZenShowAdProtocal, FacebookNativeAdViewListener
{
	/**
	 * Parallel arrays indexed by slot, sized once in the constructor to the number of placement
	 * ids; index i refers to the i-th id after sorting.
	 */
	private AD_CACHE_STATE m_cacheStates[] = null;
	private long m_startCacheTimestamps[] = null;
	private long m_endCacheTimestamps[] = null;
	/**
	 * Seconds to wait before retrying a failed load; onError multiplies it by 1000 for the delayed
	 * run.
	 */
	private final int m_delayToNextCache;
	private Activity m_activity = null;
	private int m_adNum = 0;
	private String m_placementIds[] = null;
	private NativeAd m_nativeAds[] = null;
	private FacebookNativeAdListenerForAdChannel m_nativeAdListeners[] = null;
	/**
	 * Maximum loads per slot in one round, the first load included; checked against
	 * m_currentTryCacheTimes after each failure.
	 */
	private final int m_tryCacheTimes;
	private int m_currentTryCacheTimes[] = null;
	/**
	 * True only for the two-argument constructor; it selects the one-view activity and channel
	 * name.
	 */
	private final boolean m_isOne;
	/**
	 * Show flag of the current request; the invalid flag means no request is pending, which makes
	 * destroy skip its success report and reload.
	 */
	private int m_flag = ZenConstants.getInvalidAdFlag();
	/**
	 * Set when showAdWhenReady found nothing loaded, so that the next successful load shows the
	 * view.
	 */
	private boolean m_isShowWhenReady = false;

	public ZenAdChannelFacebookNative(Activity activity, int delayToNextCache, int tryCacheTimes, String placementIds[]) {
		// Sorts the caller's array in place, so slot order and the combination keys in
		// getKeysOfLoadedAdUnits follow sorted id order.
		Arrays.sort(placementIds);

		m_activity = activity;
		m_delayToNextCache = delayToNextCache;
		m_tryCacheTimes = tryCacheTimes;
		m_adNum = placementIds.length;
		m_cacheStates = new AD_CACHE_STATE[m_adNum];
		m_startCacheTimestamps = new long[m_adNum];
		m_endCacheTimestamps = new long[m_adNum];
		m_placementIds = new String[m_adNum];
		m_nativeAds = new NativeAd[m_adNum];
		m_nativeAdListeners = new FacebookNativeAdListenerForAdChannel[m_adNum];
		m_currentTryCacheTimes = new int[m_adNum];
		for (int i = 0; i < m_adNum; ++i) {
			m_placementIds[i] = placementIds[i];
			// Each listener keeps its slot index, so its callbacks touch only that slot.
			m_nativeAdListeners[i] = new FacebookNativeAdListenerForAdChannel(i);
		}
		// Every slot starts as INITIAL with no ad, which is the only state in which loadAd starts
		// a load.
		this.reset();
		m_isOne = false;
	}

	public ZenAdChannelFacebookNative(Activity activity, String placementIds[]) {
		Arrays.sort(placementIds);

		m_activity = activity;
		// Defaults for the one-view variant: 3 seconds between retries and a single try, since the
		// retry count counts every load.
		m_delayToNextCache = 3;
		m_tryCacheTimes = 1;
		m_adNum = placementIds.length;
		m_cacheStates = new AD_CACHE_STATE[m_adNum];
		m_startCacheTimestamps = new long[m_adNum];
		m_endCacheTimestamps = new long[m_adNum];
		m_placementIds = new String[m_adNum];
		m_nativeAds = new NativeAd[m_adNum];
		m_nativeAdListeners = new FacebookNativeAdListenerForAdChannel[m_adNum];
		m_currentTryCacheTimes = new int[m_adNum];
		for (int i = 0; i < m_adNum; ++i) {
			m_placementIds[i] = placementIds[i];
			m_nativeAdListeners[i] = new FacebookNativeAdListenerForAdChannel(i);
		}
		this.reset();
		m_isOne = true;
	}

	private void loadOneAd(int index) {
		// A fresh NativeAd is built for every attempt. The slot is marked CACHING so loadAd skips
		// it, and the attempt is counted before loading so onError already sees it.
		m_cacheStates[index] = AD_CACHE_STATE.AD_CACHE_STATE_CACHING;
		m_startCacheTimestamps[index] = System.currentTimeMillis();
		m_currentTryCacheTimes[index]++;
		m_nativeAds[index] = new NativeAd(m_activity, m_placementIds[index]);
		m_nativeAds[index].setAdListener(m_nativeAdListeners[index]);
		m_nativeAds[index].loadAd();
	}

	private void resetOneAd(int index) {
		m_cacheStates[index] = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
		m_startCacheTimestamps[index] = 0l;
		m_endCacheTimestamps[index] = 0l;
		m_nativeAds[index] = null;
		m_currentTryCacheTimes[index] = 0;
	}

	private void reset() {
		for (int i = 0; i < m_adNum; ++i) {
			this.resetOneAd(i);
		}
	}

	/**
	 * Clears the request flag, so a later destroy neither reports success nor reloads the slot.
	 */
	public void unsetFlag() {
		m_flag = ZenConstants.getInvalidAdFlag();
	}
	public void onViewClosed() {
		// Reports a successful show with the flag recorded for the current request.
		Notify_OnAdFinished(
			getChannelName(),
			m_flag,
			ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);
	}

	public ArrayList<FacebookNativeAdData> getNativeAdData() {
		// Hands out each loaded slot with its listener and load time. It zeroes the end timestamp
		// so reloadOutOfDateAds stops treating that ad as expiring; the slot itself stays
		// SUCCEEDED.
		ArrayList<FacebookNativeAdData>	ads = new ArrayList<FacebookNativeAdData>();

		for (int i = 0; i < m_adNum; ++i) {
			if (m_cacheStates[i] != AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
				continue;
			}
			FacebookNativeAdData adData = new FacebookNativeAdData(m_nativeAdListeners[i], m_nativeAds[i], m_endCacheTimestamps[i]);
			m_endCacheTimestamps[i] = 0l;
			ads.add(adData);
		}
		return ads;
	}

	//---------------------------------------------------------

	public String getChannelName() {
		return (m_isOne) ? ZenConstants.getAdChannelNameOneFacebookNativeAd() : ZenConstants.getAdChannelNameFacebookNativeAd();
	}

	public String getInvalidAdUnitId() {
		return "";
	}

	public boolean isAdReady() {
		// Ready as soon as any one slot has SUCCEEDED.
		boolean ret = false;

		for (AD_CACHE_STATE cacheState : m_cacheStates) {
			if (cacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/*
	 *	shows the native ad view if an ad is ready;
	 *  otherwise does nothing
	 */
	public void showAd(int showAdFlag) {
		if (this.isAdReady()) {
			this.showAdImpl();
			// The flag is recorded only when the view is launched; when nothing is ready, m_flag
			// keeps its previous value.
			m_flag = showAdFlag;
		}
	}

	public void doShowAd(int adShowFlag) {
		this.showAd(adShowFlag);
	}

	public void showAdWhenReady(int adShowFlag) {
		// The flag is kept even when nothing is ready, because onAdLoaded later uses it to show or
		// to report failure.
		m_flag = adShowFlag;
		if (!this.isAdReady()) {
			// Reports ZEN_AD_NOT_READY immediately and starts loading; the actual show waits for
			// the next onAdLoaded.
			Notify_OnAdFinished(getChannelName(), adShowFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
			m_isShowWhenReady = true;
			this.loadAd();
			return;
		}

		m_isShowWhenReady = false;
		this.showAdImpl();
	}

	public void showCrossPromoteAd(int adShowFlag) {
		Notify_OnAdFinished(getChannelName(), adShowFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
		ZenInterstitialAdListener.onShowAdFailed(getChannelName(), adShowFlag);
	}

	public boolean isCrossPromoteSupported() {
		return false;
	}

	public void loadAd() {
		for (int i = 0; i < m_adNum; ++i) {
			// Only idle slots start: CACHING and SUCCEEDED slots are skipped, as are slots still
			// holding an ad object. The try counter restarts at zero for the new round.
			if ((m_cacheStates[i] == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL) && (m_nativeAds[i] == null)) {
				m_currentTryCacheTimes[i] = 0;
				this.loadOneAd(i);
            }
		}
	}

	public void reloadAd() {
		// Drops every slot, loaded ones included, and starts a full new round.
		this.reset();
		this.loadAd();
	}

	public void onShowAdFailed(int adShowFlag) {
		// A show failure only restarts loading for idle slots; the flag is ignored.
		this.loadAd();
	}

	public void onShowAdFailed(String placementId, int adShowFlag) {
		this.loadAd();
	}

	public HashMap<String,ZenShowAdProtocal> getLoadedAdUnits() {
		HashMap<String,ZenShowAdProtocal>	m = new HashMap<String,ZenShowAdProtocal>();
		ArrayList<String> keys = this.getKeysOfLoadedAdUnits();
		// Each combination key maps to this same channel, since one channel serves all of its
		// placements.
		for (String key:keys) {
			m.put(key, this);
		}
		return m;
	}

	public void reloadOutOfDateAds(int validInSeconds) {
		for (int i = 0; i < m_adNum; ++i) {
			long cur = System.currentTimeMillis();
			// Example: with validInSeconds 3600, an ad loaded 3,700,000 ms ago gives 3700 s and is
			// reset and reloaded. A zero end timestamp, meaning never loaded or already handed
			// out, is skipped.
			int millisecondsSinceNow = (int)(cur - m_endCacheTimestamps[i]);
			int secsSinceNow = millisecondsSinceNow / 1000;

			if (secsSinceNow <= validInSeconds || m_endCacheTimestamps[i] <= 0) {
				continue;
			}

			this.resetOneAd(i);
			this.loadOneAd(i);

			ZenAdUtils.onReloadOutOfDateAds(getChannelName(), getInvalidAdUnitId(), millisecondsSinceNow);
		}
	}

	private ArrayList<String> getLoadedPlacementIds() {
		ArrayList<String>	ids = new ArrayList<String>();

		for (int i = 0; i < m_adNum; ++i) {
			if (m_cacheStates[i] == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
				ids.add(m_placementIds[i]);
			}
		}
		return ids;
	}

	private ArrayList<String> getKeysOfLoadedAdUnits() {
		// Builds every non-empty combination of loaded ids joined by ':'. Loaded [a, b, c] gives
		// [a], then [a, a:b, b], then adds a:c, a:b:c, b:c and c, for 7 keys. Iterating a copy
		// avoids modifying the list being walked.
		ArrayList<String>	ids = this.getLoadedPlacementIds();
		ArrayList<String>	keys = new ArrayList<String>();
		for (String newElement:ids) {
			ArrayList<String> leftKeys = new ArrayList<String>(keys);
			for (String leftKey:leftKeys) {
				keys.add(leftKey + ":" + newElement);
			}
			keys.add(newElement);
		}
		return keys;
	}

	private void showAdImpl() {
		// A static setter registers this channel as the view's listener before the matching
		// activity is started.
		if (m_isOne) {
			OneFacebookNativeAdView.setListener(this);

			Intent intent = new Intent(m_activity, OneFacebookNativeAdView.class);
			m_activity.startActivity(intent);
		} else {
			FacebookNativeAdView.setListener(this);

			Intent intent = new Intent(m_activity, FacebookNativeAdView.class);
			m_activity.startActivity(intent);
		}
	}

	//---------------------------------------------------------

	private final class FacebookNativeAdListenerForAdChannel
		implements AdListener, FacebookNativeAdPlacementListener
	{

		private int m_adIndex = 0;

		public FacebookNativeAdListenerForAdChannel(int adIndex) {
			super();
			m_adIndex = adIndex;
		}

		//-----------------------------------------------------

		public void onAdLoaded(Ad arg) {
			ZenLog.print(ZenAdChannelFacebookNative.this.getChannelName(), "[" + m_placementIds[m_adIndex] + "] succeeded in loading native ad");
			// A success ends the retry round, and the stored end time serves both the elapsed-time
			// report and reloadOutOfDateAds.
			m_currentTryCacheTimes[m_adIndex] = 0;
			m_cacheStates[m_adIndex] = AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
			long	curTime = System.currentTimeMillis();
			m_endCacheTimestamps[m_adIndex] = curTime;
			int elapsedTime = (int)(curTime - m_startCacheTimestamps[m_adIndex]);
			m_startCacheTimestamps[m_adIndex] = 0l;
			String placementId = m_placementIds[m_adIndex];
			ZenAdUtils.doOnLoadAdSucceeded(getChannelName(), placementId, elapsedTime);

			if (m_isShowWhenReady) {
				m_isShowWhenReady = false;
				// The first slot to load consumes the pending show. If ZenAdManager refuses an
				// immediate show, the request is reported as failed and the flag is cleared
				// instead.
				if (!ZenAdManager.CanShowAdImmediately()) {
					Notify_OnAdFinished(getChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
					ZenInterstitialAdListener.onShowAdFailed(getChannelName(), m_flag);
					m_flag = ZenConstants.getInvalidAdFlag();
					return;
				}

				ZenLog.print(getChannelName(), "[" + m_placementIds[m_adIndex] + "] Ad is shown when it's ready.");
				showAdImpl();
			}
		}
		/**
		 * Invoked when an error has occurred.
		 *
		 * @param ad    Ad object on which the error occurred
		 * @param error Error object containing details of the error
		 */
		public void onError(Ad ad, AdError error) {
			// The slot goes back to INITIAL with no ad, so a later loadAd can start it again.
			m_cacheStates[m_adIndex] = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
			ZenLog.print(ZenAdChannelFacebookNative.this.getChannelName(), "[" + m_placementIds[m_adIndex] + "] failed to load native ad (error:[" + error.getErrorMessage() + "])");
			ZenInterstitialAdListener.onLoadAdFailed(ZenAdChannelFacebookNative.this.getChannelName(), m_placementIds[m_adIndex], error.getErrorMessage());
			m_nativeAds[m_adIndex] = null;
			ZenLog.print(ZenAdChannelFacebookNative.this.getChannelName(), "[" + m_placementIds[m_adIndex] + "] the maximum times of trying to cache ad is " + m_tryCacheTimes + ", and the current times of trying to cache ad is " + m_currentTryCacheTimes[m_adIndex] + ".");
			// Retries while attempts stay below the limit: with m_tryCacheTimes 3 a slot loads at
			// most three times, and with 1 it never retries. The retry calls loadOneAd directly,
			// so the count carries on, and it runs on the UI thread after the delay.
			if (m_currentTryCacheTimes[m_adIndex] < m_tryCacheTimes) {
				ZenLog.print(ZenAdChannelFacebookNative.this.getChannelName(), "the ad unit [" + m_placementIds[m_adIndex] + "] will be cached in " + m_delayToNextCache + " seconds.");
				ZenSDK.AsyncRunOnUiThreadDelayed(
					new Runnable()
					{
						public void run() {
							loadOneAd(m_adIndex);
						}
					},
					m_delayToNextCache * 1000L);
			}
		}
		/**
		 * Invoked when ad has been clicked.
		 *
		 * @param ad Ad object for the ad that was clicked.
		 */
		public void onAdClicked(Ad ad) {
			ZenInterstitialAdListener.onClickAd(ZenAdChannelFacebookNative.this.getChannelName(), m_placementIds[m_adIndex]);
		}

		//-----------------------------------------------------

		public void onLoggingImpression(Ad arg) {}

		//-----------------------------------------------------

		public void destroy() {
			// The slot is marked idle first, and with no request pending nothing else happens.
			// Otherwise the show is reported as succeeded for this placement, and the slot
			// immediately loads a fresh ad with a new try count.
			m_cacheStates[m_adIndex] = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
			if (m_flag == ZenConstants.getInvalidAdFlag())
				return;

			ZenInterstitialAdListener.onShowAdSucceeded(getChannelName(), m_flag, m_placementIds[m_adIndex], null);

			m_nativeAds[m_adIndex] = null;
			m_currentTryCacheTimes[m_adIndex] = 0;
			loadOneAd(m_adIndex);
		}

	}

	/**
	 * Banner and orientation calls have no effect on this channel.
	 */
	public void setBannerAnimationInterval(int interval) { return; }

    public int[] queryBannerAdStateByChannel() {return null; }

    public boolean isBannerAdReady() { return false; }

    public void hideBannerAd() { return; }

    public void setBannerPosition(int position) {return; }

    public void onOrientationChanged() {return; }

    public void showBannerAd(boolean landscape, boolean portrait) {return; }
}

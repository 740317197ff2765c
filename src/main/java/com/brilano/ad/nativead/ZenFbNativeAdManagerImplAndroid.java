/*
 * Caches one native ad per placement id, addressed by its index in the array given to
 * setPlacementIds. Each index keeps a NativeAd, a cache status and a plain View that the NativeAd
 * is registered against. A load runs on the UI thread, and on success a background thread
 * downloads the icon and cover image into a per-placement directory and then marks the index done.
 * Getters return an empty string unless the index is valid and done, and click and logShow post
 * their work to the UI thread. setActivity must come before setPlacementIds, because loading and
 * path building both use the activity.
 */
package com.brilano.ad.nativead;

import android.app.Activity;
import android.view.View;

import com.brilano.zensdk.ZenSDK;
import com.brilano.zensdk.ZenUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

public class ZenFbNativeAdManagerImplAndroid
{
    /**
     * An index moves from NOT_STARTING to CACHING, then to DONE or FAILED. A new load sets it back
     * to CACHING.
     */
    enum AD_CACHE_STATUS {
    	AD_CACHE_NOT_STARTING,
    	AD_CACHE_CACHING,
    	AD_CACHE_FAILED,
    	AD_CACHE_DONE,
    };
    
    /**
     * Image kinds that getImagePath turns into file names.
     */
    private static final int ICON_INDEX = 0;
    private static final int COVER_IMAGE_INDEX = 1;
    
    private static final String EMPTY_STRING = "";
    
    private static Activity m_activity = null;
    
    private static String[] m_placementIds = null;
    private static AD_CACHE_STATUS[] m_cacheStatuses = null;    
    private static NativeAd[] m_nativeAds = null;
    // the views that stand for the ads the game draws: registered when shown, clicked for a click
    private static View[] m_adViews = null;

    public static void setActivity(Activity activity)
    {
    	m_activity = activity;
    }
	
    /**
     * Replaces every per-index array, so ads loaded before are dropped, and then starts loading
     * all of them. The array must not be null.
     */
    public static void setPlacementIds(String[] placementIds)
    {
    	m_placementIds = placementIds;
    	
    	int numAds = placementIds.length;
    	m_cacheStatuses = new AD_CACHE_STATUS[numAds];
    	m_nativeAds = new NativeAd[numAds];
    	m_adViews = new View[numAds];
    	for (int i = 0; i < numAds; ++i) {
    		m_cacheStatuses[i] = AD_CACHE_STATUS.AD_CACHE_NOT_STARTING;
    	}

    	loadAllAds();
    }
    
    public static void loadAllAds()
    {
    	// Indices already CACHING are skipped by loadOneAd, so repeated calls don't restart loads
    	// in flight.
    	int size = m_placementIds.length;
    	for (int i = 0; i < size; ++i) {
    		loadOneAd(i);
    	}
    }
    
    // Loads the requested ads plus any that previously failed.
    public static void loadAds(int[] indices)
    {
    	// With four placements, indices {1} and index 3 FAILED, indices 1 and 3 are loaded.
    	// Out-of-range and duplicate entries in indices have no extra effect, since only 0 to
    	// size-1 are checked.
    	int size = m_placementIds.length;
    	for (int i = 0; i < size; ++i) {
    		boolean loadAd = false;
    		int lenIndices = indices.length;
    		for (int j = 0; j < lenIndices; ++j) {
    			if (i == indices[j]) {
    				loadAd = true;
    				break;
    			}
    		}
    		if (! loadAd) {
    			if (m_cacheStatuses[i] == AD_CACHE_STATUS.AD_CACHE_FAILED) {
    				loadAd = true;
    			}
    		}
    		if (loadAd) {
    			loadOneAd(i);
    		}
    	}
    }
    
    /**
     * Statuses [DONE, CACHING, DONE] give {0, 2}.
     */
    public static int[] getIndicesOfAdsLoaded()
    {
    	ArrayList<Integer> indices = new ArrayList<Integer>();
    	int size = m_placementIds.length;
    	for (int i = 0; i < size; ++i) {
    		if (m_cacheStatuses[i] == AD_CACHE_STATUS.AD_CACHE_DONE) {
    			indices.add(i);
    		}
    	}
    	int[] intArray = new int[indices.size()];
    	for (int i = 0; i < indices.size(); ++i) {
    		intArray[i] = indices.get(i);
    	}
    	return intArray;
    }
    
    /**
     * Returns the local file path of the downloaded icon, or an empty string until the index is
     * DONE.
     */
    public static String getIconUrl(int index)
    {
    	if (!isIndexValid(index)) {
    		return EMPTY_STRING;
    	}
    	if (!isAdLoaded(index)) {
    		return EMPTY_STRING;
    	}
    	return getImagePath(index, ICON_INDEX);
    }
    
    public static String getCoverImageUrl(int index)
    {
    	if (!isIndexValid(index)) {
    		return EMPTY_STRING;
    	}
    	if (!isAdLoaded(index)) {
    		return EMPTY_STRING;
    	}
    	return getImagePath(index, COVER_IMAGE_INDEX);
    }
    
    public static String getTitle(int index)
    {
    	if (!isIndexValid(index)) {
    		return EMPTY_STRING;
    	}
    	if (!isAdLoaded(index)) {
    		return EMPTY_STRING;
    	}
    	return m_nativeAds[index].getAdTitle();
    }
    
    public static String getBody(int index)
    {
    	if (!isIndexValid(index)) {
    		return EMPTY_STRING;
    	}
    	if (!isAdLoaded(index)) {
    		return EMPTY_STRING;
    	}
    	return m_nativeAds[index].getAdBody();
    }
    
    public static String getCallToAction(int index)
    {
    	if (!isIndexValid(index)) {
    		return EMPTY_STRING;
    	}
    	if (!isAdLoaded(index)) {
    		return EMPTY_STRING;
    	}
    	return m_nativeAds[index].getAdCallToAction();
    }
    
    /**
     * isAdLoaded also checks the index range. The click reaches the ad only after logShow has
     * registered this view.
     */
    public static void click(final int index)
    {
    	if (!isAdLoaded(index)) {
    		return;
    	}
    	ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_adViews[index].performClick();
			}
		});
    }
    
    /**
     * Registration happens on the UI thread and binds the cached View to this NativeAd, so that
     * click can trigger it later.
     */
    public static void logShow(final int index)
    {
    	if (!isIndexValid(index)) {
    		return;
    	}
    	if (!isAdLoaded(index)) {
    		return;
    	}
    	ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_nativeAds[index].registerViewForInteraction(m_adViews[index]);
			}
		});
    }
    
    /**
     * Called from the load listener, and from any thread.
     */
    public static void setCacheStatusFailed(int index)
    {
    	if (!isIndexValid(index)) {
    		return;
    	}
 	   	m_cacheStatuses[index] = AD_CACHE_STATUS.AD_CACHE_FAILED;
    }
    
    public static void setCacheStatusDone(int index)
    {
    	if (!isIndexValid(index)) {
    		return;
    	}
 	   	m_cacheStatuses[index] = AD_CACHE_STATUS.AD_CACHE_DONE;
    }
    
    // Recreates the ad's image directory and downloads its icon and cover image into it.
    public static void downloadImages(int index)
    {
    	if (!isIndexValid(index)) {
    		return;
    	}
 	    // The directory depends only on the placement id, so it is cleared first to drop the
 	    // previous ad's images.
 	    String directoryPath = ZenUtils.getDirectoryPath(m_activity, m_placementIds[index]);
 	    if (ZenUtils.doesDirectoryExist(directoryPath)) {
 	    	ZenUtils.removeDirectory(directoryPath);
 	    }
 	    ZenUtils.createDirectory(directoryPath);
 	    downloadImage(m_nativeAds[index].getAdIcon(), getImagePath(index, ICON_INDEX));
 	    downloadImage(m_nativeAds[index].getAdCoverImage(), getImagePath(index, COVER_IMAGE_INDEX));
    }

    /**
     * Copies the image in 8 KB chunks until read returns -1. Errors are only printed, and the
     * caller still marks the index done.
     */
    private static void downloadImage(NativeAd.Image image, String imagePath)
    {
    	try {
    		InputStream in = new URL(image.getUrl()).openStream();
    		OutputStream out = new FileOutputStream(imagePath);
    		byte[] buffer = new byte[8192];
    		for (int n; (n = in.read(buffer)) > 0; ) {
    			out.write(buffer, 0, n);
    		}
    		out.close();
    		in.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Any imageType other than the two known kinds returns the directory path itself, so 2 yields
     * just the directory.
     */
    public static String getImagePath(int index, int imageType)
    {
    	if (!isIndexValid(index)) {
    		return EMPTY_STRING;
    	}    	

    	String directoryPath = ZenUtils.getDirectoryPath(m_activity, m_placementIds[index]);
    	if (imageType == ICON_INDEX) {
    		directoryPath += "icon.png";
    	} else if (imageType == COVER_IMAGE_INDEX) {
    		directoryPath += "cover_image.png";
    	}
    	return directoryPath;
    }

    /**
     * m_placementIds must already be set, or this throws a NullPointerException.
     */
    private static boolean isIndexValid(int index)
    {
    	if ((index < 0) || (index >= m_placementIds.length)) {
    		return false;
    	} else {
    		return true;
    	}
    }
    
    private static boolean isAdLoaded(int index)
    {
    	if (! isIndexValid(index)) {
    		return false;
    	}
    	return (m_cacheStatuses[index] == AD_CACHE_STATUS.AD_CACHE_DONE);
    }
    
	/**
	 * The status becomes CACHING only inside the posted runnable, so this check sees only loads
	 * that have already started on the UI thread.
	 */
	private static void loadOneAd(int index)
	{
    	if (!isIndexValid(index)) {
    		return;
    	}
    	if (m_cacheStatuses[index] == AD_CACHE_STATUS.AD_CACHE_CACHING) {
    		return;
    	}
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadOneAdImpl(index);
			}
		});
	}
		
	// A loaded ad's images are downloaded away from the UI thread, then it is marked done.
	private static void loadOneAdImpl(final int index)
	{
		m_cacheStatuses[index] = AD_CACHE_STATUS.AD_CACHE_CACHING;
		// A fresh View is made for each load, so a later registration in logShow binds the new ad.
		m_adViews[index] = new View(m_activity);
		m_nativeAds[index] = new NativeAd(m_activity, m_placementIds[index]);
		m_nativeAds[index].setAdListener(new AdListener() {
			@Override
			public void onAdLoaded(Ad ad) {
				// Downloading is blocking network I/O, which Android does not allow on the main
				// thread. Done is set only after both downloads are attempted, so the image
				// getters never return a path before that.
				new Thread(new Runnable() {
					@Override
					public void run() {
						downloadImages(index);
						setCacheStatusDone(index);
					}
				}).start();
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// FAILED lets a later loadAds call retry this index even when it isn't requested.
				setCacheStatusFailed(index);
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});
		m_nativeAds[index].loadAd();
	}
}

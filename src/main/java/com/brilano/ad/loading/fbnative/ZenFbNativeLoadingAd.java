/*
 * Shows a full-screen popup loading screen while the game loads, optionally with a native ad from
 * one placement. The constructor can start the ad request, builds the popup and starts a countdown
 * that re-posts itself on the UI thread every 100 ms. The ad callback fills in the ad views, and
 * onLoadingDone marks the game ready. Once both are ready, the skip button appears and the
 * remaining time is clamped. Finishing, when time is up with the game loaded or when skip is
 * tapped, notifies native code, dismisses the popup and asks ZenAdManager to destroy this
 * instance. A rotation rebuilds the whole view.
 */
package com.brilano.ad.loading.fbnative;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilano.ad.ZenAdManager;
import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenSDK;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.io.IOException;
import java.io.InputStream;

public class ZenFbNativeLoadingAd
{
	private Activity m_activity = null;
	
	private PopupWindow m_window = null;
	
	private String m_placementId = null;
	private NativeAd m_nativeAd = null;
	private String m_skipText = null;

	private int m_duration = 0;
	private int m_millisUntilFinished = 0;
	
	private boolean m_needLoadAd = false;
	private boolean m_adLoaded = false;
	private boolean m_gameLoaded = false;
	private boolean m_finished = false;

	private ImageButton m_skipImageButton = null;
	private TextView m_skipButtonText = null;
	
	private boolean m_haveNativeAdUiElementsBeenSet = false;
	private LinearLayout m_adPlaceholderLayout = null;
	private LinearLayout m_adLayout = null;
	private LinearLayout m_fbNativeAdChoicesLayout = null;
	private TextView m_fbNativeAdTitleText = null;
	private TextView m_fbNativeAdBodyText = null;
	private TextView m_fbNativeAdSocialContextText = null;
	private TextView m_fbNativeAdCallToActionButtonText = null;
	private ImageButton m_fbNativeAdCallToActionImageButton = null;
	private ProgressBar m_fbnativeGameLoadingHint = null;
	
    final String AD_PLACEHOLDER_IMAGE = "native/fbnl_ad_placeholder.jpg";
    final String BACKGROUND_IMAGE_LAND = "native/fbnl_background_land.jpg";
    final String BACKGROUND_IMAGE_PORT = "native/fbnl_background_port.jpg";
    final String LOGO_BACKGROUND_LAND = "native/fbnl_logo_background_land.png";
    final String LOGO_BACKGROUND_PORT = "native/fbnl_logo_background_port.png";
    final String GAME_LOGO_IMAGE = "native/fbnl_game_logo.png";
    final String INSTALL_BUTTON_IMAGE = "native/fbnl_install_button.png";
    final String SKIP_BUTTON_IMAGE = "native/fbnl_skip_button.png";
    
    final int MSEC_PER_SEC = 1000;
    final int COUNT_DOWN_INTERVAL = 100;

	/**
	 * The duration is in whole seconds and is turned into milliseconds, so 5 gives 5000 ms, or 50
	 * ticks of 100 ms. showLoadingView must run before any showNativeAd, because it fills the view
	 * fields that showNativeAd writes into.
	 */
	public ZenFbNativeLoadingAd(Activity activity, String placementId, String skipText, int duration, boolean needLoadAd)
	{
		m_activity = activity;
		m_placementId = placementId;
		m_skipText = skipText;
		m_millisUntilFinished = m_duration = duration * MSEC_PER_SEC;
		m_needLoadAd = needLoadAd;
		if (needLoadAd) {
			startLoadAd();
		}
		showLoadingView();
		startCountDown();
	}
	
	synchronized public void setAdLoaded()
	{
		m_adLoaded = true;
	}
	
	private void showLoadingView()
	{
		createLoadingView();
	}
	
	private void startCountDown()
	{
		countDown();
	}
	
	// Ticks every COUNT_DOWN_INTERVAL ms; once time runs out it keeps polling until the game has loaded.
	private void countDown()
	{
		// A skip has already ended the ad.
		if (m_finished) {
			return;
		}
		// Stepping down by 100 from a whole number of seconds, and clamping to 2000 or 3000,
		// always lands exactly on zero. Below zero is therefore reached only from a negative
		// duration, and that branch shows no tick text. At zero the last tick is shown, then the
		// countdown keeps polling until the game is loaded.
		if (m_millisUntilFinished < 0) {
			if (m_gameLoaded) {
				onFinish();
			} else {
				countDownImpl();
			}
		} else if (m_millisUntilFinished == 0) {
			onTick();
			if (m_gameLoaded) {
				onFinish();
			} else {
				countDownImpl();
			}
		} else {
			onTick();
			// The decrement comes after onTick, so each tick shows the value from before the step.
			// At 3000 ms the text reads 3, and at 2900 ms it reads 2.
			m_millisUntilFinished -= COUNT_DOWN_INTERVAL;
			countDownImpl();
		}
	}
	
	private void countDownImpl()
	{
		Runnable r = new Runnable() {
			@Override
			public void run() {
				countDown();
			}
		};
		// Each pass schedules the next one on the UI thread. The chain stops once onFinish has
		// run, from the countdown or from the skip button.
		ZenSDK.AsyncRunOnUiThreadDelayed(r, COUNT_DOWN_INTERVAL);
	}
	
	private void onTick()
	{
		if (m_adLoaded && m_gameLoaded) {
			// Integer division truncates, so 2900 ms shows as skipText followed by " 2". The text
			// is written only once both the ad and the game are loaded, which is when the skip
			// button exists.
			m_skipButtonText.setText(m_skipText + " " + (m_millisUntilFinished/MSEC_PER_SEC));
		}
	}
	
	private void onFinish()
	{
		// This is set first so that an ad load arriving later is ignored by the listener, and a
		// countdown step still queued after a skip does nothing.
		m_finished = true;
		informFbNativeLoadingAdDone();
		// The window is dismissed and every view reference is cleared before the manager destroys
		// this instance.
		if (m_window != null) {
			unsetViewElements();
	    	ZenAdManager.getInstance().destroyFbNativeLoadingAd();
		}
	}
	
	/**
	 * Whichever comes last, this or the ad load, shows the skip button. If the ad is not loaded
	 * yet, showNativeAd does it when the ad arrives.
	 */
	public void onLoadingDone()
	{
		m_gameLoaded = true;
		if (m_adLoaded) {
			try {
				showSkipButton();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void closeSelf()
	{
		onFinish();
	}
	
	/**
	 * Hides the loading hint, puts the skip image on the button and wires it to finish the ad. The
	 * remaining time is then clamped: 10 s left becomes 3000 ms, and 500 ms left becomes 2000 ms.
	 */
	private void showSkipButton() throws IOException
	{
		m_fbnativeGameLoadingHint.setVisibility(View.INVISIBLE);
		setImageButton(m_skipImageButton, SKIP_BUTTON_IMAGE);
		m_skipImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSelf();
			}
		});
		adjustCountDownTime();
	}
	
	// Keeps the remaining time between 2 and 3 seconds.
	private void adjustCountDownTime()
	{
		if (m_millisUntilFinished > 3000) {
			m_millisUntilFinished = 3000;
		}
		if (m_millisUntilFinished < 2000) {
			m_millisUntilFinished = 2000;
		}
	}
	
	/**
	 * Rebuilds the popup so the backgrounds match the new orientation, then refills the ad
	 * content. If the game is already loaded, showNativeAd shows the skip button again and clamps
	 * the time again.
	 */
	public void onOrientationChanged()
	{
		createLoadingView();
		if (m_adLoaded) {
			showNativeAd();
		}
	}
	
	/**
	 * BitmapFactory.decodeStream returns null when the asset can't be decoded. A missing asset
	 * throws IOException to the caller.
	 */
	private Bitmap getBitmap(String imagePath) throws IOException
	{
		AssetManager assetManager = m_activity.getAssets();
		InputStream inputStream = assetManager.open(imagePath);
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		inputStream.close();
		return bitmap;
	}
	
	private void setImageButton(ImageButton imageButton, String imagePath) throws IOException
	{
		Bitmap bitmap = getBitmap(imagePath);
		Drawable drawable = new BitmapDrawable(m_activity.getResources(), bitmap);
		imageButton.setImageDrawable(drawable);
	}
	
	/**
	 * A null layout or view is skipped without error. setImageButton has no such check.
	 */
	private void setLinearLayoutBackground(LinearLayout linearLayout, String imagePath) throws IOException
	{
		if (linearLayout != null) {
			Bitmap bitmap = getBitmap(imagePath);
			Drawable drawable = new BitmapDrawable(m_activity.getResources(), bitmap);
			linearLayout.setBackgroundDrawable(drawable);
		}
	}
	
	private void setImageView(ImageView imageView, String imagePath) throws IOException
	{
		if (imageView != null) {
			Bitmap bitmap = getBitmap(imagePath);
			imageView.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Must be called only while m_window is non-null, since it dismisses the window first.
	 * Clearing the flag and the fields stops later view updates from reaching the dismissed popup.
	 */
	private void unsetViewElements()
	{
		m_window.dismiss();
		m_window = null;
		m_haveNativeAdUiElementsBeenSet = false;
		m_skipImageButton = null;
		m_skipButtonText = null;
		m_adPlaceholderLayout = null;
		m_adLayout = null;
		m_fbNativeAdChoicesLayout = null;
		m_fbNativeAdTitleText = null;
		m_fbNativeAdBodyText = null;
		m_fbNativeAdSocialContextText = null;
		m_fbNativeAdCallToActionButtonText = null;
		m_fbNativeAdCallToActionImageButton = null;
	}
	
	/**
	 * The load result arrives through the listener. onError does nothing, so after a failure the
	 * placeholder image simply stays in place.
	 */
	private void startLoadAd()
	{
		m_nativeAd = new NativeAd(m_activity, m_placementId);
		m_nativeAd.setAdListener(new FbNativeLoadingAdListener());
		m_nativeAd.loadAd();
	}
	
	class FbNativeLoadingAdListener implements AdListener
	{
        public void onAdLoaded(Ad ad)
        {
        	// After finishing, the view fields are null, so a late ad must not try to fill them.
        	if (m_finished == true) {
        		return;
        	}
		        	
			setAdLoaded();
			showNativeAd();
        }
        
        public void onAdClicked(Ad ad)
        {
        }
        
        public void onError(Ad ad, AdError error)
        {
        }
        
        public void onLoggingImpression(Ad ad)
        {
        }

    }
	
	// A popup window over the activity; a second call, on rotation, replaces the window.
	private void createLoadingView()
	{
		if (m_window != null) {
			m_window.dismiss();
		}
		// The layout is inflated with no parent, so the PopupWindow supplies its size.
		LinearLayout view = (LinearLayout) m_activity.getLayoutInflater().inflate(R.layout.fb_native_loading_ad, null);
		m_skipImageButton = (ImageButton) view.findViewById(R.id.fbnl_skip_button);
		m_skipButtonText = (TextView) view.findViewById(R.id.fbnl_skip_text);
		m_adPlaceholderLayout = (LinearLayout) view.findViewById(R.id.fbnl_ad_placeholder_layout);
		m_adLayout = (LinearLayout) view.findViewById(R.id.fbnl_ad_layout);
		m_fbNativeAdChoicesLayout = (LinearLayout) view.findViewById(R.id.fbnl_ad_choices_layout);
		m_fbNativeAdTitleText = (TextView) view.findViewById(R.id.fbnl_ad_title);
		m_fbNativeAdBodyText = (TextView) view.findViewById(R.id.fbnl_ad_body);
		m_fbNativeAdSocialContextText = (TextView) view.findViewById(R.id.fbnl_ad_social_context);
		m_fbNativeAdCallToActionButtonText = (TextView) view.findViewById(R.id.fbnl_ad_call_to_action_text);
		m_fbNativeAdCallToActionImageButton = (ImageButton) view.findViewById(R.id.fbnl_ad_call_to_action_button);
		m_fbnativeGameLoadingHint = (ProgressBar) view.findViewById(R.id.fbnl_game_loading_hint);

		boolean landscape = m_activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// The first asset that fails skips the rest of this block, but the window is still shown.
		// A missing logo background, for example, leaves the game logo, the placeholder and the
		// install image unset.
		try {
			setLinearLayoutBackground(view, landscape ? BACKGROUND_IMAGE_LAND : BACKGROUND_IMAGE_PORT);
			setLinearLayoutBackground((LinearLayout) view.findViewById(R.id.fbnl_logo_layout), landscape ? LOGO_BACKGROUND_LAND : LOGO_BACKGROUND_PORT);
			setImageView((ImageView) view.findViewById(R.id.fbnl_game_logo), GAME_LOGO_IMAGE);
			setLinearLayoutBackground(m_adPlaceholderLayout, AD_PLACEHOLDER_IMAGE);
			setImageButton(m_fbNativeAdCallToActionImageButton, INSTALL_BUTTON_IMAGE);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The popup fills the screen and is anchored to the activity's decor view.
		m_window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		m_window.showAtLocation(m_activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	// The ad takes the placeholder's place, registered for clicks.
	private void showNativeAd()
	{
		m_adPlaceholderLayout.setVisibility(View.GONE);
		m_adLayout.setVisibility(View.VISIBLE);
		m_fbNativeAdTitleText.setText(m_nativeAd.getAdTitle());
		m_fbNativeAdBodyText.setText(m_nativeAd.getAdBody());
		m_fbNativeAdSocialContextText.setText(m_nativeAd.getAdSocialContext());
		m_fbNativeAdCallToActionButtonText.setText(m_nativeAd.getAdCallToAction());
		// Taps on the ad layout are passed to the NativeAd as ad interactions.
		m_nativeAd.registerViewForInteraction(m_adLayout);
		if (m_gameLoaded) {
			try {
				showSkipButton();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Implemented in native code and called from onFinish each time the ad ends.
	 */
	private static native void informFbNativeLoadingAdDone();
}

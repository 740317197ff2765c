/*
 * Wraps one AdMob banner view for an activity: the constructor builds a fixed-size AdView, starts
 * loading it and schedules a bounce animation that replays on a timer. showBannerAd, hideBannerAd,
 * setBannerPosition and onOrientationChanged attach or detach the view through setPosition and
 * hideBannerImplementation. Whether the view is attached also depends on the manager's landscape
 * and portrait support flags, checked against the current orientation. Load results arrive through
 * the AdListener callbacks, which set the cache state that cacheSucceeded and cacheFailed read.
 * m_bannerAdShowing records the request to show, which is separate from whether the view is
 * actually attached.
 */
package com.torreno.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.brilano.ad.AdMobBannerViewManager;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

public class AdmobBannerViewController extends AdListener {

  private final static String TAG = "adchannel_admob";

  /**
   * Set by showBannerAd and cleared by hideBannerAd. It stays true even when the orientation check
   * keeps the view detached, so onOrientationChanged can attach it later.
   */
  private boolean m_bannerAdShowing = false;

  private enum BANNER_CACHE_STATE { BANNER_CACHE_STATE_INITIAL,
                                    BANNER_CACHE_STATE_SUCCEEDED,
                                    BANNER_CACHE_STATE_FAILED };

  /**
   * Stays INITIAL until the first load callback; each later callback overwrites it, and
   * loadBannerAd never resets it.
   */
  private BANNER_CACHE_STATE m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_INITIAL;

  private AdView m_bannerView = null;

  private Activity m_activity = null;
  private Context m_context = null;

  private String m_admobUnitId = null;

  private AdMobBannerViewManager m_admobBannerViewManager = null;

  // 1 = top, anything else = bottom
  private int m_bannerPos = 0;

  /**
   * Handle of the last animation, kept so the next run can stop it before starting another.
   */
  private YoYo.YoYoString m_animationRope = null;

  /**
   * Seconds between animation runs, shared by every controller because it is static; 120 gives a
   * delay of 120000 ms.
   */
  private static int s_adAnimInterval = 120;


  /**
   * Reschedules itself on each run, and nothing in this class cancels it, so once posted the
   * animation keeps repeating.
   */
  private Runnable m_animTask = null;

  public AdmobBannerViewController(Activity activity, String admobUnitId, AdMobBannerViewManager admobBannerViewManager) {
    m_admobUnitId = admobUnitId;
    m_admobBannerViewManager = admobBannerViewManager;

    m_activity = activity;
    m_context = activity;

    m_bannerView = new AdView(m_context);

    m_bannerView.setAdListener(this);

    int h = 42;
    int w = 320;
    AdSize adsize = new AdSize(w, h);
    m_bannerView.setAdSize(adsize);
    m_bannerView.setAdUnitId(admobUnitId);
    m_bannerView.setBackgroundColor(Color.TRANSPARENT);

    // Loading starts at construction, so the cache callbacks can arrive before the banner is first
    // shown.
    loadBannerAd();

    m_animTask = new Runnable() {
        @Override
        public void run() {
          if (m_animationRope != null) {
            m_animationRope.stop( true );
          }

          m_animationRope = YoYo.with( Techniques.BounceInLeft )
              .duration( 1000 )
              .playOn( m_bannerView );

          // The delay is read from the static field on every run, so a value from
          // setBannerAnimationInterval applies from the next reschedule, not to the run already
          // queued.
          ZenSDK.AsyncRunOnUiThreadDelayed( m_animTask, s_adAnimInterval*1000 );
        }
      };

      ZenSDK.AsyncRunOnUiThreadDelayed( m_animTask, s_adAnimInterval*1000 );
  }

  public boolean cacheSucceeded() {
    return (m_bannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED);
  }

  public boolean cacheFailed() {
    return (m_bannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED);
  }

  public void loadBannerAd() {

    final AdRequest adRequest;
    String gmsAdmobDeviceId = "B3EEABB8EE11C2BE770B684D95219ECB";
    adRequest = new AdRequest.Builder()
        .addTestDevice(gmsAdmobDeviceId)
        .addTestDevice("518CC31D3475CC11F4DC27A821B3C953")
        .build();

    try {
      // The catch covers only posting the task; the load result comes back later through
      // onAdLoaded or onAdFailedToLoad.
      ZenSDK.AsyncRunOnUiThread(new Runnable() {
        @Override
        public void run() {
          m_bannerView.loadAd(adRequest);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private boolean willShowBannerAd() {
    boolean isLandscape = isLandscape();

    boolean landscapeBannerAdSupported = m_admobBannerViewManager.getLandscapeSupported();
    boolean portraitBannerAdSupported = m_admobBannerViewManager.getPortraitSupported();

    // True only when the current orientation is one the manager supports; e.g. landscape with only
    // portrait support gives false.
    return (isLandscape && landscapeBannerAdSupported) || (!isLandscape && portraitBannerAdSupported);
  }

  public void showBannerAd(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported) {
    ZenLog.print(TAG, "[" + m_admobUnitId + "] showBannerAd(landscapeBannerAdSupported: " + landscapeBannerAdSupported + ", portraitBannerAdSupported: " + portraitBannerAdSupported + ") is called.");

    // A repeat call while the banner is marked as showing returns here, which keeps the view from
    // being added to the content twice.
    if (m_bannerAdShowing) {
      return;
    }

    // Set before the orientation check, so the request to show still holds while the orientation
    // is unsupported.
    m_bannerAdShowing = true;

    if (willShowBannerAd()) {
      ZenLog.print(TAG, "[" + m_admobUnitId + "] the banner ad will be shown");

      setPosition( false );

      m_bannerView.setVisibility(View.VISIBLE);
    }
  }

  public void hideBannerAd() {
    m_bannerAdShowing = false;

    ZenLog.print(TAG, "[" + m_admobUnitId + "] the banner ad will be hidden");

    hideBannerImplementation();
  }

  /**
   * Re-adds a placed view with the new layout; one that is not placed takes it at its next show.
   * Passing the current value does nothing.
   */
  public void setBannerPosition(int bannerPos) {
    if (m_bannerPos != bannerPos) {
      m_bannerPos = bannerPos;

      if (m_bannerView.getParent() != null) {
        hideBannerImplementation();
        setPosition( false );
        m_bannerView.setVisibility(View.VISIBLE);
      }
    }
  }

  public void setBannerAnimationInterval(int animInterval) {
    s_adAnimInterval = animInterval;
  }

  public void onOrientationChanged() {
    ZenLog.print( TAG, "[" + m_admobUnitId + " the banner ad will adjust according to the fact that device orientation has changed" );

    if (!m_bannerAdShowing) {
      return;
    }

    // Detaching first lets setPosition add the view again with sizes for the new orientation; if
    // that orientation is unsupported, the view stays detached while m_bannerAdShowing stays true.
    hideBannerImplementation();

    if (!willShowBannerAd()) {
      return;
    }

    setPosition( true );

    m_bannerView.setVisibility(View.VISIBLE);
  }

  private boolean isLandscape() {
    return m_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }


  private void setPosition(boolean orientationChanged) {
    m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    Rect applicationRect = getDisplaySize();

    // onOrientationChanged passes true and the decor view's width and height are then used
    // swapped; the show paths pass false and use them as read.
    int screen_width = (!orientationChanged) ? applicationRect.width() : applicationRect.height();
    int screen_height = (!orientationChanged) ? applicationRect.height() : applicationRect.width();

    int y_top_pos = m_bannerView.getAdSize().getHeightInPixels(m_activity);
    // Layout height is the banner's pixel height for top placement, otherwise twice the screen
    // height minus it; e.g. a 1000 px screen and a 110 px banner give 1890 px with bottom gravity.
    int y_bottom_pos = screen_height * 2 - m_bannerView.getAdSize().getHeightInPixels(m_activity);
    int pos_y = (m_bannerPos == 1) ? y_top_pos : y_bottom_pos;
    LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(screen_width, pos_y);
    if (m_bannerPos == 1)
      adParams.gravity = android.view.Gravity.TOP;
    else
      adParams.gravity = android.view.Gravity.BOTTOM;

    try {
      // Callers detach the view or return early on the showing flag before reaching here; any
      // exception is printed and the banner stays unplaced.
      m_activity.addContentView(m_bannerView, adParams);
    }
    catch( Exception e ) {
      e.printStackTrace();
    }
  }

  /*
   * ErrorCode สามารถเป็นหนึ่งในรายการต่อไปนี้
   * 0 - ERROR_CODE_INTERNAL_ERROR - มีข้อผิดพลาดภายในเซิร์ฟเวอร์
   * 1 - ERROR_CODE_INVALID_REQUEST - ข้อผิดพลาดคำขอคําขอโฆษณาไม่ถูกต้อง
   * 2 - ERROR_CODE_NETWORK_ERROR คำขอโฆษณาไม่ได้เนื่องจากปัญหาเครือข่าย
   * 3 - ERROR_CODE_NO_FILL คำขอโฆษณาสำเร็จ แต่ไม่มีโฆษณาที่ถูกส่งคืนเนื่องจากไม่มีโฆษณาปัจจุบัน
   */

  @Override
  public void onAdFailedToLoad(int errorCode) {
    // Codes 0 to 3 index this array; e.g. 3 logs ERROR_CODE_NO_FILL, while -1 or 4 log UNKNOWN
    // ERROR.
    String errorStrings[] = { "ERROR_CODE_INTERNAL_ERROR",
                              "ERROR_CODE_INVALID_REQUEST",
                              "ERROR_CODE_NETWORK_ERROR",
                              "ERROR_CODE_NO_FILL" };

    String errorStr = "UNKNOWN ERROR";

    if (errorCode >= 0 && errorCode < 4) {
      errorStr = errorStrings[errorCode];
    }

    ZenLog.print(TAG, "[" + m_admobUnitId + "]the banner ad is failed to load (error: " + errorStr + ")");

    // On failure only the state changes; the manager is not told and no reload starts here.
    m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;
  }

  @Override
  public void onAdLoaded() {
    ZenLog.print(TAG, "[" + m_admobUnitId + "] the banner ad is loaded");

    m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;

    m_admobBannerViewManager.onCacheSucceeded(m_admobUnitId);
  }

  public String getAdmobUnitId() {
    return m_admobUnitId;
  }

  /* external functions */

  private Rect getDisplaySize() {
    // Decor view sizes are 0 until the window has been laid out, so a banner placed before that
    // gets a width of 0.
    int width = m_activity.getWindow().getDecorView().getWidth();
    int height = m_activity.getWindow().getDecorView().getHeight();
    return new Rect(0, 0, width, height);
  }

  private void hideBannerImplementation() {
    // Removal is skipped when there is no parent, so calling this twice in a row does nothing
    // more.
    m_bannerView.setVisibility(View.GONE);

    ViewGroup parentView = (ViewGroup) m_bannerView.getParent();
    if (parentView != null) {
      parentView.removeView(m_bannerView);
    }
  }
}

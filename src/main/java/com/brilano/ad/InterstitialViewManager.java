/*
 * Keeps one ad channel's interstitial units as items ordered by descending priority and answers
 * lookups over them: the first ready unit to show, per-unit load status, and the neighbour of a
 * given unit. Caching is handed to one active strategy object, picked by setStrategy and
 * defaulting to the async-with-config one. The cache and display callbacks reach that strategy
 * first and then the interstitial listener or the channel. Visitor and asserter callbacks let code
 * outside this class act on chosen items without touching the list.
 */
package com.brilano.ad;

import com.torreno.ad.InterstitialViewController;
import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STRATEGY;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.HashMap;

public class InterstitialViewManager
{
    /**
     * Callback applied to each item that one of the visit methods selects.
     */
    public interface DataItemVisitor
    {
        abstract public void visitDataItem(InterstitialViewItem dataItem);
    }

    /**
     * Filter used by the two-argument visitData; only items for which it returns true reach the
     * visitor.
     */
    public interface DataItemAsserter
    {
        abstract public boolean assertDataItem(InterstitialViewItem dataItem);
    }

    /**
     * Sorted by descending priority, with equal priorities kept in insertion order; every "first"
     * and "next" lookup below depends on this order.
     */
    private ArrayList<InterstitialViewItem> m_data = new ArrayList<InterstitialViewItem>();
    private boolean m_hasAdShownWhenReady = false;
    /**
     * Starts at the invalid-ad flag and goes back to it on unsetFlag, so that value means no flag
     * is set.
     */
    private int m_flag = ZenConstants.getInvalidAdFlag();

    /**
     * Default round count and interval from ZenConstants, replaced together by setCacheConfigs;
     * this class only stores them and exposes them through the getters.
     */
    private int m_cacheRoundNum = ZenConstants.getDefaultValueCacheRoundNum();
    private int m_cacheInterval = ZenConstants.getDefaultValueCacheInterval();

    /**
     * Every strategy object is built once here with a reference to this manager; setStrategy only
     * switches which one m_strategy points at.
     */
    private AdCacheSynchronouslyStrategy m_syncStrategy = new AdCacheSynchronouslyStrategy(this);
    private AdCacheAsynchronouslyStrategy m_asyncStrategy = new AdCacheAsynchronouslyStrategy(this);
    private AdCacheSyncUntilAllDoneStrategy m_syncUntilAllDoneStrategy = new AdCacheSyncUntilAllDoneStrategy(this);
    private AdCacheAsyncOnceAsWholeStrategy m_asyncOnceAsWholeStrategy = new AdCacheAsyncOnceAsWholeStrategy(this);
    private AdCacheAsyncWithConfigStrategy m_asyncWithConfigStrategy = new AdCacheAsyncWithConfigStrategy(this);
    private AdCacheSynchronouslyOnceRoundStrategy m_syncOnceRoundStrategy = new AdCacheSynchronouslyOnceRoundStrategy(this);
    private AdCacheWithConfigStrategy m_cacheWithConfigStrategy = new AdCacheWithConfigStrategy(this);

    /**
     * Active strategy: cache, recache and the display and cache callbacks all go through it.
     */
    private AdCacheStrategy m_strategy = m_asyncWithConfigStrategy;
    private String m_adChannelName = null;

    public InterstitialViewManager(String adChannelName) {
        m_adChannelName = adChannelName;
    }

    /**
     * The scan steps past every item whose priority is greater than or equal to the new one, so
     * inserting priority 5 into [9, 5, 2] gives [9, 5, new 5, 2].
     */
    void insertItem(InterstitialViewController controller, int priority) {
        InterstitialViewItem item = new InterstitialViewItem(controller, priority);

        int i = 0;
        for (; i < m_data.size() && m_data.get(i).getPriority() >= item.getPriority(); ++i);

        m_data.add(i, item);
    }

    /**
     * Because the list is ordered by priority, the first ready controller found is the
     * highest-priority ready one; returns null when the list is empty or nothing is ready.
     */
    public InterstitialViewController getController() {
        InterstitialViewController retController = null;

        for (int i = 0; i < m_data.size(); ++i) {
            InterstitialViewController controller = m_data.get(i).getController();
            if (null != controller && controller.isReady()) {
                retController = controller;
                ZenLog.print(m_adChannelName, "ad interstitial unit [" + retController.getAdUnitId() + "] with priority (" + m_data.get(i).getPriority() + ") is chosen.");
                break;
            }
        }

        return retController;
    }
    
    public void setHasAdShownWhenReady() {
        m_hasAdShownWhenReady = true;
    }

    public void unsetHasAdShownWhenReady() {
        m_hasAdShownWhenReady = false;
    }

    public boolean getHasAdShownWhenReady() {
        return m_hasAdShownWhenReady;
    }

    /**
     * One entry per item in list order, 1 if its controller is ready and 0 if not; for [ready, not
     * ready, ready] the result is [1, 0, 1].
     */
    public int[] getIndicesOfLoadedUnits() {
        int[] indices = new int[m_data.size()];

        for (int i = 0; i < m_data.size(); ++i) {
            indices[i] = m_data.get(i).getController().isReady() ? 1 : 0;
        }

        return indices;
    }

    public void setFlag(int flag) {
        m_flag = flag;
    }

    public void unsetFlag() {
        m_flag = ZenConstants.getInvalidAdFlag();
    }

    public int getFlag() {
        return m_flag;
    }

    /**
     * ASYNC, SYNC_UNTIL_ALL_DONE and ASYNC_WITH_CONFIG all select the with-config strategy and log
     * that name; any other unlisted value only logs and leaves the current strategy in place.
     */
    public void setStrategy(AD_CACHE_STRATEGY s) {
        switch (s)
        {
            case AD_CACHE_STRATEGY_SYNC:
                ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_SYNC\" is adopted.");
                m_strategy = m_syncStrategy;
                break;

            case AD_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE:
                ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE\" is adopted.");
                m_strategy = m_asyncOnceAsWholeStrategy;
                break;

            case AD_CACHE_STRATEGY_ASYNC:
            case AD_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE:
            case AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG:
                ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG\" is adopted.");
                m_strategy = m_asyncWithConfigStrategy;
                break;

            case AD_CACHE_STRATEGY_SYNC_ONCE_ROUND:
                ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_SYNC_ONCE_ROUND\" is adopted.");
                m_strategy = m_syncOnceRoundStrategy;
                break;

            case AD_CACHE_STRATEGY_CACHE_WITH_CONFIG:
                ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_CACHE_WITH_CONFIG\" is adopted.");
                m_strategy = m_cacheWithConfigStrategy;
                break;

            default:
                ZenLog.print(m_adChannelName, "incorrect strategy");
                break;
        }
    }

    /**
     * Passes the age limit on to every non-null controller, whatever its state; each controller
     * decides for itself what counts as out of date.
     */
    public void reloadOutOfDateAds(int validInSeconds) {
        for (int i = 0; i < m_data.size(); ++i) {
            InterstitialViewController controller = m_data.get(i).getController();
            if (null != controller) {
                ZenLog.print(m_adChannelName, "try to reload out-of-date ads, adUnit: " + controller.getAdUnitId());
                controller.reloadOutOfDateAds(validInSeconds);
            }
        }
    }

    /**
     * Stored as given, without range checks.
     */
    public void setCacheConfigs(int roundNum, int interval) {
        m_cacheRoundNum = roundNum;
        m_cacheInterval = interval;
    }

    public void cache() {
        m_strategy.cache();
    }

    /**
     * Every controller is reset before the active strategy's cache pass, so that pass starts from
     * the reset states rather than from earlier loads.
     */
    public void recache() {
        visitData(new DataItemVisitor()
        {
            @Override
            public void visitDataItem(InterstitialViewItem dataItem)
            {
                InterstitialViewController controller = dataItem.getController();
                if (null != controller) {
                    ZenLog.print(controller.getAdChannelName(), "ad unit (unit id: " + controller.getAdUnitId() + ", priority: " + dataItem.getPriority() + ") will be reset.");
                    controller.reset();
                }
            }
        });

        m_strategy.cache();
    }

    public void onAdFailedToDisplay(String adUnitId, final int showId) {
        m_strategy.onAdFailedToDisplay(adUnitId);
    }

    /**
     * The strategy reacts first, and the load status is read after it, so the listener gets the
     * state as it stands once the strategy has run; the channel is told the show finished
     * successfully last.
     */
    public void onAdDisplayed(String adUnitId, final int showId) {
        m_strategy.onAdDisplayed(adUnitId);

        int[] cacheStatus = getIndicesOfLoadedUnits();
        ZenInterstitialAdListener.onShowAdSucceeded(m_adChannelName, showId, adUnitId, cacheStatus);
        ZenSDKAdChannel.Notify_OnAdFinished(m_adChannelName, showId, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);
    }

    public void onCacheStarted(String adUnitId) {
        ZenInterstitialAdListener.onTryLoadAd(m_adChannelName, adUnitId);
    }

    /**
     * The strategy is told first, then costTime is passed on with the success report.
     */
    public void onCacheSucceeded(String adUnitId, int costTime) {
        m_strategy.onCacheSucceeded(adUnitId);
        ZenAdUtils.doOnLoadAdSucceeded(m_adChannelName, adUnitId, costTime);
    }

    public void onCacheFailed(String adUnitId, String error) {
        m_strategy.onCacheFailed(adUnitId);
        ZenInterstitialAdListener.onLoadAdFailed(m_adChannelName, adUnitId, error);
    }

    /**
     * Walks the live list, so a visitor that adds or removes items would make the ArrayList
     * iterator throw ConcurrentModificationException.
     */
    public void visitData(DataItemVisitor visitor)
    {
        if (null == visitor) {
            return;
        }

        for (InterstitialViewItem item : m_data) {
            visitor.visitDataItem(item);
        }
    }

    public void visitData(DataItemAsserter asserter, DataItemVisitor visitor)
    {
        // A null asserter or null visitor means nothing is visited.
        if (null == asserter || null == visitor) {
            return;
        }

        for (InterstitialViewItem item : m_data) {
            if (asserter.assertDataItem(item)) {
                visitor.visitDataItem(item);
            }
        }
    }

    public void visitInitialData(DataItemVisitor visitor) {
        if (null == visitor) {
            return;
        }

        visitData(new DataItemAsserter() {

            @Override
            public boolean assertDataItem(InterstitialViewItem dataItem) {
                return dataItem.getController().isInStateInitial();
            }
        }, visitor);
    }

    /**
     * Selects items whose controller is in the initial or loading state; items with a null
     * controller are skipped.
     */
    public void visitInitialOrLoadingData(DataItemVisitor visitor) {
        if (null == visitor) {
            return;
        }

        visitData(new DataItemAsserter() {

            @Override
            public boolean assertDataItem(InterstitialViewItem dataItem) {
                InterstitialViewController controller = dataItem.getController();
                return (null != controller) && (controller.isInStateInitial() || controller.isInStateLoading());
            }
        }, visitor);
    }

    /**
     * Only the first item whose unit id matches is visited; a later duplicate id is never reached,
     * and an unknown id visits nothing.
     */
    public void visitDataItem(String adUnit, DataItemVisitor visitor) {
        if (null == visitor) {
            return;
        }

        for (InterstitialViewItem item : m_data) {
            InterstitialViewController controller = item.getController();
            if ((null != controller) && adUnit.equals(controller.getAdUnitId())) {
                visitor.visitDataItem(item);
                break;
            }
        }
    }

    /**
     * An out-of-range index is logged and ignored.
     */
    public void visitDataItem(int index, DataItemVisitor visitor) {
        if (null == visitor) {
            return;
        }

        if (index < 0 || index >= m_data.size()) {
            ZenLog.print(m_adChannelName, "the index is incorrect, check it out.");
            return;
        }

        visitor.visitDataItem(m_data.get(index));
    }

    /**
     * Wraps around: with three items, a match at index 2 visits index 0, and a single item visits
     * itself. An unknown id visits nothing.
     */
    public void visitNextDataItem(String adUnit, DataItemVisitor visitor) {
        if (null == visitor) {
            return;
        }

        for (int i = 0; i < m_data.size(); ++i) {
            InterstitialViewController controller = m_data.get(i).getController();
            if ((null != controller) && adUnit.equals(controller.getAdUnitId())) {
                int index = (i + 1) != m_data.size() ? (i + 1) : 0;
                visitor.visitDataItem(m_data.get(index));
                break;
            }
        }
    }

    /**
     * Does not wrap: a match on the last item visits nothing.
     */
    public void visitNextDataItemLinearly(String adUnit, DataItemVisitor visitor) {
        if (null == visitor) {
            return;
        }

        for (int i = 0; i < m_data.size(); ++i) {
            InterstitialViewController controller = m_data.get(i).getController();
            if ((null != controller) && adUnit.equals(controller.getAdUnitId())) {
                if ((i + 1) != m_data.size()) {
                    visitor.visitDataItem(m_data.get(i + 1));
                }
                break;
            }
        }
    }

    /**
     * Steps forward cyclically from the matched unit, recursing past items that are not in the
     * initial state, and visits the first initial one it reaches. After one lap with none, it
     * visits nothing.
     */
    public void visitNextInitialDataItem(String adUnit, DataItemVisitor visitor) {
        visitNextInitialDataItem(adUnit, visitor, m_data.size());
    }

    /**
     * stepsLeft starts at the item count and bounds the recursion to one lap. With [A, B, C] and
     * neither B nor C initial, starting from A it checks B (3 left), recurses on B to check C (2
     * left), recurses on C to check A (1 left), visits A if it is initial, and otherwise stops
     * once stepsLeft reaches 0. Each step searches again from the start of the list by unit id.
     */
    private void visitNextInitialDataItem(String adUnit, DataItemVisitor visitor, int stepsLeft) {
        if (null == visitor || stepsLeft == 0) {
            return;
        }

        for (int i = 0; i < m_data.size(); ++i) {
            InterstitialViewController controller = m_data.get(i).getController();
            if ((null != controller) && adUnit.equals(controller.getAdUnitId())) {
                int index = (i + 1) != m_data.size() ? (i + 1) : 0;
                InterstitialViewItem item = m_data.get(index);
                if (item.getController().isInStateInitial()) {
                    visitor.visitDataItem(item);
                }
                else {
                    visitNextInitialDataItem(item.getController().getAdUnitId(), visitor, stepsLeft - 1);
                }
                break;
            }
        }
    }

    /**
     * Keyed by unit id in list order, so if two ready units share an id the lower-priority one,
     * found later, replaces the higher-priority one in the map.
     */
    public HashMap<String, ZenShowAdProtocal> getLoadedUnitIds() {
        HashMap<String, ZenShowAdProtocal> adIds = new HashMap<String, ZenShowAdProtocal>();

        for (int i = 0; i < m_data.size(); ++i) {
            InterstitialViewController controller = m_data.get(i).getController();
            if (null != controller && controller.isReady()) {
                adIds.put(controller.getAdUnitId(), controller);
            }
        }

        return adIds;
    }

    public String getAdChannelName() {
        return m_adChannelName;
    }

    public int getCacheRoundNum() {
        return m_cacheRoundNum;
    }

    public int getCacheInterval() {
        return m_cacheInterval;
    }

    public int getDataItemCount() {
        return m_data.size();
    }
}

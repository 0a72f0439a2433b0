/*
 * Manages a set of MoPub interstitial ad units as one ad source. Each registered unit is wrapped
 * in an inner item that listens to its own MoPub callbacks, tracks a load status and schedules its
 * own retries on a Handler. The outer class keeps the items sorted by descending score and
 * forwards loaded, shown, clicked and dismissed events to one optional listener. Callers register
 * units, then load them, poll readiness and call show, which picks the ready unit with the highest
 * CPM from static maps on MainPageV4Activity and updates stored running totals. When the
 * slow-ad-app flag is set, load, fail and dismiss callbacks on certain scores start loads of other
 * scores instead of, or besides, timed retries.
 */
package app.free.fun.lucky.game.sdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import app.free.fun.lucky.game.sdk.kibana.KibanaPackBuilder;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.network.ImpressionData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class BelmeFenInterstitial {
    private static final String LOG_TAG = "BelmeFen Interstitial";
    private Activity mActivity;
    /**
     * Re-sorted by score, highest first, after each registration. Collections.sort is stable, so
     * items with equal scores keep their registration order.
     */
    private ArrayList<InterstitialItem> interstitialUnitList;
    private BelmeFenInterstitialListener mInterstitialListener;
    /**
     * Set to true by checkFirstLoadAction on the first successful load of any item, and never
     * reset.
     */
    private boolean firstLoad;
    private boolean mIsDestroyed;

    /**
     * Off by default. When on, items scored 1, 2, 3, 4, 7 and 8 start loads of each other from
     * their callbacks.
     */
    private boolean mIsSlowAdApp;

    public interface BelmeFenInterstitialListener{
        void onInterstitialLoaded(BelmeFenInterstitial mBelmeFenInterstitial);
        void onInterstitialShown(BelmeFenInterstitial mBelmeFenInterstitial);
        void onInterstitialDismissed(BelmeFenInterstitial mBelmeFenInterstitial) ;
        void onInterstitialClicked(BelmeFenInterstitial mBelmeFenInterstitial);
    }

    public BelmeFenInterstitial(Activity mActivity){
        this.mActivity = mActivity;
        firstLoad = false;
        interstitialUnitList = new ArrayList<>();
        mIsDestroyed = false;

        mIsSlowAdApp = false;
    }

    public void setInterstitialListener(BelmeFenInterstitialListener mInterstitialListener){
        this.mInterstitialListener = mInterstitialListener;
    }

    public void setIsSlowAdApp(boolean isSlowAdApp){
        this.mIsSlowAdApp = isSlowAdApp;
    }

    public BelmeFenInterstitialListener getInterstitialListener() {
        return mInterstitialListener;
    }

    /**
     * Builds a MoPub interstitial for the unit, starts loading it at once, then re-sorts the list.
     * retry is the first delay in milliseconds before a failed load is refreshed, and dismissRetry
     * is the delay before reloading after a dismissal. Registering the same unit twice is not
     * checked and creates two items.
     */
    public void registerInterstitialAd(String adUnit, int score, String adNameTag, long retry, long dismissRetry, boolean startAnotherAd){
        if(isDestroyed())
            return;

        Log.d(LOG_TAG, "Interstitial: " + adNameTag + " registered.");
        InterstitialItem item = new InterstitialItem(mActivity, new MoPubInterstitial(mActivity, adUnit), score, adNameTag, adUnit, retry, dismissRetry, startAnotherAd);
        item.loadAd();
        interstitialUnitList.add(item);
        Collections.sort(interstitialUnitList, new Comparator<InterstitialItem>() {
            @Override
            public int compare(InterstitialItem object1, InterstitialItem object2) {
                // The negated difference gives descending order: scores 1, 7, 3 end up as 7, 3, 1.
                return -(object1.getScore() - object2.getScore());
            }
        });
    }

    /**
     * Same as registerInterstitialAd, but startAnotherAd is always false and the item stays in
     * STOP status until one of the load methods reaches it.
     */
    public void registerInterstitialAdWithoutLoadAd(String adUnit, int score, String adNameTag, long retry, long dismissRetry){
        if(isDestroyed())
            return;

        Log.d(LOG_TAG, "Interstitial: " + adNameTag + " registered.");
        InterstitialItem item = new InterstitialItem(mActivity, new MoPubInterstitial(mActivity, adUnit), score, adNameTag, adUnit, retry, dismissRetry, false);
        interstitialUnitList.add(item);
        Collections.sort(interstitialUnitList, new Comparator<InterstitialItem>() {
            @Override
            public int compare(InterstitialItem object1, InterstitialItem object2) {
                return -(object1.getScore() - object2.getScore());
            }
        });
    }

    /**
     * Loads only the first item in list order whose score equals s. Among equal scores that is the
     * earliest registered one. Does nothing when no item has that score.
     */
    public void loadOneAdWithScore(int s){
        if(isDestroyed())
            return;

        Log.d(LOG_TAG, "Start Loading One Ad With Score");
        for(InterstitialItem i : interstitialUnitList){
            if(i.getScore() == s) {
                i.loadAd();
                break;
            }
        }
    }

    /**
     * Unlike loadOneAdWithScore, this loads every item whose unit id matches, not just the first.
     */
    public void loadOneAd(String adUnit){
        if(isDestroyed())
            return;

        Log.d(LOG_TAG, "Start Loading One Ad");
        for(InterstitialItem i : interstitialUnitList){
            if(i.getAdUnitId().equals(adUnit))
                i.loadAd();
        }
    }

    public void loadAd(){
        if(isDestroyed())
            return;

        Log.d(LOG_TAG, "Start Loading");
        for(InterstitialItem i : interstitialUnitList)
            i.loadAd();
    }

    /**
     * Refreshes only items that are not ready, so loaded ads are kept. Each item's refresh also
     * cancels any retry it has pending.
     */
    public void forceRefresh(){
        if(isDestroyed())
            return;

       for(InterstitialItem i: interstitialUnitList){
           if(!i.isReady())
              i.forceRefresh();
       }
    }

    public boolean belmeFenInterstitialIsReady(){
        if(isDestroyed())
            return false;

        Log.d(LOG_TAG, "Checking item ready...");
        for(InterstitialItem i : interstitialUnitList){
            if(i.isReady()) {
                Log.d(LOG_TAG, "Check result: " + i.getAdNameTag() + " is ready.");
                return true;
            }
        }
        return false;
    }

    public boolean isOneReady(String adUnit){
        if(isDestroyed())
            return false;

        Log.d(LOG_TAG, "Checking one item ready...");
        for(InterstitialItem i: interstitialUnitList){
            if(i.getAdUnitId().equals(adUnit) && i.isReady()){
                Log.d(LOG_TAG, "Check result: " + i.getAdNameTag() + " is ready.");
                return true;
            }
        }
        return false;
    }

    /**
     * Answers for the first item with this unit id. An item counts as loading from a load or
     * refresh call until its next loaded, failed or dismissed callback, or until it is destroyed.
     */
    public boolean isLoading(String adUnit){
        if(isDestroyed())
            return false;

        Log.d(LOG_TAG, "Checking one ad is Loading");
        for(InterstitialItem i: interstitialUnitList){
            if(i.getAdUnitId().equals(adUnit)){
                return i.isLoading();
            }
        }
        return false;
    }

    /**
     * Picks the ready item with the highest stored CPM, counting units with no stored price as 0.
     * The instance == null test makes the first ready item win when every price is 0. A strict
     * greater-than keeps the earlier, higher-scored item on ties. Example: ready units priced 0.5
     * and 1.2 select the 1.2 unit, and maxPrice becomes 1.2.
     */
    public boolean show(){
        if(isDestroyed())
            return false;

        InterstitialItem instance = null;
        float maxPrice = 0.0f;
        for(int i = 0; i < interstitialUnitList.size(); i++){
            InterstitialItem item = interstitialUnitList.get(i);
            if(item.isReady()){
                float price = 0.0f;
                if(MainPageV4Activity.mapWaterFallPriceCPM.containsKey(item.getAdUnitId()))
                    price = MainPageV4Activity.mapWaterFallPriceCPM.get(item.getAdUnitId());
                if(instance == null || price > maxPrice){
                    instance = item;
                    maxPrice = price;
                }
            }
        }

        if(instance != null && instance.isReady()) {
            Log.d(LOG_TAG, "Show interstitial: " + instance.getAdNameTag());

            // Clears the chosen unit's stored price, so it counts as 0 in show and
            // getCandidateInterstitialPriceSum until its next onInterstitialLoaded records a new
            // one.
            MainPageV4Activity.mapWaterFallPriceCPM.put(instance.getAdUnitId(), 0.0f);
            // Updates the running totals in shared preferences. For example, a stored sum of 3.0
            // over 4 impressions becomes 4.2 and 5 when maxPrice is 1.2.
            float fUserPriceSum = FenneTiaSharedPreferences.getUserPriceSum(mActivity) + maxPrice;
            int iUserImpressionSum = FenneTiaSharedPreferences.getUserImpressionSum(mActivity) + 1;
            FenneTiaSharedPreferences.setUserPriceSum(mActivity, fUserPriceSum);
            FenneTiaSharedPreferences.setUserImpressionSum(mActivity, iUserImpressionSum);

            MainPageV4Activity.UserPrice = maxPrice;
            KibanaPackBuilder pack = new KibanaPackBuilder("ShowInterstitial")
                    .addKey("show_price_cpm", maxPrice)
                    .addKey("user_price_sum", fUserPriceSum)
                    .addKey("user_impression_sum", iUserImpressionSum);
            pack.build().send();

            FenneTiaSharedPreferences.setRecentBackfill(mActivity, false);
            MainPageV4Activity.mapWaterFallBackfill.put(instance.getAdUnitId(), false);
            instance.show();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the flag before tearing items down, so callbacks that arrive meanwhile are ignored.
     * Each item cancels its pending retry and destroys its MoPub object. Items stay in the list,
     * and a second call returns at once.
     */
    public void destroy(){
        if(isDestroyed())
            return;

        mIsDestroyed = true;
        for(InterstitialItem i : interstitialUnitList){
            i.destroy();
        }
    }

    /* internal apis */
    private void interstitialLoaded(){
        if(isDestroyed())
            return;

        if(mInterstitialListener != null)
            mInterstitialListener.onInterstitialLoaded(this);
    }

    private void interstitialClicked(){
        if(isDestroyed())
            return;

        if(mInterstitialListener != null)
            mInterstitialListener.onInterstitialClicked(this);
    }

    private void interstitialDismissed(){
        if(isDestroyed())
            return;

        if(mInterstitialListener != null)
            mInterstitialListener.onInterstitialDismissed(this);
    }

    private void interstitialShown(){
        if(isDestroyed())
            return;

        if(mInterstitialListener != null)
            mInterstitialListener.onInterstitialShown(this);
    }

    private void checkFirstLoadAction(){
        if(isDestroyed())
            return;

        // Only the first call gets past this check and sets the flag.
        if(firstLoad)
            return;
        firstLoad = true;
        if(mInterstitialListener == null)
            return;
    }

    private void checkFirstTry(){
        if(isDestroyed())
            return;

        if(mInterstitialListener == null)
            return;
        for(InterstitialItem i: interstitialUnitList)
            if(!i.getFirstTry())
                return;
    }

    private boolean isDestroyed(){
        return mIsDestroyed;
    }

    /**
     * Sums the stored CPM of every ready item, counting units with no stored price as 0. Example:
     * ready items at 0.5 and 1.2 plus one unready item give 1.7.
     */
    float getCandidateInterstitialPriceSum(){
        float priceSum = 0.0f;
        for(int i = 0; i < interstitialUnitList.size(); i++){
            InterstitialItem item = interstitialUnitList.get(i);
            if(item.isReady()){
                float price = 0.0f;
                if(MainPageV4Activity.mapWaterFallPriceCPM.containsKey(item.getAdUnitId()))
                    price = MainPageV4Activity.mapWaterFallPriceCPM.get(item.getAdUnitId());
                priceSum += price;
            }
        }
        return priceSum;
    }

    /**
     * Wraps one MoPub interstitial and registers itself as its listener, so each unit's callbacks
     * reach its own item. The item updates adStatus, owns at most one pending retry Runnable on
     * mHandler, and calls back into the outer class to notify the listener and chain other scores.
     */
    private class InterstitialItem implements MoPubInterstitial.InterstitialAdListener{
        private static final String WATER_FALL_ID_KEY = "waterFallId";

        /**
         * Status moves to LOADING on load or refresh, then to LOADED or LOADFAIL from the
         * callbacks, and to STOP on dismissal or destroy. Only isLoading reads it.
         */
        private static final int STOP = 0;
        private static final int LOADING = 1;
        private static final int LOADED = 2;
        private static final int LOADFAIL = 3;

        private Activity mActivity;
        private MoPubInterstitial interstitial;
        private int score;
        private String adNameTag, adUnitId;
        private Handler mHandler;
        private Runnable mRunnable;
        private boolean firstTry;
        private boolean mIsDestroyed;
        /**
         * failRetry is the delay for the next failure retry and grows with consecutive failures.
         * failRetryStart keeps the registered value so the delay can be reset.
         */
        private long failRetry, failRetryStart, dismissRetry;
        private boolean startAnotherAd;

        private int adStatus = STOP;

        public InterstitialItem(Activity mActivity, MoPubInterstitial interstitial, int score, String adNameTag, String adUnitId, long retry, long dismissRetry, boolean startAnotherAd){
            this.mActivity = mActivity;
            this.interstitial = interstitial;
            this.score = score;
            firstTry = false;
            this.adNameTag = adNameTag;
            this.interstitial.setInterstitialAdListener(this);
            // A Handler built with no arguments binds to the calling thread's Looper, so items
            // must be created on a thread that has one, such as the UI thread.
            this.mHandler = new Handler();
            this.mIsDestroyed = false;
            this.adUnitId = adUnitId;
            failRetryStart = failRetry = retry;
            this.dismissRetry = dismissRetry;
            this.startAnotherAd = startAnotherAd;

            // Reads the interstitial's local extras, adds the unit id under waterFallId, and
            // writes the map back.
            Map<String, Object> localExtras = this.interstitial.getLocalExtras();
            localExtras.put(WATER_FALL_ID_KEY, this.adUnitId);
            this.interstitial.setLocalExtras(localExtras);
        }

        public void loadAd(){
            if(isDestroyed())
                return;

            Log.d(LOG_TAG, getAdNameTag() +" load ad");
            adStatus = LOADING;
            interstitial.load();
        }

        public void forceRefresh(){
            if(isDestroyed())
                return;

            Log.d(LOG_TAG, getAdNameTag() +" force refresh");

            // Cancels any scheduled retry, so it cannot fire a second refresh on top of this one.
            if(mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
                mRunnable = null;
            }

            adStatus = LOADING;
            interstitial.forceRefresh();
        }

        public MoPubInterstitial getInterstitial(){
            if(isDestroyed())
                return null;

            return interstitial;
        }

        public int getScore(){
            if(isDestroyed())
                return 0;

            return score;
        }

        public String getAdNameTag(){
            if(isDestroyed())
                return "";

            return adNameTag;
        }

        public String getAdUnitId(){
            if(isDestroyed())
                return "";

            return adUnitId;
        }

        public boolean isReady(){
            if(isDestroyed())
                return false;

            return interstitial.isReady();
        }

        public boolean getFirstTry(){
            if(isDestroyed())
                return false;

            return firstTry;
        }

        public void show(){
            if(isDestroyed())
                return;

            interstitial.show();
        }

        public void destroy(){
            if(isDestroyed())
                return;

            mIsDestroyed = true;

            if(mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
                mRunnable = null;
            }

            if(interstitial != null) {
                adStatus = STOP;
                interstitial.destroy();
            }
        }

        public boolean isLoading(){
            if(isDestroyed())
                return false;

            return adStatus == LOADING;
        }

        @Override
        public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
            if(isDestroyed())
                return;

            adStatus = LOADED;
            try{
                // Walks a chain of getters to reach the impression data. Any null or other
                // exception along the way is swallowed, leaving the price maps unchanged for this
                // load, and the callback continues.
                ImpressionData impressionDataNew = moPubInterstitial.getMoPubInterstitialView().getAdViewController().getAdReport().getImpressionData();
                String precisions = impressionDataNew.getPrecision();

                // Records a price only when the precision is exact or estimated. Publisher revenue
                // is multiplied by 1000 before it is stored as the unit's CPM, so 0.0015 becomes
                // 1.5.
                if ("exact".equals(precisions) || "estimated".equals(precisions)) {
                    String adUnitId = impressionDataNew.getAdUnitId();
                    Double revenue = impressionDataNew.getPublisherRevenue() * 1000.0;
                    if (adUnitId != null && revenue != null) {
                        // The unit is flagged as backfill when its value is below the remote
                        // backfill_price divided by 1000. With backfill_price 2000 the threshold
                        // is 2.0, so a CPM of 1.5 is flagged.
                        Boolean isBackfill = revenue < FenneTiaSharedPreferences.getRemoteConfig(mActivity, "backfill_price") / 1000.0;
                        MainPageV4Activity.mapWaterFallPriceCPM.put(adUnitId, revenue.floatValue());
                        MainPageV4Activity.mapWaterFallBackfill.put(adUnitId, isBackfill);
                    }
                }
            }catch (Exception e){}

            // On a slow app, the first callback of a unit with startAnotherAd starts a follow-up
            // load. Success here loads score 7 after score 1, or score 8 after score 2.
            // onInterstitialFailed loads 3 or 4 instead. The flag is cleared only inside the
            // slow-app branch, so this happens at most once per item.
            if(startAnotherAd) {
                if (isSlowAdApp()) {
                    startAnotherAd = false;
                    Log.d(LOG_TAG, "mScore: " + score);
                    if (score == 1) {
                        Log.d(LOG_TAG, "start 7");
                        loadOneAdWithScore(7);
                    } else if (score == 2) {
                        Log.d(LOG_TAG, "start 8");
                        loadOneAdWithScore(8);
                    }
                }
            }

            // Marks that this item has had its first load outcome.
            if(!firstTry){
                firstTry = true;
                checkFirstTry();
            }
            interstitialLoaded();
            checkFirstLoadAction();

            Log.d(LOG_TAG, "Interstitial: " + adNameTag + " successfully loaded.");
            // The load succeeded, so any pending retry is dropped and the backoff goes back to its
            // registered start.
            if(mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
                mRunnable = null;
            }

            /* reset retry  */
            failRetry = failRetryStart;
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode errorCode) {
            if(isDestroyed())
                return;

            adStatus = LOADFAIL;
            boolean needsRetry = true;
            if(startAnotherAd) {
                if (isSlowAdApp()) {
                    startAnotherAd = false;
                    Log.d(LOG_TAG, "mScore: " + score);
                    if (score == 1) {
                        Log.d(LOG_TAG, "start 3");
                        loadOneAdWithScore(3);
                    } else if (score == 2) {
                        Log.d(LOG_TAG, "start 4");
                        loadOneAdWithScore(4);
                    }
                }
            }

            if(!firstTry){
                firstTry = true;
                checkFirstTry();
            }
            firstTry = true;

            Log.d(LOG_TAG, "Interstitial: " + adNameTag + " load failed. [" + errorCode.name() + "]");

            if(mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
                mRunnable = null;
            }

            /* on slow apps, fall back to another unit instead of retrying when nothing is ready */
            if(isSlowAdApp()) {
                Log.d(LOG_TAG, "mScore: " + score);
                // Falls back from 7 to 3, or from 8 to 4, only when no item is ready at all. If
                // any item is ready, the normal timed retry below is scheduled instead.
                if(score == 7){
                    if(!belmeFenInterstitialIsReady()){
                        Log.d(LOG_TAG, "7 -> 3");
                        loadOneAdWithScore(3);
                        needsRetry = false;
                    }
                } else if(score == 8){
                    if(!belmeFenInterstitialIsReady()){
                        Log.d(LOG_TAG, "8 -> 4");
                        loadOneAdWithScore(4);
                        needsRetry = false;
                    }
                }
            }


            // The delayed Runnable switches to the UI thread through the activity before
            // refreshing. The current failRetry is used as the delay, then grows by 10 seconds,
            // capped at 30. With retry 5000, successive failures wait 5, 15, 25, 30 and 30
            // seconds. Only a successful load or a fall-back resets it.
            if(needsRetry){
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                adStatus = LOADING;
                                interstitial.forceRefresh();

                                /* send analytics */
                                KibanaPackBuilder pack = new KibanaPackBuilder("BelmeFenItemRetry")
                                        .addKey("retry_type", "FailRetry");
                                pack.build().send();
                            }
                        });
                    }
                };
                mHandler.postDelayed(mRunnable, failRetry);
                failRetry += 10 * 1000;
                if(failRetry > 30 * 1000)
                    failRetry = 30 * 1000;
            }else{
                // A fall-back replaced the retry, so the backoff starts over.
                failRetry = failRetryStart;
            }
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
            if(isDestroyed())
                return;

            Log.d(LOG_TAG, "Interstitial: " + adNameTag + " shown.");
            interstitialShown();
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
            if(isDestroyed())
                return;

            interstitialClicked();
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
            if(isDestroyed())
                return;

            // Notifies the listener first, then decides how to reload: on a slow app, a dismissed
            // 3 or 4 hands over to 7 or 8 when some item is ready.
            adStatus = STOP;
            Log.d(LOG_TAG, "Interstitial: " + adNameTag + " dismissed, start reloading.");
            interstitialDismissed();

            boolean needsRetry = true;
            if(isSlowAdApp()) {
                Log.d(LOG_TAG, "mScore: " + score);
                if(score == 3){
                    // The readiness check covers every item, including this one. When it is true
                    // this unit is not reloaded here and stays in STOP status until another call
                    // loads it.
                    if(belmeFenInterstitialIsReady()) {
                        Log.d(LOG_TAG, "3 -> 7");
                        loadOneAdWithScore(7);
                        needsRetry = false;
                    }
                } else if(score == 4){
                    if(belmeFenInterstitialIsReady()) {
                        Log.d(LOG_TAG, "4 -> 8");
                        loadOneAdWithScore(8);
                        needsRetry = false;
                    }
                }
            }

            if(needsRetry){
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                adStatus = LOADING;
                                interstitial.forceRefresh();

                                /* send analytics */
                                KibanaPackBuilder pack = new KibanaPackBuilder("BelmeFenItemRetry")
                                        .addKey("retry_type", "DismissRetry");
                                pack.build().send();
                            }
                        });
                    }
                };
                // Unlike the failure retry, this delay is fixed at dismissRetry and does not grow.
                mHandler.postDelayed(mRunnable, dismissRetry);
            }
        }

        private boolean isDestroyed(){
            return mIsDestroyed;
        }
    }

    /**
     * Read by the items to decide whether to chain loads to other scores.
     */
    private boolean isSlowAdApp(){
        return mIsSlowAdApp;
    }
}

/*
 * Loads and shows a rewarded video, trying AdMob first and falling back to the Audience Network
 * helper when the AdMob load fails. The constructor starts the Mobile Ads SDK. loadAd requests an
 * AdMob ad whose callback stores it in rewardedAd; on failure it builds a new
 * AdsFANRewardedVideoHelper, wires fanListener to it and loads it. isReady and showAd check AdMob
 * first, then the fallback. Events from both sources reach the one eventListener given by
 * setListener: onLoaded when an ad is ready, onCompleted when a reward is earned, onFail when
 * AdMob can't show, and onAdsLeft after an AdMob ad is dismissed.
 */
package com.calvenix.onet.ads;

import android.util.Log;

import com.calvenix.onet.ControllerActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdsRewardedVideoHelper {
    /**
     * Holds the loaded AdMob ad. It is null until a load succeeds, and null again after dismissal,
     * a failed load or releaseAd.
     */
    private RewardedAd rewardedAd;
    private final ControllerActivity activity;
    private eventListener listener;
    /**
     * Created only after an AdMob load fails, and replaced by a fresh instance on each later
     * failure.
     */
    private AdsFANRewardedVideoHelper fanHelper;
    private String getAdUnitId(){
        return "ca-app-pub-0000000000000000/0000000000";
    }
    private boolean enabled = true;
    public interface eventListener {
        void onLoaded();
        void onFail();
        void onCompleted();
        void onAdsLeft();
    }

    /**
     * Drops the AdMob ad reference so isReady and showAd stop using it. The fallback ad is left as
     * it is.
     */
    public void releaseAd(){
        try{
            rewardedAd = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * For AdMob, readiness only means an ad object is held. The fallback must also report its
     * video loaded. Either one is enough for true.
     */
    public boolean isReady() {
        boolean isAdmobRewardedReady = rewardedAd!=null;
        boolean isFANRewardedReady = fanHelper!=null&&fanHelper.isAdLoaded();
        if (isAdmobRewardedReady) return true;
        else return isFANRewardedReady;
    }

    public void loadAd() {
        try{
            AdRequest adRequest = new AdRequest.Builder().build();
            // The load is asynchronous, so loadAd returns before either callback runs and isReady
            // stays false until onAdLoaded stores the ad.
            RewardedAd.load(activity, getAdUnitId(), adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    rewardedAd = ad;
                    Log.d("ADsRewarded", "Admob was loaded.");
                    if(listener!= null) listener.onLoaded();
                    // The show callbacks are attached once per loaded ad, right after it is
                    // stored, so they cover whichever later showAd call plays it.
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Log.d("ADsRewarded", "Ad was shown.");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            Log.d("ADsRewarded", "Ad was dismissed.");
                            // Clearing the ad after dismissal means a shown ad is never shown
                            // twice; loadAd must run again for the next one.
                            rewardedAd = null;
                            if(listener!= null) listener.onAdsLeft();

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            Log.d("ADsRewarded", "Ad failed to show.");
                            if(listener!= null) listener.onFail();
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d("ADsRewarded", "Admob load fail = "+loadAdError.getMessage());
                    rewardedAd = null;

                    //admob fail to load, fall back to FAN
                    fanHelper =  new AdsFANRewardedVideoHelper(activity);
                    fanHelper.setListener(fanListener);
                    fanHelper.loadAd();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Relays fallback events unchanged to listener, except onAdsLeft, which reaches listener as
     * onLoaded.
     */
    AdsFANRewardedVideoHelper.eventListener fanListener = new AdsFANRewardedVideoHelper.eventListener() {
        @Override
        public void onLoaded() {
            if(listener!= null) listener.onLoaded();
        }

        @Override
        public void onFail() {
            if(listener!= null) listener.onFail();
        }

        @Override
        public void onCompleted() {
            if(listener!= null) listener.onCompleted();
        }

        @Override
        public void onAdsLeft() {
            if(listener!= null) listener.onLoaded();
        }
    };

    public AdsRewardedVideoHelper(ControllerActivity activity){
        this.activity = activity;
        try{
            // Starts SDK initialization once per helper. The completion callback is empty, so
            // nothing waits for it before loadAd runs.
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setListener(eventListener listener){
        this.listener = listener;
    }
    /**
     * Tries AdMob first: if an ad is held, it shows it and returns true at once, before any reward
     * is earned. Otherwise it delegates to a loaded fallback and returns that result. With neither
     * ready, or on any exception, it returns false.
     */
    public boolean showAd() {
        Log.d("ADsRewarded", "Admob press show ads.");
        try{
            if (rewardedAd != null) {
                rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // Handle the reward.
                        Log.d("ADsRewarded", "The user earned the reward.");
                        int rewardAmount = rewardItem.getAmount();
                        String rewardType = rewardItem.getType();
                        // Completion is reported from the reward callback, not from dismissal, so
                        // an ad closed before the reward gives no onCompleted.
                        if(listener!= null) listener.onCompleted();
                    }
                });
                return true;
            }
            else if(fanHelper!=null&& fanHelper.isAdLoaded()){
                return fanHelper.showAd();
            }
            else {
                Log.d("ADsRewarded", "The rewarded ad wasn't ready yet.");
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

    }
}

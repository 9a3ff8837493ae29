/*
 * Wraps a Facebook Audience Network rewarded video ad. The constructor creates the ad for a
 * placement id, loadAd attaches adListener and requests a video, and showAd plays it only once the
 * SDK reports it loaded. adListener forwards two SDK events, load success and video completion, to
 * the single eventListener given by setListener. Errors, clicks, impressions and close are only
 * logged or ignored. Exceptions in construction, loading and showing are caught and printed, so a
 * failed constructor leaves rewardedVideoAd null without stopping the caller.
 */
package com.calvenix.onet.ads;

import android.util.Log;

import com.calvenix.onet.ControllerActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class AdsFANRewardedVideoHelper {
    /**
     * Receives forwarded events and may still be null when SDK callbacks arrive, so every forward
     * checks it first.
     */
    private eventListener listener;

    public interface eventListener {
        void onLoaded();
        void onFail();
        void onCompleted();
        void onAdsLeft();
    }

    private RewardedVideoAd rewardedVideoAd;
    private final ControllerActivity activity;


    RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            Log.d("ADsRewarded", "FAN Rewarded error "+adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Rewarded video ad was loaded
            Log.d("ADsRewarded", "FAN Rewarded video ad is loaded");

            // The null check covers a load that finishes before setListener has been called.
            if(listener!=null) listener.onLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Rewarded video ad was clicked
            Log.d("ADsRewarded", "FAN Rewarded video ad clicked!");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onRewardedVideoCompleted() {
            // The video has been played to the end
            Log.d("ADsRewarded", "FAN Rewarded video completed!");
            if (listener != null) {
                listener.onCompleted();
            }
        }

        @Override
        public void onRewardedVideoClosed() {
        }
    };

    public AdsFANRewardedVideoHelper(ControllerActivity activity) {
        this.activity = activity;
        try{
            rewardedVideoAd = new RewardedVideoAd(activity, "YOUR_FAN_PLACEMENT_ID");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * True only when the ad object exists and the SDK reports a loaded video, so a failed
     * constructor yields false.
     */
    public boolean isAdLoaded(){
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }
    public void loadAd(){
        try{
            // The listener goes in through the load config rather than onto the ad object, so each
            // call to loadAd attaches adListener again for that request.
            RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd
                                                                                    .buildLoadAdConfig()
                                                                                    .withAdListener(adListener)
                                                                                    .build();
            rewardedVideoAd.loadAd(loadAdConfig);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void setListener(eventListener listener){
        this.listener = listener;
    }

    /**
     * Returns true only when show was called on a loaded ad. It returns false if the ad is missing
     * or not loaded, or if show threw.
     */
    public boolean showAd() {
        try{
            if(rewardedVideoAd!=null&&rewardedVideoAd.isAdLoaded()){
                rewardedVideoAd.show();
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}

/*
 * Shows the game's main menu: difficulty radio buttons, new-game and high-score buttons, rate,
 * share, settings and shop icons, coin and hint counters, a lucky-hint cooldown timer and a
 * banner. Views are inflated into a wrapper LinearLayout and bound by bindViews, then refreshMenu
 * sets up ads, the checked mode, the pulse animator and two self-reposting ticks; every rebuild
 * runs inflateLayout, bindViews and refreshMenu in that order. Clicks go through onClick to the
 * host activity's two callback interfaces, which onAttach requires. The ticks and the handler hold
 * the fragment weakly, and updateCounters reads stored counts and the next reward time from
 * MainApp's game data.
 */
package com.calvenix.onet;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.Fragment;

import app.ads.AdUnitSelector;
import app.ads.BannerAdManager;

import java.lang.ref.WeakReference;

public class MenuFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MenuFragment";
    /**
     * Rebuilt from getActivity() on every refreshMenu; the weak reference keeps the fragment from
     * holding the activity reachable.
     */
    private WeakReference<ControllerActivity> activityRef;
    //Variables
    private Context context;
    /**
     * Set together in onAttach from the host; onClick returns with no action and no click sound
     * while either is null.
     */
    private iCommonMenuClick commonMenuClick;
    private MenuFragmentClick menuFragmentClick;
    /**
     * The order must match menuButtons, which bindViews fills index by index from this array.
     */
    private static final int[] BUTTON_IDS = {
            ViewIds.newNormalGameButton,
            ViewIds.newClassicGameButton,
            ViewIds.highScoreButton
    };
    //Views
    private FrameLayout newGameFrame;
    private AppCompatImageView promoImage;
    private TextView timerText, coinsText, hintsText;
    private LinearLayout hintLayout;
    /**
     * Self-reference set in refreshMenu; until then it is null, so the hint tick and the dialog
     * callbacks pass null and updateCounters returns at once.
     */
    private MenuFragment menuFragment = null;
    // === Views ===
    private View bannerView;
    private AppCompatImageButton rateButton, shareButton, settingsButton, shopButton;
    private RadioGroup modeGroup;
    private AppCompatRadioButton easyButton, mediumButton, hardButton;
    private AppCompatImageView hintIcon;
    private AppCompatButton[] menuButtons;
    private BannerAdManager bannerManager;
    private MenuHandler handler;

    // === Animation & State ===
    private AnimatorSet animatorSet;
    /**
     * Created on the first refreshMenu and kept across rebuilds, so later refreshes only pick a
     * new unit from it.
     */
    public AdUnitSelector adUnitSelector;
    /**
     * Picked again on each refresh; the new-game frame opens its dialog only while this is
     * non-null.
     */
    private AdUnitSelector.AdUnit currentAdUnit;
    /**
     * Milliseconds until the lucky hint is ready, written by updateCounters; onClick refuses the
     * hint while it is above zero.
     */
    private long remainingMillis = 0;

    /**
     * Reports the mode to the host at once; on API 19 and lower it also queues message 32, which
     * MenuHandler turns into a full rebuild 100 ms later. removeMessages first drops any pending
     * one, so quick repeated taps give a single rebuild.
     */
    private void selectMode(int pos) {
        if (commonMenuClick != null) commonMenuClick.onModeClick(null, pos);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (handler != null) {
                Message msg = new Message();
                msg.what = 32;
                handler.removeMessages(32);
                handler.sendMessageDelayed(msg, 100);
            }

        }
    }

    // Factory method
    public static MenuFragment newInstance() {
        // The bundle is empty; it only gives the fragment a non-null getArguments().
        MenuFragment fragment = new MenuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflate the menu layout into the root
     */
    private void inflateLayout(LayoutInflater inflater, ViewGroup root) {
        // Clears the root without requesting a layout pass, so a rebuild replaces the old menu
        // views instead of stacking the new ones beside them.
        root.removeAllViewsInLayout();
        inflater.inflate(RawIds.menuFragment, root);
    }

    /**
     * Bind all views
     */
    private void bindViews(View view) {
        // Reallocated on each rebind because the old buttons belong to the layout that was just
        // replaced.
        menuButtons = new AppCompatButton[BUTTON_IDS.length];

        // Initialize menu buttons
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            // Every menu button shares this fragment as listener; onClick tells them apart by view
            // id.
            menuButtons[i] = view.findViewById(BUTTON_IDS[i]);
            menuButtons[i].setOnClickListener(this);
        }

        rateButton = view.findViewById(ViewIds.rateButton);
        TooltipCompat.setTooltipText(rateButton, getString(StringIds.rate));
        rateButton.setOnClickListener(this);

        shareButton = view.findViewById(ViewIds.shareButton);
        TooltipCompat.setTooltipText(shareButton, getString(StringIds.share));
        shareButton.setOnClickListener(this);

        settingsButton = view.findViewById(ViewIds.settingsButton);
        TooltipCompat.setTooltipText(settingsButton, getString(StringIds.settings));
        settingsButton.setOnClickListener(this);

        shopButton = view.findViewById(ViewIds.shopButton);
        TooltipCompat.setTooltipText(shopButton, getString(StringIds.shop));
        shopButton.setOnClickListener(this);

        newGameFrame = view.findViewById(ViewIds.newGameFrame);
        newGameFrame.setOnClickListener(this);

        promoImage = view.findViewById(ViewIds.promoImage);
        // The tooltip goes on newGameFrame; promoImage gets no listener or tooltip.
        TooltipCompat.setTooltipText(newGameFrame, getString(StringIds.newGameTooltip));

        hintLayout = view.findViewById(ViewIds.luckyHintLayout);
        hintLayout.setOnClickListener(this);

        hintIcon = view.findViewById(ViewIds.luckyHintIcon);
        timerText = view.findViewById(ViewIds.luckyHintTimer);

        coinsText = view.findViewById(ViewIds.coinsText);
        coinsText.setOnClickListener(this);

        hintsText = view.findViewById(ViewIds.hintsText);
        hintsText.setOnClickListener(this);

        // Banner view
        bannerView = view.findViewById(ViewIds.bannerContainer);

        // === RadioGroup modes ===
        modeGroup = view.findViewById(ViewIds.difficultyGroup);
        // Looked up through the group; all three radio buttons route to onClick, which maps them
        // to modes 0, 1 and 2.
        easyButton = modeGroup.findViewById(ViewIds.difficultyEasy);
        easyButton.setOnClickListener(this);

        mediumButton = modeGroup.findViewById(ViewIds.difficultyMedium);
        mediumButton.setOnClickListener(this);

        hardButton = modeGroup.findViewById(ViewIds.difficultyHard);
        hardButton.setOnClickListener(this);
    }

    /**
     * Needs bindViews to have run. It is called again after every rebuild, so each call replaces
     * the banner and the animator.
     */
    private void refreshMenu() {
        // Requires the host to be a ControllerActivity; the cast throws for any other activity
        // type.
        activityRef = new WeakReference<>((ControllerActivity) getActivity());
        // Returns before touching any view when getActivity() gives no ControllerActivity.
        if (activityRef.get() == null) return;
        context = getContext();
        menuFragment = this;
        // Lets the screen sleep again while the menu is showing.
        activityRef.get().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The old banner is destroyed before a new one is made, so a rebuild leaves one live
        // banner bound to the current bannerView.
        if (bannerManager != null) bannerManager.destroy();
        bannerManager = new BannerAdManager(context, bannerView);
        bannerManager.load();

        // Preloads the host's secondary interstitial only when the host has one.
        if (activityRef.get().interstitialHelperSecondary != null)
            activityRef.get().interstitialHelperSecondary.load();

        if (adUnitSelector == null) {
            adUnitSelector = new AdUnitSelector(context);
        }
        currentAdUnit = adUnitSelector.pickUnit();
        // A primaryImageId of 0 is not a resource, so the background is left unchanged.
        if (currentAdUnit != null && currentAdUnit.primaryImageId != 0)
            promoImage.setBackgroundResource(currentAdUnit.primaryImageId);

        newGameFrame.clearAnimation();
        // A fresh animator is needed because the frame it targets is replaced on each rebuild;
        // clockTick starts it every three seconds.
        animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(activityRef.get(), DrawableIds.newGamePulse);
        animatorSet.setTarget(newGameFrame);

        // Set current game mode
        if (commonMenuClick != null) {
            // Checks the radio button for the host's mode: 0 easy, 1 medium, 2 hard; any other
            // value leaves the group as inflated.
            int mode = commonMenuClick.getCurrentMode();
            if (mode == 0) ((AppCompatRadioButton) modeGroup.findViewById(ViewIds.difficultyEasy)).setChecked(true);
            else if (mode == 1) ((AppCompatRadioButton) modeGroup.findViewById(ViewIds.difficultyMedium)).setChecked(true);
            else if (mode == 2) ((AppCompatRadioButton) modeGroup.findViewById(ViewIds.difficultyHard)).setChecked(true);
        }

        // Update counters now:
        try {
            // Fills the counters now so the labels do not wait a second for the first tick; any
            // exception is only logged.
            updateCounters(menuFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Start the periodic ticks, ending the chains of an earlier refresh first:
        newGameFrame.removeCallbacks(clockTick);
        hintLayout.removeCallbacks(hintTick);
        // Both chains start on a later pass of the main loop and then repost themselves.
        newGameFrame.post(clockTick);
        hintLayout.post(hintTick);
    }

    // === Callback interface ===
    interface MenuFragmentClick {
        void onNewClassic();
        void onNewDynamic();
        void onHighScore();
    }

    /**
     * Safe Runnable for fragment work.
     */
    public static abstract class WeakFragmentRunnable implements Runnable {

        @Override
        public void run() {
            // Once the fragment has been collected onTick is skipped, and since only onTick
            // reposts, the chain stops there.
            if (fragmentRef != null) {
                MenuFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    onTick(fragment);
                }
            }
        }

        /**
         * Empty hook, so the super calls in the subclasses below do nothing.
         */
        public void onTick(MenuFragment fragment) {

        }

        private final WeakReference<MenuFragment> fragmentRef;

        public WeakFragmentRunnable(MenuFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }
    }

    /**
     * Restarts the pulse every 3000 ms. The repost sits inside the try, so an exception from start
     * ends this chain until the next refreshMenu posts it again.
     */
    private final Runnable clockTick = new WeakFragmentRunnable(this) {

        @Override
        public void onTick(MenuFragment fragment) {
            super.onTick(fragment);
            try {
                fragment.animatorSet.start();
                fragment.newGameFrame.postDelayed(this, 3000);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    };
    /**
     * Refreshes counters and timer once a second using the outer menuFragment field. The repost
     * sits outside the try, so a failure in updateCounters does not stop the ticking.
     */
    private final Runnable hintTick = new WeakFragmentRunnable(this) {

        @Override
        public void onTick(MenuFragment fragment) {
            super.onTick(fragment);
            try {
                updateCounters(MenuFragment.this.menuFragment);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            fragment.hintLayout.postDelayed(this, 1000);
        }
    };

    /**
     * Static so the weak-referenced runnables and dialog callbacks can pass whatever fragment they
     * hold. It returns quietly on null, when isAdded() is false, or when any counter view is unbound.
     */
    public static void updateCounters(MenuFragment fragment) {
        if (fragment == null) return;
        // The attach check matters because getString below needs the fragment attached to a
        // context.
        if (!fragment.isAdded()) return;
        if (fragment.hintLayout == null || fragment.coinsText == null || fragment.hintsText == null || fragment.timerText == null)
            return;

        // The layout stays visible during cooldown and is only dimmed by setHintEnabled.
        fragment.hintLayout.setVisibility(View.VISIBLE);

        // Coins shown are the stored shuffle count and hints the stored help count.
        int coins = MainApp.getGameData().loadShuffleCount();
        if (fragment.coinsText != null) fragment.coinsText.setText(" " + coins);

        int hints = MainApp.getGameData().loadHelpCount();
        if (fragment.hintsText != null) fragment.hintsText.setText(" " + hints);

        long timeLeft = MainApp.getGameData().getNextRewardTime();
        // Example: 3,725,000 ms left gives 3725 s % 60 = 5 seconds, 62 min % 60 = 2 minutes and 1
        // hour, labelled " 1:2:5" with no zero padding.
        fragment.remainingMillis = timeLeft - System.currentTimeMillis();
        int seconds = (int) (fragment.remainingMillis / 1000) % 60;
        int minutes = (int) ((fragment.remainingMillis / (1000 * 60)) % 60);
        int hours = (int) ((fragment.remainingMillis / (1000 * 60 * 60)) % 24);
        String timerLabel;
        boolean canReplenish;
        // Zero or negative means the cooldown is over, so the ready text replaces the clock and
        // the hint becomes clickable.
        if (fragment.remainingMillis > 0) {
            timerLabel = " " + hours + ":" + minutes + ":" + seconds;
            canReplenish = false;
        } else {
            timerLabel = " " + fragment.getString(StringIds.luckyHintReady);
            canReplenish = true;
        }
        setHintEnabled(fragment, canReplenish);
        if (fragment.timerText != null) fragment.timerText.setText(timerLabel);
    }

    /**
     * During cooldown it dims the icon and timer to half opacity and makes the layout unclickable
     * and unfocusable; otherwise it restores full opacity and clicks. It does nothing while any of
     * the three views is unbound.
     */
    private static void setHintEnabled(MenuFragment fragment, boolean enabled) {

        if (fragment.hintIcon == null || fragment.timerText == null || fragment.hintLayout == null)
            return;
        if (!enabled) {
            fragment.hintIcon.setAlpha(0.5f);
            fragment.timerText.setAlpha(0.5f);
            fragment.hintLayout.setEnabled(false);
            fragment.hintLayout.setClickable(false);
            fragment.hintLayout.setFocusable(false);
        } else {
            fragment.hintLayout.setEnabled(true);
            fragment.hintLayout.setClickable(true);
            fragment.hintLayout.setFocusable(true);
            fragment.hintIcon.setAlpha(1f);
            fragment.timerText.setAlpha(1f);
        }
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        // The handler must exist before any mode click can reach selectMode; refreshMenu then
        // finishes setup on the new view.
        handler = new MenuHandler(this);
        refreshMenu();
    }

    /**
     * Created in onViewCreated on the main thread, so messages run there. Message 32 rebuilds the
     * menu by inflating, binding and refreshing in order; any exception, such as a collected
     * fragment or a missing view, is logged and that rebuild is dropped.
     */
    private static class MenuHandler extends Handler {

        private MenuHandler(MenuFragment menuFragment) {
            this.fragmentRef = new WeakReference<>(menuFragment);
        }

        private WeakReference<MenuFragment> fragmentRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 32) {
                try {
                    LayoutInflater inflater = LayoutInflater.from(fragmentRef.get().getContext());
                    fragmentRef.get().inflateLayout(inflater, (ViewGroup) fragmentRef.get().getView());
                    fragmentRef.get().bindViews((ViewGroup) fragmentRef.get().getView());
                    fragmentRef.get().refreshMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The host must implement both interfaces; a failed cast is rethrown with a message,
            // which aborts the attach.
            commonMenuClick = (iCommonMenuClick) context;
            menuFragmentClick = (MenuFragmentClick) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            // With no container no view is made, so onViewCreated and refreshMenu never run for
            // this fragment.
            return null;
        }

        // The wrapper is a ViewGroup that inflateLayout can clear and refill in place. The rebuild
        // paths rely on this when they cast getView() to ViewGroup.
        LinearLayout wrapper = new LinearLayout(getActivity());
        inflateLayout(inflater, wrapper);
        bindViews(wrapper);

        return wrapper;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Stops the banner and both ticks; the try also absorbs a null view field when no view was
        // ever built.
        try {
            if (bannerManager != null) {
                bannerManager.destroy();
                bannerManager = null;
            }
            newGameFrame.removeCallbacks(clockTick);
            newGameFrame.clearAnimation();
            hintLayout.removeCallbacks(hintTick);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (menuFragmentClick == null || commonMenuClick == null) return;

        int id = v.getId();

        if (id == ViewIds.difficultyEasy) selectMode(0);
        else if (id == ViewIds.difficultyMedium) selectMode(1);
        else if (id == ViewIds.difficultyHard) selectMode(2);
        else if (id == ViewIds.newClassicGameButton) menuFragmentClick.onNewClassic();
        else if (id == ViewIds.newNormalGameButton) menuFragmentClick.onNewDynamic();
        else if (id == ViewIds.highScoreButton) menuFragmentClick.onHighScore();
        else if (id == ViewIds.rateButton) commonMenuClick.onRateClick();
        else if (id == ViewIds.shareButton) commonMenuClick.onShareClick();
        else if (id == ViewIds.settingsButton) commonMenuClick.onSettingsClick();
        else if (id == ViewIds.shopButton) commonMenuClick.showShopDialog(false);
        else if (id == ViewIds.newGameFrame) {
            // Opens the dialog for the unit picked in refreshMenu; without a unit the tap only
            // plays the click sound.
            if (currentAdUnit != null) {
                Dialog dialog = Dialogs.createRateDialog(context, currentAdUnit);
                dialog.show();
            }
        } else if ((id == ViewIds.coinsText) || (id == ViewIds.hintsText)) {
            commonMenuClick.showShopDialog(false);
        } else if (id == ViewIds.luckyHintLayout) {
            // During cooldown the tap is ignored and no click sound plays.
            if (remainingMillis > 0) return;
            Dialog dialog = Dialogs.createLuckyHintDialog(context,
                    new Dialogs.OnHintDialogListener() {
                        @Override
                        public void onAdsLeft() {

                        }

                        @Override
                        public void onComplete(boolean success) {
                            // Give rewards
                            int coins = MainApp.getGameData().loadShuffleCount();
                            MainApp.getGameData().saveShuffleCount(coins + 2); // Always give 2 coins

                            // Example: with 5 coins and 3 hints stored, a successful run leaves 7
                            // and 4, and a failed one leaves 7 and 3.
                            if (success) {
                                int hints = MainApp.getGameData().loadHelpCount();
                                MainApp.getGameData().saveHelpCount(hints + 1); // Give 1 hint on success
                            }

                            // Reset Cooldown Timer
                            MainApp.getGameData().setNextRewardTime(System.currentTimeMillis() + ControllerActivity.reviewIntervalMs);

                            // Write the stored value back
                            MainApp.getGameData().saveLuckyCount(MainApp.getGameData().loadLuckyCount());

                            // Refreshes the labels at once so the new counts and restarted
                            // cooldown show without waiting for the next tick.
                            try {
                                updateCounters(menuFragment);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onCloseClick() {
                            try {
                                // Closing the dialog writes nothing stored; this call only brings
                                // the labels up to date.
                                updateCounters(menuFragment);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
            dialog.show();
        }

        // Played for every click that gets past the guards, including ids that match no branch
        // above.
        ControllerActivity.soundManager.playClickSound();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged");
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Rebuilds in place with the same three steps as message 32, so the views are inflated
        // again with the new configuration's resources.
        inflateLayout(inflater, (ViewGroup) getView());
        bindViews((ViewGroup) getView());
        refreshMenu();
    }
}

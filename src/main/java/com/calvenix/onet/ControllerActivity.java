/*
 * Hosts the menu and game fragments in one container and implements every fragment and dialog
 * callback, so the screens talk to each other only through it. onCreate sets shared statics
 * (screen size, sound and music managers), loads ads, counts the launch and shows the menu only on
 * a fresh start. gamePlayFragment is non-null exactly while a game fragment is shown; back, pause,
 * resume, music and shop handling branch on it, and the game-over and options callbacks assume it
 * is set. Dialogs are found again by tag to check whether they are showing.
 */
package com.calvenix.onet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calvenix.onet.about.iAboutClick;
import com.calvenix.onet.ads.AdsRewardedVideoHelper;
import com.calvenix.onet.shop.ShopDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import app.ads.InterstitialAdManager;
import app.database.GameDatabase;
import dialog.AboutDialogs;
import dialog.LegalNoticeDialogFragment;
import games.EventServices;

/**
 * The activity that Android starts. It shows the menu or a game and answers the callbacks of every
 * fragment and dialog.
 */
public class ControllerActivity extends AppCompatActivity implements iCommonMenuClick, iSettingsClick,
        MenuFragment.MenuFragmentClick, GamePlayFragment.iPLayingListener, GameOverDialog.OnArticleSelectedListener,
        OpionsDialog.OnArticleSelectedListener, HighScoreFragment.iGoogleGameAPI, ShopDialog.onShopDialogListener,
        iAboutClick {

    public static SoundManager soundManager;
    public static MusicManager musicManager;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Cooldown of the menu's lucky hint.
     */
    public static long reviewIntervalMs = 60 * 60 * 1000L;

    public AdsRewardedVideoHelper adsRewardedVideoHelper;
    public InterstitialAdManager interstitialHelperPrimary;
    public InterstitialAdManager interstitialHelperSecondary;

    private static final String TAG_MENU = "menu";
    private static final String TAG_GAME = "game";
    private static final String TAG_GAME_OVER = "game_over";
    private static final String TAG_SHOP = "shop";
    private static final String TAG_OPTIONS = "options";

    private GamePlayFragment gamePlayFragment;
    private RateAppHelper rateAppHelper;

    /**
     * The stored language applies to the activity's own resources, so a recreate shows it.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.ensureLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        soundManager = new SoundManager(this);
        soundManager.setEnabled(isSoundState());
        // The static player outlives a recreated activity, so the previous one is released before
        // a new one replaces it.
        if (musicManager != null) {
            musicManager.release();
        }
        musicManager = new MusicManager(this);

        adsRewardedVideoHelper = new AdsRewardedVideoHelper(this);
        adsRewardedVideoHelper.loadAd();
        interstitialHelperPrimary = new InterstitialAdManager(this, InterstitialAdManager.menuMode + 1);
        interstitialHelperSecondary = new InterstitialAdManager(this, InterstitialAdManager.menuMode);

        Analytics analytics = new Analytics(this);
        // Each activity creation, recreates included, adds one to the open_main_activity count
        // before RateAppHelper, which gets the same Analytics, is asked to prompt.
        analytics.countEvent("open_main_activity");
        rateAppHelper = new RateAppHelper(this, analytics);
        rateAppHelper.promptRate();

        // After a recreate, the fragment manager restores the shown fragments itself. Only the
        // game reference is looked up again, and it is null when the menu was shown.
        if (savedInstanceState == null) {
            showMenu();
        } else {
            gamePlayFragment = (GamePlayFragment) getSupportFragmentManager().findFragmentByTag(TAG_GAME);
        }
    }

    private GameDatabase gameData() {
        return MainApp.getGameData();
    }

    private void showMenu() {
        // Cleared first so that back, pause and resume stop treating the activity as in a game.
        gamePlayFragment = null;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, MenuFragment.newInstance(), TAG_MENU).commit();
    }

    private void startGame(boolean classic) {
        // The interstitial is requested before the game fragment replaces the menu.
        interstitialHelperSecondary.show();
        // The game takes the difficulty last saved through onModeClick.
        gamePlayFragment = GamePlayFragment.newInstance(gameData().loadDifficulty(), classic);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, gamePlayFragment, TAG_GAME).commit();
    }

    private boolean isShowing(String tag) {
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
        // False when no fragment has the tag or its dialog is absent or hidden; the cast assumes
        // any fragment under the tag is a DialogFragment.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    private void showDialog(DialogFragment dialog, String tag) {
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * In a game the back key pauses it and opens its options.
     */
    @Override
    public void onBackPressed() {
        if (gamePlayFragment != null) {
            gamePlayFragment.pauseForOptions();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Leaving the activity keeps a running game, so that it resumes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (gamePlayFragment != null) {
            gamePlayFragment.stopGame();
        }
        // Music pauses on leaving whether or not a game is shown.
        musicManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music plays only inside a game, and only when the stored music setting is on.
        if (gamePlayFragment != null && isMusicState()) {
            musicManager.play();
        }
    }

    // Menu

    @Override
    public void onNewClassic() {
        startGame(true);
    }

    @Override
    public void onNewDynamic() {
        startGame(false);
    }

    @Override
    public void onHighScore() {
        showDialog(HighScoreFragment.newInstance(gameData().loadDifficulty()), "high_score");
    }

    @Override
    public boolean onModeClick(RadioGroup group, int difficulty) {
        gameData().saveDifficulty(difficulty);
        return true;
    }

    @Override
    public int getCurrentMode() {
        return gameData().loadDifficulty();
    }

    @Override
    public void onRateClick() {
        rateAppHelper.openStorePage();
    }

    @Override
    public void onShareClick() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The share text fills the share_message string with the store link for this package.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message,
                "https://play.google.com/store/apps/details?id=" + getPackageName()));
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }

    @Override
    public void onSettingsClick() {
        Dialogs.createSettingsDialog(this, this).show();
    }

    @Override
    public void onInfoClick() {
        AboutDialogs.createAboutDialog(this, this).show();
    }

    @Override
    public void showShopDialog(boolean isPlaying) {
        showDialog(ShopDialog.newInstance(isPlaying), TAG_SHOP);
    }

    // Settings: the stored state is 0 when unset, 1 for off and 2 for on (see saveMusicState).

    @Override
    public boolean onSoundClick(boolean value) {
        // The new state is the opposite of the value passed, and it is returned so the caller can
        // show it.
        boolean state = !value;
        gameData().saveSoundState(state ? 1 : 0);
        soundManager.setEnabled(state);
        return state;
    }

    @Override
    public boolean onMusicClick(boolean value) {
        boolean state = !value;
        gameData().saveMusicState(state ? 1 : 0);
        // Turning music on while no game is shown only saves the setting; playback waits for a
        // game, as in onResume.
        if (state && gamePlayFragment != null) {
            musicManager.play();
        } else {
            musicManager.pause();
        }
        return state;
    }

    @Override
    public boolean isSoundState() {
        // Any stored value other than 1, including the unset 0, reads as on.
        return gameData().loadSoundState() != 1;
    }

    @Override
    public boolean isMusicState() {
        return gameData().loadMusicState() != 1;
    }

    // Game

    /**
     * The board reports a game over through showGameOver; nothing calls this one.
     */
    @Override
    public void onGameOver() {
    }

    @Override
    public void showGameOver(boolean isClassic, int level, int score, int continueCount, int live) {
        showDialog(GameOverDialog.newInstance(isClassic, level, score, continueCount, live), TAG_GAME_OVER);
    }

    @Override
    public boolean isShowingGameOver() {
        return isShowing(TAG_GAME_OVER);
    }

    @Override
    public boolean isShowingShop() {
        return isShowing(TAG_SHOP);
    }

    @Override
    public boolean isShowingGameOption() {
        return isShowing(TAG_OPTIONS);
    }

    @Override
    public void showOptionsDialog(boolean isClassic, boolean isVisibleRematch) {
        showDialog(OpionsDialog.newInstance(isClassic, isVisibleRematch), TAG_OPTIONS);
    }

    @Override
    public void onGameOverShareClick() {
        onShareClick();
    }

    // Game over

    @Override
    public void continueWhenGameOverClick() {
        // Game-over and options callbacks come from dialogs opened during a game and call
        // gamePlayFragment without a null check.
        gamePlayFragment.resumeGame();
    }

    @Override
    public void replayThisLevel() {
        gamePlayFragment.resetBoard();
    }

    @Override
    public void endGameClick() {
        // Ends the game with releaseGame, while saveAndQuit and backToHomeClick call stopGame
        // before showing the menu.
        gamePlayFragment.releaseGame();
        showMenu();
    }

    @Override
    public void saveAndQuit() {
        gamePlayFragment.stopGame();
        showMenu();
    }

    @Override
    public void showGemShop(boolean isAll) {
        showShopDialog(isAll);
    }

    // Options

    @Override
    public void onResumeClick() {
        gamePlayFragment.setPlayingState(true);
    }

    @Override
    public void backToHomeClick() {
        gamePlayFragment.stopGame();
        showMenu();
    }

    @Override
    public void replayClick() {
        gamePlayFragment.startNewGame();
    }

    // Leaderboards

    /**
     * Leaderboards take the last signed-in account as it is, none included.
     */
    @Override
    public void isSignIn() {
    }

    @Override
    public void leaderBoardClick(int difficulty, boolean isClassic) {
        // Uses the last signed-in account as returned, possibly null. The leaderboard screen opens
        // only if the task succeeds, and a failure shows nothing.
        EventServices.getClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .getLeaderboardIntent(AppLinks.getLeaderboardId(this, difficulty, isClassic))
                .addOnSuccessListener(intent -> startActivityForResult(intent, 9004));
    }

    // Shop

    /**
     * The counts on screen are read again; a game paused for the shop resumes unless the game-over
     * dialog is still up.
     */
    @Override
    public void onShopClose() {
        FragmentManager manager = getSupportFragmentManager();
        // The menu fragment is null during a game, and it is passed on as found.
        MenuFragment.updateCounters((MenuFragment) manager.findFragmentByTag(TAG_MENU));
        // While game over is showing, only its gem count refreshes and the game stays paused.
        if (isShowingGameOver()) {
            ((GameOverDialog) manager.findFragmentByTag(TAG_GAME_OVER)).updateGemCount();
        } else if (gamePlayFragment != null) {
            gamePlayFragment.setPlayingState(true);
        }
    }

    // About

    @Override
    public void showOpenLicenseDialog() {
        showDialog(LegalNoticeDialogFragment.newInstance(), "legal_notice");
    }
}

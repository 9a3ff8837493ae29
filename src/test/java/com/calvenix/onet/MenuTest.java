/*
 * Checks the main menu through its screen: counters and difficulty, the promotion dialog, high
 * scores with the leaderboard, settings and language, the about and legal dialogs, the lucky-hint
 * payout and cooldown, rotation, rating and sharing, and the ad fallback. Each test stores values
 * in MainApp's game data first and only then launches, because the menu reads that data when it
 * starts. Results are checked through the started intents, the latest dialog, the shadow sound
 * pool and values read back from storage.
 */
package com.calvenix.onet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import app.ads.BannerAdManager;

import games.EventServices;

/**
 * The menu and the dialogs that open from it.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends GameTestBase {

    @Test
    public void menuShowsCountersStoresDifficultyAndOffersPromotion() {
        // Both counters are stored before launch so that the menu reads them at startup; the menu
        // shows each one after a leading space.
        MainApp.getGameData().saveShuffleCount(7);
        MainApp.getGameData().saveHelpCount(4);
        launch();
        assertEquals(" 7", text(ViewIds.coinsText));
        assertEquals(" 4", text(ViewIds.hintsText));
        // Medium is checked because the stored difficulty defaults to 1 when none has been saved.
        assertTrue(((android.widget.RadioButton) activity.findViewById(ViewIds.difficultyMedium)).isChecked());

        click(ViewIds.difficultyHard);
        // Pressing Hard stores difficulty 2 right away, and the same click plays the click sound
        // through the sound manager's pool.
        assertEquals(2, MainApp.getGameData().loadDifficulty());
        ShadowSoundPool sounds = shadowOf(soundPool());
        assertTrue(sounds.wasResourcePlayed(R.raw.click));

        ViewGroup banner = activity.findViewById(ViewIds.bannerContainer);
        // With ad loads allowed to succeed, the first child of the banner container is a
        // com.google.android.gms.ads AdView.
        assertTrue(banner.getChildAt(0) instanceof AdView);

        click(ViewIds.newGameFrame);
        Dialog promotion = latestDialog();
        assertTrue(promotion.isShowing());
        promotion.findViewById(R.id.btnBigStar).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The promotion's star button starts an activity whose data is a market details link.
        assertTrue(store.getData().toString().startsWith("market://details?id=com.example."));
    }

    private SoundPool soundPool() {
        try {
            // The pool is private to the static sound manager, so it is read by reflection; a
            // failure becomes an AssertionError so the tests need not declare Exception.
            return (SoundPool) field(ControllerActivity.soundManager, "soundPool");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void highScoresShowBestScoresPerTabAndOpenTheLeaderboard() {
        MainApp.getGameData().saveHighScore(0, false, 340);
        MainApp.getGameData().saveHighScore(0, true, 560);
        MainApp.getGameData().saveHighScore(2, false, 900);
        launch();
        click(ViewIds.highScoreButton);
        Dialog dialog = latestDialog();
        TextView normal = dialog.findViewById(R.id.tv_normal_best);
        TextView classic = dialog.findViewById(R.id.tv_classic_best);
        // The dialog opens on medium, the stored difficulty, which has no saved score, so it shows
        // "0".
        assertEquals("0", normal.getText().toString());

        dialog.findViewById(R.id.tab_easy).performClick();
        assertEquals("340", normal.getText().toString());
        assertEquals("560", classic.getText().toString());
        dialog.findViewById(R.id.tab_hard).performClick();
        assertEquals("900", normal.getText().toString());

        // The score is sent to the events client first, so the leaderboard intent can carry 900 as
        // its best-score extra.
        EventServices.getClient(activity, null).submitScore(AppLinks.getLeaderboardId(activity, 2, false), 900);
        dialog.findViewById(R.id.btn_normal_leaderboard).performClick();
        idle();
        Intent leaderboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLinks.getLeaderboardId(activity, 2, false), leaderboard.getStringExtra(EventServices.EXTRA_LEADERBOARD_ID));
        assertEquals(900L, leaderboard.getLongExtra(EventServices.EXTRA_BEST_SCORE, 0));
    }

    @Test
    public void settingsStoreSoundMusicAndLanguage() {
        launch();
        click(ViewIds.settingsButton);
        Dialog settings = latestDialog();
        View sound = settings.findViewById(R.id.btnSound);
        View music = settings.findViewById(R.id.btnMusic);
        // Sound and music both start switched on, and each click switches one of them off.
        assertTrue(sound.isSelected());
        assertTrue(music.isSelected());

        sound.performClick();
        music.performClick();
        assertFalse(sound.isSelected());
        assertFalse(activity.isSoundState());
        assertFalse(activity.isMusicState());
        ShadowSoundPool sounds = shadowOf(soundPool());
        sounds.clearPlayed();
        ControllerActivity.soundManager.playClickSound();
        // With sound off, asking for the click sound plays nothing, even though clearPlayed has
        // just emptied the record.
        assertFalse(sounds.wasResourcePlayed(R.raw.click));

        settings.findViewById(R.id.btnLanguage).performClick();
        AlertDialog languages = (AlertDialog) latestDialog();
        // Position 1 of the language list selects "es"; the selection is stored at once, before
        // any activity restart.
        languages.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("es", LocaleHelper.getLanguage(activity));
        // The stored language takes effect only when the activity is built again, so the test
        // recreates it and idles before reading the menu.
        activity = controller.recreate().get();
        idle();
        // getString on the new activity resolves in Spanish too, so this compares the button's
        // text with the Spanish string.
        assertEquals(activity.getString(R.string.new_normal_game), text(ViewIds.newNormalGameButton));
        assertEquals("es", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void aboutDialogLinksAndLegalNotice() {
        launch();
        click(ViewIds.settingsButton);
        latestDialog().findViewById(R.id.btnInfo).performClick();
        Dialog about = latestDialog();
        // The about title ends with the version text " 17.2".
        assertTrue(((TextView) about.findViewById(ViewIds.title)).getText().toString().endsWith(" 17.2"));

        about.findViewById(ViewIds.emailLink).performClick();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + activity.getString(R.string.contact_email), email.getData().toString());

        about.findViewById(ViewIds.privacyPolicyLink).performClick();
        assertEquals(Uri.parse(activity.getString(R.string.privacy_policy_url)), shadowOf(activity).getNextStartedActivity().getData());

        about.findViewById(ViewIds.openLicenseLink).performClick();
        idle();
        Dialog legal = latestDialog();
        assertEquals(activity.getString(StringIds.legalNoticeTitle), ((TextView) legal.findViewById(ViewIds.title)).getText().toString());
        WebView web = legal.findViewById(ViewIds.webView);
        // The legal page goes to the WebView through loadData and is read back after
        // percent-decoding, then searched for a library name.
        String page = Uri.decode(shadowOf(web).getLastLoadData().data);
        assertTrue(page.contains("Gson"));
    }

    @Test
    public void luckyHintPaysOutAndRestartsItsCooldown() {
        launch();
        assertEquals(" " + activity.getString(StringIds.luckyHintReady), text(ViewIds.luckyHintTimer));
        for (int offer = 1; offer <= 6; offer++) {
            // Setting the next reward time to 0 puts the cooldown in the past, and the following
            // second of simulated time lets the menu pick that up before the click.
            MainApp.getGameData().setNextRewardTime(0);
            idleFor(1000);
            click(ViewIds.luckyHintLayout);
            Dialog dialog = latestDialog();
            dialog.findViewById(R.id.btnOk).performClick();
            idle();
            assertFalse(dialog.isShowing());
        }
        // Six offers: 2 coins each, and the sixth is the lucky one with a hint.
        assertEquals(3 + 12, MainApp.getGameData().loadShuffleCount());
        assertEquals(3 + 1, MainApp.getGameData().loadHelpCount());
        long next = MainApp.getGameData().getNextRewardTime();
        // After the last payout the cooldown is reset to about reviewIntervalMs from now; the
        // minute of slack allows for time that passes during the test.
        assertTrue(next > System.currentTimeMillis() + ControllerActivity.reviewIntervalMs - 60000);
        idleFor(1000);
        // One more simulated second lets the timer see the new cooldown and disable the lucky-hint
        // button.
        assertFalse(activity.findViewById(ViewIds.luckyHintLayout).isEnabled());
        assertEquals(" 15", text(ViewIds.coinsText));
    }

    @Test
    public void turningTheMenuKeepsOneOfEachTickAndSizesTheBannerShown() throws Exception {
        launch();
        MenuFragment menu = (MenuFragment) activity.getSupportFragmentManager().findFragmentByTag("menu");
        // Switching to landscape keeps the same MenuFragment instance, which is why the ticks and
        // banner manager can be read from the reference taken before the change.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        // Exactly one queued message per tick means the rotation neither doubled nor dropped the
        // menu's repeating runnables.
        assertEquals(1, pending(field(menu, "clockTick")));
        assertEquals(1, pending(field(menu, "hintTick")));
        BannerAdManager banner = (BannerAdManager) field(menu, "bannerManager");
        // In landscape the banner manager reports the height of a medium-rectangle ad.
        assertEquals(AdSize.MEDIUM_RECTANGLE.getHeightInPixels(activity), banner.getHeight());
    }

    private static int pending(Object tick) {
        int count = 0;
        // The main MessageQueue keeps pending messages in a linked list that starts at its private
        // mMessages field and continues through each message's next field.
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
            // Messages are matched by identity with the tick runnable, so a different runnable
            // that does the same job is not counted.
            if (message.getCallback() == tick) count++;
        }
        return count;
    }

    @Test
    public void rateAndShareOpenTheStoreAndTheShareSheet() {
        // The third opening asks the review flow, which fails here and is skipped.
        new Analytics(RuntimeEnvironment.getApplication()).putLong("open_main_activity", 2);
        launch();
        // The counter, preset to 2, goes up to 3 on this launch.
        assertEquals(3, new Analytics(activity).getLong("open_main_activity"));
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // The market intent is registered with the package manager so that it resolves to a store
        // activity, and the rate button can then start it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        click(ViewIds.rateButton);
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());

        click(ViewIds.shareButton);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share button starts a chooser, and the actual SEND intent is inside the chooser
        // under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
    }

    @Test
    public void adsFallBackToFacebookAndMenuInterstitialsLoadOnEveryThirdRequest() {
        // With Google ad loads forced to fail, the banner falls back to a com.facebook.ads AdView.
        com.google.android.gms.ads.MobileAds.failLoads = true;
        new Analytics(RuntimeEnvironment.getApplication()).putLong("ads_intertitial_menu", 4);
        launch();
        ViewGroup banner = activity.findViewById(ViewIds.bannerContainer);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        // The fifth menu request does not qualify; the sixth does.
        assertFalse(activity.interstitialHelperSecondary.isReady());
        // The load succeeds on this request, after the failed one that happened during startup.
        activity.interstitialHelperSecondary.load();
        idle();
        assertTrue(activity.interstitialHelperSecondary.isReady());

        click(ViewIds.luckyHintLayout);
        latestDialog().findViewById(R.id.btnOk).performClick();
        idle();
        // Offers still pay out while loads fail: this first offer adds 2 coins to the default 3.
        assertEquals(3 + 2, MainApp.getGameData().loadShuffleCount());
    }
}

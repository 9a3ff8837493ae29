/*
 * Builds the in-game options dialog as a DialogFragment whose AlertDialog wraps an inflated
 * options layout, titled with the classic or normal mode name from its arguments. The resume,
 * replay, lobby and rate buttons get their own listeners in onCreateDialog, while the rate, share,
 * sound, music and info icons go through onClick. Actions report to the host activity through the
 * three interfaces cast in onAttach, which runs before onCreateDialog. The dialog ignores back
 * press and outside touches, so the buttons' dismiss() calls are what close it.
 */
package com.calvenix.onet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.DialogFragment;

import app.ads.BannerAdManager;

import java.lang.ref.WeakReference;

/**
 * Options dialog; handles its button actions.
 */
public class OpionsDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Reset in onCreateDialog; the ad, link and toast calls read the activity through it.
     */
    private WeakReference<ControllerActivity> activityRef;
    private View dialogView;
    // Listeners
    private OnArticleSelectedListener articleListener;
    private iCommonMenuClick commonMenuClick;
    private iSettingsClick settingsClick;

    // Buttons
    private AppCompatImageButton rateButton;
    private AppCompatImageButton shareButton;
    private AppCompatImageButton soundButton;
    private AppCompatImageButton musicButton;
    private AppCompatImageButton infoButton;
    /**
     * Created and loaded once per onCreateDialog, bound to the layout's banner container.
     */
    private BannerAdManager bannerAdManager;

    /**
     * classic_mode picks the mode name shown in the title in onCreateDialog.
     */
    static OpionsDialog newInstance(boolean isClassic, boolean canContinue) {

        OpionsDialog f = new OpionsDialog();
        Bundle args = new Bundle();
        args.putBoolean("classic_mode", isClassic);
        args.putBoolean("can_continue", canContinue);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires the host to be a ControllerActivity; the cast throws for any other activity
        // type.
        activityRef = new WeakReference<>((ControllerActivity) getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());

        // Inflate the layout
        dialogView = getLayoutInflater().inflate(RawIds.optionsDialog, null);

        TextView titleText = dialogView.findViewById(ViewIds.optionsTitle);
        // Example: classic_mode true gives the modeClassic string, which fills the title format's
        // single argument.
        String modeName = getArguments().getBoolean("classic_mode") ? getResources().getString(StringIds.modeClassic) : getResources().getString(StringIds.modeNormal);
        titleText.setText(getString(StringIds.optionsTitleFormat, modeName));

        // === Resume Button ===
        AppCompatImageButton resumeButton = dialogView.findViewById(ViewIds.resumeIconButton);
        TooltipCompat.setTooltipText(resumeButton, getString(StringIds.resume));
        // Both resume controls do the same thing: notify the host, call dismiss() and play the click.
        resumeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (articleListener != null) articleListener.onResumeClick();
                dismiss();
                ControllerActivity.soundManager.playClickSound();
            }
        });

        // === Resume (text) Button ===
        AppCompatButton resumeText = dialogView.findViewById(ViewIds.resumeButton);
        resumeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (articleListener != null) articleListener.onResumeClick();
                dismiss();
                ControllerActivity.soundManager.playClickSound();
            }
        });
        // === Replay ===
        AppCompatButton replayButton = dialogView.findViewById(ViewIds.replayButton);

        replayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ControllerActivity.soundManager.playClickSound();
                // Asks for confirmation first; the click sound plays before the confirm dialog
                // opens, and cancelling it leaves the options dialog open.
                Dialog alertDialog = Dialogs.createConfirmDialog(activityRef.get(),
                        1, new Dialogs.iDialogsCommonClick() {
                            @Override
                            public void positiveClick() {
                                // dismiss() runs only when a listener is set.
                                if (articleListener != null) {
                                    articleListener.replayClick();
                                    dismiss();
                                }
                            }

                            @Override
                            public void negativeClick() {

                            }
                        });
                alertDialog.show();
            }
        });

        AppCompatButton rate = dialogView.findViewById(ViewIds.rateAppButton);
        rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the app link with the current activity and leaves the dialog open.
                AppLinks.open(activityRef.get());
                ControllerActivity.soundManager.playClickSound();
            }
        });

        // === Back To Lobby ===
        AppCompatButton lobby = dialogView.findViewById(ViewIds.lobbyButton);
        lobby.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shows the primary interstitial only when it is already loaded, before the host
                // handles the return to the lobby; the toast and dismiss follow either way.
                if (activityRef.get() != null && activityRef.get().interstitialHelperPrimary != null && activityRef.get().interstitialHelperPrimary.isReady()) {
                    activityRef.get().interstitialHelperPrimary.show();
                }
                if (articleListener != null) articleListener.backToHomeClick();
                android.widget.Toast.makeText(activityRef.get(), StringIds.backToLobbyToast, android.widget.Toast.LENGTH_LONG).show();
                dismiss();
                ControllerActivity.soundManager.playClickSound();
            }
        });

        // === Toolbar/Footer Buttons ===
        rateButton = dialogView.findViewById(ViewIds.rateButton);
        TooltipCompat.setTooltipText(rateButton, getString(StringIds.rate));
        rateButton.setOnClickListener(this);

        shareButton = dialogView.findViewById(ViewIds.shareButton);
        TooltipCompat.setTooltipText(shareButton, getString(StringIds.share));
        shareButton.setOnClickListener(this);

        soundButton = dialogView.findViewById(ViewIds.soundButton);
        TooltipCompat.setTooltipText(soundButton, getString(StringIds.sound));
        // Mirrors the host's sound setting when the dialog is built; onClick keeps it in step
        // afterwards.
        if (settingsClick != null) soundButton.setSelected(settingsClick.isSoundState());
        soundButton.setOnClickListener(this);

        infoButton = dialogView.findViewById(ViewIds.infoButton);
        TooltipCompat.setTooltipText(infoButton, getString(StringIds.info));
        infoButton.setOnClickListener(this);

        musicButton = dialogView.findViewById(ViewIds.musicButton);
        TooltipCompat.setTooltipText(musicButton, getString(StringIds.music));
        if (settingsClick != null)
            musicButton.setSelected(settingsClick.isMusicState());
        musicButton.setOnClickListener(this);

        bannerAdManager = new BannerAdManager(activityRef.get(), dialogView.findViewById(ViewIds.bannerContainer));
        bannerAdManager.load();

        // Loads the primary interstitial early when it is not ready, so the lobby button may find
        // it ready later.
        if (activityRef.get() != null && activityRef.get().interstitialHelperPrimary != null && !activityRef.get().interstitialHelperPrimary.isReady())
            activityRef.get().interstitialHelperPrimary.load();

        builder.setView(dialogView);
        Dialog dialog = builder.create();
        // These settings apply to the AlertDialog itself, in addition to the DialogFragment flag
        // set in onCreate.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Done in onStart, once the dialog window exists, to stretch it to full width with
            // height fitted to content; a failure is only logged.
            requireDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * No cancel handling; the dialog cannot be cancelled through back press or outside touches.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Ensure host implements required interfaces
        try {
            // Casts getActivity() rather than the context argument. The host must implement all three
            // interfaces or attaching fails.
            articleListener = (OnArticleSelectedListener) getActivity();
            commonMenuClick = (iCommonMenuClick) getActivity();
            settingsClick = (iSettingsClick) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(" must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DialogFragment applies this flag to its dialog, so back press does not close it.
        setCancelable(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handles the five icon buttons; every tap, matched or not, ends with the click sound.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ViewIds.rateButton) {
            if (commonMenuClick != null) commonMenuClick.onRateClick();
        } else if (id == ViewIds.shareButton) {
            if (commonMenuClick != null) commonMenuClick.onShareClick();
        } else if (id == ViewIds.soundButton) {
            if (settingsClick != null && soundButton != null)
                soundButton.setSelected(settingsClick.onSoundClick(soundButton.isSelected()));
        } else if (id == ViewIds.musicButton) {
            if (settingsClick != null && musicButton != null)
                musicButton.setSelected(settingsClick.onMusicClick(musicButton.isSelected()));
        } else if (id == ViewIds.infoButton) {
            if (commonMenuClick != null) commonMenuClick.onInfoClick();
        }

        ControllerActivity.soundManager.playClickSound();
    }

    /**
     * Host callbacks: resume runs before dismiss, backToHomeClick after any interstitial is shown,
     * and replay only after confirmation.
     */
    public interface OnArticleSelectedListener {
        void onResumeClick();

        void backToHomeClick();

        void replayClick();
    }
}

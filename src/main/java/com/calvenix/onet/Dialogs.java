/*
 * Builds the game's dialogs as static factory methods, each inflating a layout into an AlertDialog
 * themed with R.style.DialogTheme and returning it unshown, so the caller decides when to call
 * show(). Results go back through small callback interfaces: iDialogsCommonClick for the confirm
 * and choice prompts, iSettingsClick for the settings panel, and OnHintDialogListener for the two
 * rewarded-video hint dialogs. The hint dialogs cast the context to ControllerActivity and drive
 * its adsRewardedVideoHelper. The listener they register updates the dialog's spinner, status text
 * and OK button as the helper reports a load, a failure, completion or onAdsLeft. The language
 * dialog saves the chosen locale and recreates the activity.
 */
package com.calvenix.onet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.TooltipCompat;

import app.ads.AdUnitSelector;
import com.calvenix.onet.ads.AdsRewardedVideoHelper;

/**
 * Holds only static factories and keeps no state of its own, so dialogs share nothing except what
 * lives on the context passed in.
 */
public abstract class Dialogs {
    /**
     * Callback pair for two-button prompts; createConfirmDialog only ever calls positiveClick,
     * while createChoiceDialog calls both methods.
     */
    interface iDialogsCommonClick{
        void positiveClick();
        void negativeClick();
    }
    interface iDialogsClick extends iDialogsCommonClick{
        void replayClick();
        void shareClick();
    }

    /**
     * Lists the names from R.array.language_names as single-choice rows and maps the tapped
     * position to the same index in R.array.language_codes, so the two arrays must have the same
     * length and order. A pick takes effect at once; the OK button has no listener and only closes
     * the dialog.
     */
    public static AlertDialog createLanguageDialog(final Context context) {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setPositiveButton(android.R.string.ok,null);
        builder.setTitle(context.getResources().getString(R.string.select_language));
        // Code currently saved by LocaleHelper; it decides which row starts checked.
        String currentCode=LocaleHelper.getLanguage(context);
        int i;
        // index of the current language in the codes array
        for (i = 0; i < context.getResources().getStringArray(R.array.language_codes).length&&!context.getResources().getStringArray(R.array.language_codes)[i].equals(currentCode); i++);
        // After the scan, i is the matching index, or the array length when the saved code is not
        // in the array; with a hypothetical codes array {en, fr} and current code fr, the loop
        // stops at 1 and that row starts checked.
        builder.setSingleChoiceItems(context.getResources().getStringArray(R.array.language_names), i, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The tapped position is used directly as an index into the codes array, which is
                // why both arrays must line up.
                String code = context.getResources().getStringArray(R.array.language_codes)[which];
                LocaleHelper.setLocale(context, code, true);
                // The dialog is closed before the recreate below. The cast there requires the
                // context to be an Activity, otherwise the click throws ClassCastException;
                // recreating reloads the activity's resources in the new language.
                dialog.dismiss();

                ((Activity) context).recreate();
            }
        });
        return builder.create();
    }

    /**
     * Offers a hint in exchange for watching a rewarded video. The dialog opens in a loading state
     * and is wired to the activity's adsRewardedVideoHelper: when the helper reports completion
     * the listener receives onComplete(true). Every way of closing the dialog, including the close
     * button and onAdsLeft, ends in onCloseClick through the dismiss listener.
     */
    public static Dialog createAdHintDialog(final Context context, final OnHintDialogListener hintListener)
    {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.DialogTheme); //creating a new context theme wrapper in order to apply the new style
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_ad_hint, null);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        // Requested after create() but before the dialog is shown, while the window content is not
        // yet installed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Back closes the dialog, a touch outside it does not.
        dialog.setCancelable(true);


        // The context must be a ControllerActivity, otherwise building the dialog throws
        // ClassCastException.
        ControllerActivity controllerActivity = ((ControllerActivity) context);

        TextView textHintCount = (TextView) view.findViewById(R.id.txtTitle);
        // The hint count comes from a string resource and is formatted into the reward message.
        textHintCount.setText(context.getString(R.string.hint_reward_message,context.getString(R.string.hint_reward_count)));

        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Starts in the loading state; the block further down hides it straight away when an ad is
        // already ready.
        progressBar.setVisibility(View.VISIBLE);
        final TextView statusText = view.findViewById(R.id.txtStatus);
        statusText.setText(R.string.loading);

        AppCompatImageButton btnClose = (AppCompatImageButton) view.findViewById(R.id.btnClose);
        TooltipCompat.setTooltipText(btnClose, context.getString(R.string.close));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Tap flow: if the ad is not ready, the handler restarts loading, shows the loading state
        // and disables the button until onLoaded or onFail enables it again. If the ad is ready
        // and showAd returns true, the button stays enabled; a false return disables it.
        final AppCompatButton btnOk = (AppCompatButton) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsRewardedVideoHelper ad = controllerActivity == null ? null : controllerActivity.adsRewardedVideoHelper;
                // Without a helper the tap does nothing and the button keeps its state.
                if (ad == null) return;

                if(!ad.isReady())
                {
                    controllerActivity.adsRewardedVideoHelper.loadAd();
                    if(progressBar != null)progressBar.setVisibility(View.VISIBLE);
                    if(statusText != null)
                    {
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(R.string.loading);
                    }
                }
                else
                {
                    // Returning here skips the disable below, so a shown ad leaves the button
                    // usable.
                    if(controllerActivity.adsRewardedVideoHelper.showAd())return;
                }
                btnOk.setEnabled(false);
            }
        });


        // When the activity has no helper, nothing loads and no listener is registered, so the
        // dialog stays in its loading state until it is closed.
        if(controllerActivity.adsRewardedVideoHelper != null)
        {
            // Not ready: start a load and wait for the listener. Ready: clear the loading UI and
            // enable OK without waiting for onLoaded.
            if(!controllerActivity.adsRewardedVideoHelper.isReady())
            {
                controllerActivity.adsRewardedVideoHelper.loadAd();
            }
            else
            {
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                btnOk.setEnabled(true);
            }

            // Registers this dialog's callbacks on the activity's helper; createLuckyHintDialog
            // registers its own callbacks on the same helper.
            controllerActivity.adsRewardedVideoHelper.setListener(new AdsRewardedVideoHelper.eventListener() {
                @Override
                public void onFail() {
                    // On a failed load the spinner goes, the status shows the failure text and OK
                    // becomes a retry. Tapping retry reaches the not-ready branch of the OK
                    // handler and loads again.
                    if(progressBar != null)progressBar.setVisibility(View.GONE);
                    if(statusText != null)
                    {
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(R.string.load_failed);
                    }
                    btnOk.setEnabled(true);
                    btnOk.setText(R.string.retry);
                }

                @Override
                public void onLoaded() {
                    // Ad ready: the loading UI is cleared and OK is relabelled, so the next tap
                    // reaches showAd.
                    if(progressBar != null)progressBar.setVisibility(View.GONE);
                    if(statusText != null) statusText.setVisibility(View.GONE);
                    if(btnOk != null)
                    {
                        btnOk.setEnabled(true);
                        btnOk.setText(R.string.watch_video);
                    }
                }

                @Override
                public void onCompleted() {
                    // Always passes true here, whereas the lucky hint dialog passes whether its
                    // counter landed on a multiple of six.
                    if(hintListener != null)hintListener.onComplete(true);
                }

                @Override
                public void onAdsLeft() {
                    // The listener hears onAdsLeft before the dialog is dismissed, so it comes
                    // ahead of the onCloseClick fired by the dismiss listener.
                    if(hintListener != null)hintListener.onAdsLeft();
                    dialog.dismiss();
                }
            });
        }

        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                    }
                });
            }

        });

        // Runs on every dismissal, whether from the close button, onAdsLeft or Back, so
        // onCloseClick is the one exit notification the caller gets.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hintListener.onCloseClick();
            }
        });
        return dialog;
    }

    /**
     * Builds an OK/Cancel prompt whose title and message are picked by typeDialog: 1, 2 and 3
     * select the first, second and third confirmation strings, and any other value leaves whatever
     * text the dialog_confirm layout holds. Only OK reaches the listener; Cancel and an outside
     * touch just close the dialog.
     */
    public static Dialog createConfirmDialog(final Context context, int typeDialog, final iDialogsCommonClick clickListener)
    {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.DialogTheme); //creating a new context theme wrapper in order to apply the new style
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);


        // Both buttons get null listeners here; OK's real handler is attached in onShow, and
        // Cancel keeps the default dismiss.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);

        View view = inflater.inflate(R.layout.dialog_confirm, null);
        builder.setView(view);
        TextView title = (TextView) view.findViewById(R.id.txtTitle);
        TextView message = (TextView) view.findViewById(R.id.txtMessage);

        switch (typeDialog)
        {
            case 1:
                // A literal question mark is appended to the resource title, so a hypothetical
                // title Restart would be shown as Restart?
                title.setText(context.getResources().getString(R.string.confirm_first_title) + "?");
                message.setText(R.string.confirm_first_message);
                break;
            case 2:
                title.setText(context.getResources().getString(R.string.confirm_second_title) + "?");
                message.setText(R.string.confirm_second_message);
                break;
            case 3:
                title.setText(context.getResources().getString(R.string.confirm_third_title) + "?");
                message.setText(R.string.confirm_third_message);
                break;
        }

        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        // Dialog buttons only exist once the dialog is shown, so the handler is attached in
        // onShow. A View click listener replaces AlertDialog's own button handling, which is why
        // the handler has to dismiss the dialog itself.
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // positiveClick runs before dismiss, so the callback runs while the dialog
                        // is still open.
                        clickListener.positiveClick();
                        dialog.dismiss();
                    }
                });
            }

        });
        return dialog;
    }

    /**
     * Asks the player to rate the app and sends them to the store details page for unit.label.
     * Both the big star image and the rate_now button do this; each path dismisses the dialog
     * first and then starts an ACTION_VIEW intent. The close button only dismisses.
     */
    public static Dialog createRateDialog(final Context context, final AdUnitSelector.AdUnit unit)
    {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.DialogTheme); //creating a new context theme wrapper in order to apply the new style
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);


        builder.setPositiveButton(R.string.rate_now, null);

        View view = inflater.inflate(R.layout.dialog_rate, null);

        builder.setView(view);

        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Back closes the dialog, an outside touch does not.
        dialog.setCancelable(true);

        ControllerActivity controllerActivity = ((ControllerActivity) context);

        TextView rateMessage = view.findViewById(R.id.txtTitle);
        rateMessage.setText(context.getString(R.string.rate_message));

        AppCompatImageButton btnClose = (AppCompatImageButton) view.findViewById(R.id.btnClose);
        TooltipCompat.setTooltipText(btnClose, context.getString(R.string.close));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        AppCompatImageView btnBigStar = (AppCompatImageView) view.findViewById(R.id.btnBigStar);
        // primaryImageId is used as a drawable resource id and label as the package id in the store
        // link.
        btnBigStar.setBackgroundResource(unit.primaryImageId);
        btnBigStar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                // If starting the activity fails, for example with ActivityNotFoundException when
                // no app handles the market scheme, the exception is printed and swallowed; the
                // dialog has already been dismissed by then.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + unit.label));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Same onShow pattern as the confirm dialog: the rate_now button gets a handler that
        // repeats the star's dismiss-then-open behaviour.
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + unit.label));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        });
        return dialog;
    }

    /**
     * Two-button prompt that neither Back nor an outside touch can cancel, so the player must
     * answer with a button. Each button forwards to the matching iDialogsCommonClick method, and
     * AlertDialog's default handling then dismisses the dialog.
     */
    public static Dialog createChoiceDialog(final Context context, final iDialogsCommonClick clickListener)
    {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.DialogTheme); //creating a new context theme wrapper in order to apply the new style
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);


        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);

        View view = inflater.inflate(R.layout.dialog_choice, null);
        builder.setView(view);

        // The builder keeps the text and listener from the latest setPositiveButton call, so
        // goto_parent with this listener replaces the OK button set above.
        builder.setPositiveButton(R.string.goto_parent, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickListener.positiveClick();
            }
        });

        // Likewise replaces the earlier Cancel button, this time with a listener that reports
        // negativeClick.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickListener.negativeClick();
            }
        });

        final Dialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return  dialog;
    }

    /**
     * Settings panel with music and sound toggles, an info button and a language button. Each
     * toggle passes its current selected flag to onMusicClick or onSoundClick and then shows
     * whatever state the callback returns, so settingsClick decides the new state. The starting
     * states come from isMusicState and isSoundState.
     */
    public static Dialog createSettingsDialog(final Context context, final iSettingsClick settingsClick)
    {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.DialogTheme); //creating a new context theme wrapper in order to apply the new style
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        //settings dialog

        builder.setPositiveButton(android.R.string.ok, null);
        View view = inflater.inflate(R.layout.dialog_settings, null);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        View.OnClickListener onSoundDialogClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is skipped when settingsClick or the clicked view is null.
                if (settingsClick == null || v == null) return;

                // For example, a selected button passes true; if onSoundClick returns false, the
                // button is shown unselected.
                boolean result = settingsClick.onSoundClick(v.isSelected());
                v.setSelected(result);
            }
        };
        TextView title = (TextView) view.findViewById(R.id.txtTitle);

        final AppCompatImageButton btnMusic = (AppCompatImageButton) view.findViewById(R.id.btnMusic);
        TooltipCompat.setTooltipText(btnMusic, context.getString(R.string.music));

        final AppCompatImageButton btnSound = (AppCompatImageButton) view.findViewById(R.id.btnSound);
        TooltipCompat.setTooltipText(btnSound, context.getString(R.string.sound));

        btnMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean result = settingsClick.onMusicClick(btnMusic.isSelected());
                btnMusic.setSelected(result);
            }
        });
        AppCompatImageButton info = (AppCompatImageButton) view.findViewById(R.id.btnInfo);
        TooltipCompat.setTooltipText(info, context.getString(R.string.info));
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingsClick != null) settingsClick.onInfoClick();
            }
        });

        btnSound.setOnClickListener(onSoundDialogClick);
        // Starting states are read once, when the dialog is built; changes made elsewhere
        // afterwards are not reflected in this dialog.
        btnSound.setSelected(settingsClick.isSoundState());

        AppCompatButton langButton = (AppCompatButton) view.findViewById(R.id.btnLanguage);
        langButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the language picker on top of the settings panel; picking a language
                // recreates the activity.
                Dialogs.createLanguageDialog(context).show();
            }
        });
        btnMusic.setSelected(settingsClick.isMusicState());

        // Same onShow pattern: OK gets a handler that only dismisses.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }

        });
        return dialog;
    }

    /**
     * Variant of the ad hint dialog that advances a lucky counter each time it is built and treats
     * every multiple of six as lucky. In that case it shows txtLucky and reports the result
     * through onComplete. Loading, retry, showing and dismissal work as in createAdHintDialog.
     */
    public static Dialog createLuckyHintDialog(final Context context, final OnHintDialogListener hintListener)
    {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.DialogTheme); //creating a new context theme wrapper in order to apply the new style
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_lucky_hint, null);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);


        // Same ControllerActivity requirement as the ad hint dialog; a context of another type
        // makes the cast throw.
        final ControllerActivity controllerActivity = ((ControllerActivity) context);

        TextView textHintCount = (TextView) view.findViewById(R.id.txtTitle);
        // Only its visibility is changed. It stays at its layout
        // visibility unless the counter is a multiple of six.
        View luckyText = view.findViewById(R.id.txtLucky);

        // every sixth time the reward is a lucky one
        long gameValue = MainApp.getGameData().incrementLuckyCount();
        // Example: if incrementLuckyCount returns 12, 12 % 6 is 0 and the lucky text shows; 13
        // leaves a remainder of 1 and the text keeps its layout visibility. The counter advances
        // when the dialog is built, not when the ad completes.
        if(gameValue % 6 == 0) luckyText.setVisibility(View.VISIBLE);

        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        final TextView statusText = view.findViewById(R.id.txtStatus);
        statusText.setText(R.string.loading);

        AppCompatImageButton btnClose = (AppCompatImageButton) view.findViewById(R.id.btnClose);

        TooltipCompat.setTooltipText(btnClose, context.getString(R.string.close));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final AppCompatButton btnOk = (AppCompatButton) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsRewardedVideoHelper ad = controllerActivity == null ? null : controllerActivity.adsRewardedVideoHelper;
                if (ad == null) return;

                if(!ad.isReady())
                {
                    controllerActivity.adsRewardedVideoHelper.loadAd();
                    if(progressBar != null)progressBar.setVisibility(View.VISIBLE);
                    if(statusText != null)
                    {
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(R.string.loading);
                    }
                }
                else
                {
                    if(controllerActivity.adsRewardedVideoHelper.showAd())return;
                }
                // As in the ad hint dialog, a shown ad returns above and keeps the button enabled,
                // while a reload or a false showAd disables it.
                btnOk.setEnabled(false);
            }
        });


        if(controllerActivity.adsRewardedVideoHelper != null)
        {
            // Not ready: start a load and wait for the listener. Ready: enable OK at once.
            if(!controllerActivity.adsRewardedVideoHelper.isReady())
            {
                controllerActivity.adsRewardedVideoHelper.loadAd();
            }
            else
            {
                    progressBar.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                btnOk.setEnabled(true);
            }

            // Registers this dialog's callbacks on the same helper that createAdHintDialog uses.
            controllerActivity.adsRewardedVideoHelper.setListener(new AdsRewardedVideoHelper.eventListener() {
                @Override
                public void onFail() {
                    // A failed load turns OK into a retry that goes through the not-ready branch
                    // again.
                    if(progressBar != null)progressBar.setVisibility(View.GONE);
                    if(statusText != null)
                    {
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(R.string.load_failed);
                    }
                    btnOk.setEnabled(true);
                    btnOk.setText(R.string.retry);
                }

                @Override
                public void onLoaded() {
                    if(progressBar != null)progressBar.setVisibility(View.GONE);
                    if(statusText != null) statusText.setVisibility(View.GONE);
                    if(btnOk != null)
                    {
                        btnOk.setEnabled(true);
                        btnOk.setText(R.string.watch_video);
                    }
                }

                @Override
                public void onCompleted() {
                    // The same modulo test on the captured gameValue, so the reported result
                    // matches whether the lucky text was shown.
                    if(hintListener != null)hintListener.onComplete(gameValue % 6 == 0);
                }

                @Override
                public void onAdsLeft() {
                    // The listener hears onAdsLeft before the dismiss, and therefore before
                    // onCloseClick.
                    if(hintListener != null)hintListener.onAdsLeft();
                    dialog.dismiss();
                }
            });
        }

        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                    }
                });
            }

        });

        // Every dismissal ends in onCloseClick, as in the ad hint dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hintListener.onCloseClick();
            }
        });
        return dialog;
    }

    /**
     * Callbacks from the two hint dialogs. onComplete follows a finished rewarded video, with
     * byLuck set by the dialog that sent it. onAdsLeft comes just before the dialog closes itself
     * on that helper event, and onCloseClick comes on every dismissal.
     */
    public interface OnHintDialogListener{
        void onCloseClick();
        void onComplete(boolean byLuck);
        void onAdsLeft();
    }
}

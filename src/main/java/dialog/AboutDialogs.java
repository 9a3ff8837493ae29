/*
 * Builds and returns an about dialog without showing it, leaving the caller to show it. The dialog
 * is themed through a ContextThemeWrapper and uses an inflated layout whose text links each play
 * the shared click sound. Each link then hands off to its target: email and privacy policy go to
 * AppLinks, the messaging link starts a view intent, and the rate and license links call the
 * optional iAboutClick callback. Once the dialog is shown, the OK button's click handler is
 * replaced with one that only dismisses it.
 */
package dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calvenix.onet.ControllerActivity;
import com.calvenix.onet.about.iAboutClick;
import com.calvenix.onet.AppLinks;
import com.calvenix.onet.ViewIds;
import com.calvenix.onet.RawIds;
import com.calvenix.onet.StringIds;
import com.calvenix.onet.StyleIds;

/**
 * Abstract and holding only a static factory, so it is never instantiated and carries no state.
 */
public abstract class AboutDialogs {
    //show app about
    public static Dialog createAboutDialog(final Context context, final iAboutClick iAboutClick) {
        AlertDialog dialog;
        AlertDialog.Builder dialogBuilder;
        LayoutInflater layoutInflater;
        View dialogView;
        ContextThemeWrapper cw;

        //create themeWrapper context
        cw = new ContextThemeWrapper(context, StyleIds.aboutDialogTheme);

        // The builder takes the themed wrapper so the dialog window gets aboutDialogTheme, while
        // the inflater below comes from the unwrapped context.
        dialogBuilder = new AlertDialog.Builder(cw);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null listener still creates the OK button; its click handling is replaced in the show
        // listener below.
        dialogBuilder.setPositiveButton(android.R.string.ok, null);
        // Inflated with no parent, so the layout's root is attached only through setView on the
        // builder.
        dialogView = layoutInflater.inflate(RawIds.aboutDialog, null);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        // Window features must be requested before the content is installed, which happens on
        // first show, so this call sits after create and before returning.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key still cancels the dialog, but touches outside it do not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        //set version name
        TextView nameTextView = dialogView.findViewById(ViewIds.title);
        // Title text is the localized version label followed by a fixed version string.
        nameTextView.setText(context.getResources().getString(StringIds.versionLabel) + " 17.2");

        //start email app
        TextView emailTextView = dialogView.findViewById(ViewIds.emailLink);
        emailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every link plays the click sound through the static soundManager first, so that
                // field must be set before any link is tapped.
                ControllerActivity.soundManager.playClickSound();
                AppLinks.sendEmail(context);
            }
        });

        //start  facebook
        TextView facebookTextView = dialogView.findViewById(ViewIds.facebookLink);
        facebookTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControllerActivity.soundManager.playClickSound();

                // ActivityNotFoundException covers a device with no app for this URI; any other
                // failure is also only logged, so a tap never crashes the dialog.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://messaging/000000000000000"));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    //fb is not installed
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //rateApp
        TextView rateTextView = dialogView.findViewById(ViewIds.rateLink);
        rateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControllerActivity.soundManager.playClickSound();

                // With no callback supplied, the rate link plays the sound and does nothing else.
                if(iAboutClick!=null){
                    iAboutClick.onRateClick();
                }
            }
        });

        //checkPrivacyPolicy
        TextView policyTextView = dialogView.findViewById(ViewIds.privacyPolicyLink);
        policyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControllerActivity.soundManager.playClickSound();
                AppLinks.openPrivacyPolicy(context);
            }
        });

        //OpenLicense
        TextView openLicenseTextView = dialogView.findViewById(ViewIds.openLicenseLink);
        openLicenseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControllerActivity.soundManager.playClickSound();

                // Same null guard as the rate link; the license dialog is opened by the callback
                // owner, not here.
                if(iAboutClick!=null){
                    iAboutClick.showOpenLicenseDialog();
                }
            }
        });


        //adjust button for click listener
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton only returns a button once the dialog is shown, which is why the
                // listener is set here; replacing the default handler makes a tap run only
                // dismiss.
                View positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // Returned unshown; the caller decides when to display it.
        return dialog;
    }
}

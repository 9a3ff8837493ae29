/*
 * Shows the text of the "legal/NOTICE" asset inside a WebView in a non-cancelable dialog, with a
 * title, a close image button and a Close button. onCreateDialog stores the hosting activity in
 * controller before calling readAssetText, which needs it for asset access. onStart then stretches
 * the window to full width. The back key and outside touches are blocked by onCreate and
 * onCreateDialog, so only the two close controls dismiss the dialog.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.calvenix.onet.ControllerActivity;
import com.calvenix.onet.ColorIds;
import com.calvenix.onet.ViewIds;
import com.calvenix.onet.RawIds;
import com.calvenix.onet.StringIds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Renders the Legal Notice in a web view
 */

public class LegalNoticeDialogFragment extends DialogFragment implements  View.OnClickListener{

    /**
     * Holds the inflated layout from onCreateDialog for the life of this fragment instance.
     */
    private View dialogView;  //dialogView to build the dialog in the same one
    /**
     * Null until onCreateDialog runs; used there for the background color and by readAssetText for
     * assets.
     */
    private ControllerActivity controller;

    /**
     * Empty public no-argument constructor lets the framework recreate the fragment after a
     * restore.
     */
    public LegalNoticeDialogFragment(){
    }

    /**
     * The arguments bundle is empty; nothing in this class reads it.
     */
    public static LegalNoticeDialogFragment newInstance(){
        LegalNoticeDialogFragment frag = new LegalNoticeDialogFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    /**
     * force full width after dialog's creation
     */
    @Override
    public void onStart() {
        super.onStart();

        // enforce full width of dialog
        try {
            // requireDialog throws if no dialog exists, and getWindow may return null; both are
            // caught and logged so onStart still completes.
            requireDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize the custom menu
     * All TextView and Button components will be set here
     * @param savedInstanceState the saved state
     * @return the created dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        AlertDialog.Builder dialogBuilder;
        TextView titleTextView;
        WebView webview;

        // The Close button calls the fragment's dismiss, so the fragment itself is removed, not
        // just the dialog.
        dialogBuilder = new AlertDialog.Builder(getActivity())
        .setPositiveButton(StringIds.closeLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //close dialog
                dismiss();
            }
        });

        // inflate and initialize the legal notice layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogView = inflater.inflate(RawIds.legalNoticeDialog, null);

        titleTextView = dialogView.findViewById(ViewIds.title);
        titleTextView.setText(StringIds.legalNoticeTitle);

        // Assumes the host activity is a ControllerActivity; any other host fails this cast.
        controller = (ControllerActivity) getActivity();

        //close button
        AppCompatImageButton cancelButton = dialogView.findViewById(ViewIds.closeButton);
        TooltipCompat.setTooltipText(cancelButton, getString(StringIds.closeTooltip)); //tooltip
        //set listner
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first and then plays the sound, the reverse of the order used by other
                // clicks in this class.
                dismiss();
                ControllerActivity.soundManager.playClickSound();
            }
        });

        webview = dialogView.findViewById(ViewIds.webView);

        webview.setBackgroundColor(ContextCompat.getColor(controller, ColorIds.dialogBackground));
        try {
            // Wrapping the text in pre keeps its line breaks and spacing; the viewport tag sizes
            // the page to the device width.
            String data = String.format("<html><head></head><meta name='viewport' content='width=device-width, user-scalable=yes'/><body><pre>%s</pre></body></html>",
                    readAssetText("legal/NOTICE"));
            // loadData expects URL-encoded content, and URLEncoder writes spaces as "+", so they
            // are rewritten as %20. For example "Apache License" becomes "Apache+License" and then
            // "Apache%20License". A literal plus in the text was already encoded as %2B and is
            // untouched.
            webview.loadData(URLEncoder.encode(data, "utf-8").replaceAll("\\+","%20"), "text/html", "utf-8");

            WebSettings settings = webview.getSettings();
            // A wide viewport with overview mode starts the page zoomed out to fit; pinch zoom is
            // enabled but the on-screen zoom buttons are hidden.
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setLoadWithOverviewMode(true);
            settings.setDefaultFontSize(13);
        } catch (UnsupportedEncodingException e) {
            // Thrown only if the charset name is unknown; in that case the page and the settings
            // above are both skipped.
            e.printStackTrace();
        }

        //apply dialogView
        dialogBuilder.setView(dialogView);

        //create dialog
        dialog = dialogBuilder.create();
        //prevent close by back key or touch outside
        dialog.setCancelable(false);
        // The dialog's own flags are set in addition to the fragment's setCancelable in onCreate.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Read a text resource from assets
     *
     * @param filename the asset path
     * @return empty String or String of resource
     */
    private String readAssetText(String filename) {
        // Stays null if opening the asset fails, so the finally block only closes a reader that
        // exists.
        BufferedReader reader = null;
        StringBuffer buffer = new StringBuffer();

        try {
            reader = new BufferedReader(
                    new InputStreamReader(controller.getAssets().open(filename), "UTF-8"));

            // read until end of file, each line preceded by a newline
            String line;
            while ((line = reader.readLine()) != null) {
                // A newline is written before each line, so lines "A" and "B" give "\nA\nB": the
                // output starts with a newline and has none at the end.
                buffer.append('\n').append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // After an IOException this returns whatever was read so far, which is empty if the asset
        // could not be opened.
        return buffer.toString();

    }

    /**
     * Cancel events are ignored.
     * @param dialog the canceled dialog
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Implements View.OnClickListener; a view given this fragment as its listener only plays the
     * click sound.
     */
    @Override
    public void onClick(View view) {
        ControllerActivity.soundManager.playClickSound();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment-level flag is applied to the dialog when it is created, so the back key
        // cannot dismiss it.
        setCancelable(false);
    }
}

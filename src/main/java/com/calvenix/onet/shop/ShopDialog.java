/*
 * Shows a non-cancelable shop dialog with a product list and the player's gem and coin counts.
 * onCreateDialog inflates the layout and picks the title from the is_playing argument set in
 * newInstance. It then creates a BillingManager whose listener sorts the returned products by
 * catalog order and fills the ListView with a ShopAdapter on the UI thread. A buy click starts the
 * billing flow through that same BillingManager, and a purchase update rereads both counts from
 * MainApp's game data. The host activity must implement onShopDialogListener, which onAttach
 * checks; it is notified when OK is pressed.
 */
package com.calvenix.onet.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calvenix.onet.ControllerActivity;
import com.calvenix.onet.ImageIds;
import com.calvenix.onet.MainApp;
import com.calvenix.onet.RawIds;
import com.calvenix.onet.StringIds;
import com.calvenix.onet.ViewIds;
import com.calvenix.onet.billing.BillingUpdatesListener;
import com.android.billingclient.api.SkuDetails;

import billing.BillingManager;
import billing.SkuCatalog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShopDialog extends DialogFragment implements View.OnClickListener {
    private View dialogView;
    /**
     * Assigned in onCreateDialog and used when starting a purchase, so it is null before the
     * dialog is built.
     */
    private ControllerActivity activity;
    private onShopDialogListener listener;
    private BillingManager billingManager;


    private ShopAdapter adapter;

    private TextView gemCountText, coinCountText;
    private ListView listView;

    public interface onShopDialogListener {
        void onShopClose();
    }
    /**
     * Stores isPlaying in the arguments bundle so the value survives fragment recreation and is
     * read back when the dialog is built.
     */
    public static ShopDialog newInstance(boolean isPlaying) {
        ShopDialog shopDialog = new ShopDialog();
        Bundle args = new Bundle();
        args.putBoolean("is_playing", isPlaying);
        shopDialog.setArguments(args);
        return shopDialog;
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // OK is the only button. listener was set in onAttach, which runs before
                        // onCreateDialog in the fragment lifecycle.
                        listener.onShopClose();

                    }
                });
        dialogView = inflateDialogView(getActivity().getLayoutInflater(), null,null);
        TextView shopTitle = dialogView.findViewById(ViewIds.shopTitle);
        // While playing, the plain shop title is formatted into the shopTitlePlaying string;
        // otherwise the plain title is shown alone.
        shopTitle.setText((getArguments().getBoolean("is_playing"))? getString(StringIds.shopTitlePlaying,getResources().getString(StringIds.shopTitle)):getResources().getString(StringIds.shopTitle));
        ProgressBar progressBar = dialogView.findViewById(ViewIds.shopProgress);
        activity = (ControllerActivity) getActivity();
        // A new BillingManager is created every time the dialog is built. Product results are
        // posted to the UI thread before any view is touched.
        billingManager = new BillingManager(activity, new BillingUpdatesListener() {
            @Override
            public void onRespondSkuDetail(List listSku) {
                // Sorts the received list in place by each id's position in
                // SkuCatalog.getConsumableSkus(). For example, with [a, b, c], ids c and a sort
                // as a (0) then c (2). An id not in the list gets index -1 and sorts first.
                Collections.sort(listSku,new Comparator<SkuDetails>() {
                    @Override public int compare(SkuDetails first, SkuDetails second) {
                        return Integer.compare(SkuCatalog.getConsumableSkus().indexOf(first.getSku()),SkuCatalog.getConsumableSkus().indexOf(second.getSku()));
                    }

                });
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //hide progress
                        if(progressBar!=null) progressBar.setVisibility(View.GONE);
                        // Builds a new adapter over the sorted list on each product response,
                        // replacing any earlier one.
                        adapter = new ShopAdapter(activity,listSku,buyClickListener);
                        listView.setAdapter(adapter);

                    }
                });

            }
            @Override
            public void onUpdatePurchase() {
                // Refreshes both counts from stored game data after a purchase, with the coin text
                // showing the shuffle count and the gem text the help count, as in the initial
                // setup.
                coinCountText.setText(MainApp.getGameData().loadShuffleCount()+"");
                gemCountText.setText(MainApp.getGameData().loadHelpCount()+"");
            }

            @Override
            public void isSubscribe(boolean isSubscriber) {

            }
            @Override
            public void onBillingError(String cause) {
            }
        });

        listView = dialogView.findViewById(ViewIds.shopList);
        gemCountText = dialogView.findViewById(ViewIds.shopGemCount);
        gemCountText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ImageIds.gemIcon),
                null,//top
                null,//right
                null);//bottom
        // A leading space separates each count from its icon; the gem counter shows the help count
        // and the coin counter the shuffle count.
        gemCountText.setText(" "+MainApp.getGameData().loadHelpCount());
        coinCountText = dialogView.findViewById(ViewIds.shopCoinCount);
        coinCountText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ImageIds.coinIcon),
                null,//top
                null,//right
                null);//bottom
        coinCountText.setText(" "+MainApp.getGameData().loadShuffleCount());
        // Called directly because the view comes from the builder rather than from onCreateView;
        // the override only calls super.
        onViewCreated(dialogView,null);
        builder.setView(dialogView);
        Dialog alertDialog = builder.create();
        // Back presses and outside touches are ignored, which leaves the OK button as the dialog's
        // own way to close.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }
    /**
     * Passes the clicked product to BillingManager, which starts the purchase flow from the current
     * activity.
     */
    ShopAdapter.OnBuyClick buyClickListener = new ShopAdapter.OnBuyClick() {
        @Override
        public void onClick(int position, SkuDetails skuDetails) {
            billingManager.launchBillingFlow(activity, skuDetails);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    /**
     * Inflates with a null container, so the layout is not attached to any parent and its root
     * layout params are not applied.
     */
    public View inflateDialogView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(RawIds.shopDialog, container);
    }
    @Override
    public void onCancel(DialogInterface dialog) {
    }
    @Override
    public void onClick(View view) {
        ControllerActivity.soundManager.playClickSound();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a ClassCastException when the host activity does not implement
        // onShopDialogListener.
        try {
            listener = (onShopDialogListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the fragment itself non-cancelable, in line with the flags set on the dialog in
        // onCreateDialog.
        setCancelable(false);
    }

}

/*
 * Builds the end-of-game dialog from the result passed in through newInstance, records and submits
 * a new high score, and forwards the player's choice to the host activity through
 * OnArticleSelectedListener. onAttach must run first so the listener is set. onCreateDialog then
 * reads the arguments, the stored difficulty, the best score and the gem count from
 * MainApp.getGameData(). Continuing costs gems, and the price doubles with each continue already
 * used. Paying writes the reduced count back through saveHelpCount before the host is told to
 * continue. Replay, share, end-game and save-and-quit only call the listener and, where needed,
 * dismiss the dialog.
 */
package com.calvenix.onet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.DialogFragment;

import com.calvenix.onet.ads.AdsRewardedVideoHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import games.EventServices;

public class GameOverDialog extends DialogFragment implements  android.view.View.OnClickListener {

    /**
     * Taken from the host context in onAttach; most button handlers check it for null before
     * calling it or dismissing.
     */
    private OnArticleSelectedListener listener;

    private View dialogView;
    private TextView gemCountView;
    private boolean isClassic=false;
    private int level;
    private int score;
    private int live;
    /**
     * Number of continues the player has already bought in this game; it sets the exponent of the
     * next continue price.
     */
    private int continueCount;
    /**
     * Price of the next continue, 2 to the power continueCount, so 0 used gives 1 gem, 1 gives 2
     * and 3 gives 8.
     */
    private int continueCost;

    /**
     * Cached copy of the stored gem count, filled by updateGemCount; the continue handler compares
     * against this cache, not against storage, so the cache must be refreshed after the count
     * changes elsewhere.
     */
    private int gemCount;
    ControllerActivity activity;

    private boolean adWatched;

    /**
     * Packs the result into the fragment arguments so it survives recreation of the fragment; the
     * keys must match the ones read back in onCreateDialog.
     */
    static GameOverDialog newInstance(boolean isClassic, int level, int score, int continueCount, int live) {
        GameOverDialog f = new GameOverDialog();

        Bundle args = new Bundle();
        args.putBoolean("isClassic", isClassic);
        args.putInt("level", level);
        args.putInt("score", score);
        args.putInt("continueCount", continueCount);
        args.putInt("live", live);

        f.setArguments(args);

        return f;
    }
    public interface OnArticleSelectedListener {
        void continueWhenGameOverClick();
        void replayThisLevel();
        void endGameClick();
        void saveAndQuit();
        void showGemShop(boolean isAll);
        void onGameOverShareClick();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //does nothing
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both buttons get a null listener here and real ones in onShow, because listeners set on
        // the button views after showing replace the builder's default click handling, which
        // closes the dialog on every press.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setPositiveButton(R.string.menu_button, null);
        alertDialogBuilder.setNegativeButton(R.string.title_button, null);
        // Throws ClassCastException if the host is not a ControllerActivity.
        activity= (ControllerActivity) getActivity();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_game_over, null);
        isClassic = getArguments().getBoolean("isClassic");
        level=getArguments().getInt("level");
        score=getArguments().getInt("score");
        continueCount=getArguments().getInt("continueCount");
        live=getArguments().getInt("live");
        Log.d("GetHintsDialog","live"+live+", score="+score+",continueCount="+continueCount);
        // High scores are kept per stored difficulty and per mode (classic or normal), so the same
        // score can be a record in one slot and not in another.
        int  difficulty = MainApp.getGameData().loadDifficulty();
        int best = MainApp.getGameData().loadHighScore(difficulty, isClassic);
        boolean isNewHighScore=false;
        // Only a strictly higher score counts: with a best of 500, a score of 500 keeps the normal
        // score text and submits nothing.
        if(score>best){
            MainApp.getGameData().saveHighScore(difficulty,isClassic,score);
            isNewHighScore=true;
        }
        TextView titleView = dialogView.findViewById(R.id.tv_title);
        AppCompatImageButton closeButton= (AppCompatImageButton) dialogView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A positive live count selects the win text, anything else the lose text; both are
        // formatted into the same levelUp string.
        titleView.setText(live>0?getString(R.string.levelUp,getResources().getString(R.string.r_you_win)):getString(R.string.levelUp,getResources().getString(R.string.l_you_lose)));
        TextView totalScore= (TextView) dialogView.findViewById(R.id.tv_score);
        if(!isNewHighScore) {
            totalScore.setText(String.format(getResources().getString(R.string.r_score), score));
        }
        else {
            totalScore.setText(String.format(getResources().getString(R.string.r_new_score), score));
            // Any exception from the leaderboard client or the submission is printed and
            // swallowed, so the dialog is still built.
            try{
                EventServices.getClient(getActivity(),GoogleSignIn.getLastSignedInAccount(getActivity()))
                        .submitScore(AppLinks.getLeaderboardId(getActivity(),difficulty,isClassic),score);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // Replay and share are offered only after the first level; their layout stays in its
        // inflated state otherwise.
        if(level>1){
            LinearLayout replayLayout= dialogView.findViewById(R.id.layout_replay);
            replayLayout.setVisibility(View.VISIBLE);
            CenteredButton replayButton= (CenteredButton) dialogView.findViewById(R.id.btn_replay);
            replayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the click is ignored and the dialog stays open.
                    if(listener!=null){
                        listener.replayThisLevel();
                        dismiss();
                    }
                }
            });
            CenteredButton shareButton= (CenteredButton) dialogView.findViewById(R.id.btn_share);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onGameOverShareClick();
                    }
                }
            });
        }
        //Coin and live TV
        gemCountView = (TextView) dialogView.findViewById(R.id.tv_gem_count);
        // gemCountView must be bound before this call, since updateGemCount writes into it.
        updateGemCount();
        // Math.pow returns a double and the cast truncates it; e.g. continueCount 4 gives 16.0 and
        // then 16, and from 31 upward the cast clamps to Integer.MAX_VALUE.
        continueCost= (int) Math.pow(2,continueCount);
        TextView continueCostTV= (TextView) dialogView.findViewById(R.id.tv_continue_cost);
        continueCostTV.setText(continueCost+"");
        //Continue button
        LinearLayout continueButton= (LinearLayout) dialogView.findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Too few gems opens the partial gem shop and returns before the click sound; e.g.
                // 3 gems against a cost of 4 opens the shop, while 5 gems against 4 saves 1 and
                // continues.
                if(gemCount<continueCost){
                    listener.showGemShop(false);
                    return;
                }else{
                    if(listener!=null){
                        // The reduced count is saved before the host is told to continue, so the
                        // host reads the paid balance.
                        MainApp.getGameData().saveHelpCount(gemCount-continueCost);
                        listener.continueWhenGameOverClick();
                        dismiss();
                    }
                }
                // Reached only when the gems suffice, whether or not a listener was set.
                ControllerActivity.soundManager.playClickSound();
            }
        });
        //Watch ads
        adWatched = false;
        if(continueCost <=-1) {
            LinearLayout watchAdsLayout= dialogView.findViewById(R.id.layout_watch_ads);
            watchAdsLayout.setVisibility(View.VISIBLE);
            ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.progress_ads);
            progressBar.setVisibility(View.VISIBLE);
            TextView textView = (TextView) dialogView.findViewById(R.id.tv_ads_status);
            textView.setText(R.string.loading_ads);
            TextView textViewInside = (TextView) dialogView.findViewById(R.id.tv_ads_inside);
            TextView tvAds = (TextView) dialogView.findViewById(R.id.tv_watch_ads);
            tvAds.setText(getResources().getString(R.string.watch_ads_get)+" ");
            LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.btn_watch_ads);
                linearLayout.setEnabled(false);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity != null) {
                            if (activity.adsRewardedVideoHelper != null ) {

                                    if (!activity.adsRewardedVideoHelper.isReady()) {
                                        activity.adsRewardedVideoHelper.loadAd();
                                        if (progressBar != null) {
                                            progressBar.setVisibility(View.VISIBLE);
                                        }
                                        if (textView != null) {
                                            textView.setVisibility(View.VISIBLE);
                                            textView.setText(R.string.loading_ads);
                                        }
                                        linearLayout.setEnabled(false);

                                    } else if (!activity.adsRewardedVideoHelper.showAd()) {
                                        linearLayout.setEnabled(false);
                                    }
                                    ControllerActivity.soundManager.playClickSound();
                            }
                        }
                    }
                });
                if (activity != null && activity.adsRewardedVideoHelper == null&&!activity.adsRewardedVideoHelper.isReady()) {
                    activity.adsRewardedVideoHelper.loadAd();
                }

                if (activity != null && activity.adsRewardedVideoHelper.isReady()) {
                    progressBar.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    linearLayout.setEnabled(true);
                } else {
                    activity.adsRewardedVideoHelper.loadAd();
                }
                activity.adsRewardedVideoHelper.setListener(new AdsRewardedVideoHelper.eventListener() {
                    @Override
                    public void onCompleted() {
                        adWatched = true;
                    }

                    @Override
                    public void onLoaded() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);

                        }

                        if (linearLayout != null) linearLayout.setEnabled(true);

                    }

                    @Override
                    public void onAdsLeft() {
                        if (listener != null) {
                            if (adWatched) {
                                listener.continueWhenGameOverClick();
                                dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(R.string.ads_fail);
                        }
                        if (linearLayout != null) linearLayout.setEnabled(true);
                        if(tvAds!=null)tvAds.setText(R.string.loading_ad);

                    }
                });

        }
        // The no-lives panel is shown for the same live values that produce the lose title.
        LinearLayout liveLayout= (LinearLayout) dialogView.findViewById(R.id.layout_no_live);
        if (live <= 0) {
            liveLayout.setVisibility(View.VISIBLE);

        }
        alertDialogBuilder.setView(dialogView);
        final AlertDialog dialog = alertDialogBuilder.create();
        // With back press and outside touches disabled, the dialog closes only through the close
        // button or an action that dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The positive and negative buttons exist only once the dialog is shown, so their
        // listeners are attached here.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positive_button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negative_button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                positive_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ending the game goes through a confirmation dialog; only its positive
                        // choice calls endGameClick and closes this dialog.
                        Dialogs.createConfirmDialog(getActivity(), 2, new Dialogs.iDialogsCommonClick() {
                            @Override
                            public void positiveClick() {
                                if(listener!=null) {
                                    listener.endGameClick();
                                    dismiss();
                                }

                            }

                            @Override
                            public void negativeClick() {

                            }
                        }).show();
                    }
                });
                // Save-and-quit needs no confirmation and closes the dialog only when a listener
                // is set.
                negative_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(listener!=null) {
                            listener.saveAndQuit();
                            dismiss();
                        }

                    }
                });

            }
        });


        return dialog;

    }
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Reloads the gem count from storage into the cache and the label; it uses gemCountView, so it
     * only works after onCreateDialog has run.
     */
    public void updateGemCount() {
        gemCount=MainApp.getGameData().loadHelpCount();

        gemCountView.setText(" "+gemCount);
        Log.d("GemDebug", "updateGemNum="+ gemCount);
    }
    /**
     * Fails fast with a ClassCastException naming the context if the host does not implement
     * OnArticleSelectedListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnArticleSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Makes the fragment non-cancelable in addition to the dialog settings in onCreateDialog.
        setCancelable(false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        ControllerActivity.soundManager.playClickSound();

    }
}

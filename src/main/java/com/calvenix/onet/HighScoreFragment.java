/*
 * Shows the best normal and classic scores for one difficulty tab and opens the matching
 * leaderboard through the host's iGoogleGameAPI. onCreateDialog inflates and binds the views, then
 * calls onViewCreated itself. That call selects the stored difficulty tab, wires the tab and
 * leaderboard clicks and fills in the scores. A tab index from 0 to 2 doubles as the difficulty
 * key for loadHighScore and for leaderBoardClick.
 */
package com.calvenix.onet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

public class HighScoreFragment extends DialogFragment{


    private iGoogleGameAPI gameApi;
    private View rootView;
    private TextView titleView;
    private TextView normalBestView, classicBestView;
    private int normalBest, classicBest;

    static HighScoreFragment newInstance(int num) {
        HighScoreFragment f = new HighScoreFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    public interface iGoogleGameAPI {
        void isSignIn();
        void leaderBoardClick(int difficulty, boolean isClassic);


    }

    private AppCompatImageView normalLeaderboardButton, classicLeaderboardButton;

    /**
     * Parallel arrays indexed by tab position, 0 easy, 1 medium and 2 hard; all three must keep
     * the same order and length.
     */
    private int[] tabIds = {R.id.tab_easy, R.id.tab_medium, R.id.tab_hard};
    private int[] tabTextIds = {R.id.tv_tab_easy, R.id.tv_tab_medium, R.id.tv_tab_hard};
    private int[] tabIndicatorIds = {R.id.indicator_easy, R.id.indicator_medium, R.id.indicator_hard};
    /**
     * Default until onViewCreated replaces it with the stored difficulty.
     */
    private int selectedTab = 1;

    /**
     * Resets every tab label to the normal color and hides every indicator, then highlights only
     * the selected tab; an index outside 0 to 2 ends in the catch, which only prints the
     * exception.
     */
    private void selectTab(int selected) {
        if (selected > 3)
            return;
        try {
            for (int i = 0; i < tabTextIds.length; i++) {
                TextView txt = rootView.findViewById(tabTextIds[i]);
                txt.setTypeface(null,  Typeface.NORMAL);
                txt.setTextColor(getResources().getColor(R.color.tab_text_normal));
                txt.invalidate();
            }
            TextView selectedtxt = rootView.findViewById(tabTextIds[selected]);
            selectedtxt.setTextColor(getResources().getColor(R.color.tab_text_selected));

            for (int i = 0; i < tabIndicatorIds.length; i++) {
                rootView.findViewById(tabIndicatorIds[i]).setVisibility(View.INVISIBLE);
            }
            rootView.findViewById(tabIndicatorIds[selected]).setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One shared handler for all three tabs; an unknown view id plays the sound and returns
     * without changing the tab.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tab_easy) {
                selectedTab = 0;
            } else if (id == R.id.tab_medium) {
                selectedTab = 1;
            } else if (id == R.id.tab_hard) {
                selectedTab = 2;
            } else {
                ControllerActivity.soundManager.playClickSound();
                return;
            }
            selectTab(selectedTab);
            showBestScores(selectedTab);
            ControllerActivity.soundManager.playClickSound();
        }
    };

    /**
     * The tab index is passed as the difficulty key to loadHighScore.
     */
    private void showBestScores(int selectedTab) {

        // Both scores are read from storage again on every tab switch, so a score saved while the
        // dialog is open shows on the next switch.
        classicBest = MainApp.getGameData().loadHighScore(selectedTab, true);
        classicBestView.setText("" + classicBest);
        normalBest = MainApp.getGameData().loadHighScore(selectedTab, false);
        normalBestView.setText("" + normalBest);
    }

    @Override
    public void onPause() {
        Log.i("HighScoreFragment", "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i("HighScoreFragment", "onResume");

        super.onResume();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK handler is empty; the AlertDialog closes itself after the press.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent, because setView attaches the view to the dialog.
        rootView = createDialogView(inflater, null, null);
        titleView = rootView.findViewById(R.id.tv_title);
        classicBestView = rootView.findViewById(R.id.tv_classic_best);
        normalBestView = rootView.findViewById(R.id.tv_normal_best);
        normalLeaderboardButton = rootView.findViewById(R.id.btn_normal_leaderboard);
        classicLeaderboardButton = rootView.findViewById(R.id.btn_classic_leaderboard);
        // This fragment returns no view from onCreateView, so the framework does not call
        // onViewCreated; it is called here by hand after the views are bound.
        onViewCreated(rootView, null);
        alertDialogBuilder.setView(rootView);

        final AlertDialog dialog = alertDialogBuilder.create();
        // Back press closes the dialog, touches outside it do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The stored difficulty becomes the first tab, so it must lie in 0 to 2 to match the tab
        // arrays.
        selectedTab = MainApp.getGameData().loadDifficulty();
        for (int i = 0; i < tabIds.length; i++) {
            rootView.findViewById(tabIds[i]).setOnClickListener(tabClickListener);
        }

        selectTab(selectedTab);
        showBestScores(selectedTab);
        normalLeaderboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedTab is read at click time, so the leaderboard matches whichever tab is
                // selected then.
                gameApi.leaderBoardClick(selectedTab,false);
                ControllerActivity.soundManager.playClickSound();
            }
        });
        classicLeaderboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameApi.leaderBoardClick(selectedTab,true);
                ControllerActivity.soundManager.playClickSound();
            }
        });
    }

    public View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_high_score, container);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Throws ClassCastException if the activity does not implement iGoogleGameAPI.
            gameApi = (iGoogleGameAPI) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

}

/*
 * Hosts the game board in a fragment. onCreateView inflates the layout and binds the game
 * container and ad placeholder. onViewCreated then runs setupGame, which builds a GamePlayView
 * from the difficulty and mode arguments, loads a banner ad and either resumes a saved game or
 * starts a new level. onActivityCreated later hands the host activity, which must implement
 * iPLayingListener, to the view. The public methods are thin commands the host calls; each does
 * nothing while gameView is null, and onDestroy releases the view and the banner and pauses music.
 */
package com.calvenix.onet;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ads.BannerAdManager;

import java.lang.ref.WeakReference;

public class GamePlayFragment extends Fragment {

	private GamePlayView gameView;
	private BannerAdManager bannerManager;

	/**
	 * Untyped reference, so every use casts its target back to ControllerActivity.
	 */
	private WeakReference activityRef;

	// layout elements
	private FrameLayout container;
	private View adsPlaceholder;

	private SharedPreferences gameData;

	private int  difficult;

	private boolean classicMode=false;
	private Context context;
	/**
	 * Needs container and adsPlaceholder from bindViews, so it must run after onCreateView.
	 */
	private void setupGame() {
		activityRef = new WeakReference<>((ControllerActivity) getActivity());
		// A detached fragment has no activity, so setup stops here and no game view is built.
		if (activityRef.get() == null) {
			return;
		}
		context = getContext();

		((ControllerActivity) activityRef.get()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// Music follows the activity's stored music setting on every setup.
			if (((ControllerActivity) activityRef.get()).isMusicState()) {
				ControllerActivity.musicManager.play();
			} else {
				ControllerActivity.musicManager.pause();
			}

		gameData = ((ControllerActivity) activityRef.get()).getSharedPreferences("DataGamePlay", Context.MODE_PRIVATE);
		// Any earlier banner is destroyed first, so repeated setup does not keep two banners
		// alive.
		if (bannerManager != null) bannerManager.destroy();
		bannerManager = new BannerAdManager(context, adsPlaceholder);
		bannerManager.load();


		difficult = getArguments().getInt("difficult");
		classicMode=getArguments().getBoolean("classic");
		if (gameView != null) gameView.release();
		// On the first setup listener is still null because onActivityCreated runs after
		// onViewCreated; the view receives it later through setListener.
		gameView = new GamePlayView(context, container, listener, difficult, classicMode,
				bannerManager != null ? bannerManager.getHeight() : getResources().getDimensionPixelSize(R.dimen.two),
				gameData);

		container.addView(gameView);
		// load another ads
		if (((ControllerActivity) activityRef.get()).interstitialHelperPrimary != null) {
			// The primary interstitial is loaded if it is not ready; once it is ready, the
			// secondary one is preloaded instead.
			if (!((ControllerActivity) activityRef.get()).interstitialHelperPrimary.isReady()) {
				((ControllerActivity) activityRef.get()).interstitialHelperPrimary.load();
			} else {
				((ControllerActivity) activityRef.get()).interstitialHelperSecondary.load();
			}
		}
		// hasSavedGame loads any saved state into gameView as a side effect, so
		// setPlayingState(true) resumes that state; otherwise a fresh level starts with the
		// classic flag matching the mode.
		if(classicMode){
			if(hasSavedGame()){
				setPlayingState(true);
			}else {
				startClassicMode();
			}
		}else{
			if(hasSavedGame()) {
				setPlayingState(true);
			}else {
				startNormalMode();
			}
		}

	}


	public static GamePlayFragment newInstance(int difficult, boolean classicMode) {
		GamePlayFragment fragment = new GamePlayFragment();
		Bundle args = new Bundle();
		args.putInt("difficult", difficult);
		args.putBoolean("classic",classicMode);
		fragment.setArguments(args);
		return fragment;
	}


	/**
	 * Clears the group without requesting a layout pass, then inflates the game layout into it.
	 */
	private void inflateLayout(LayoutInflater inflater, ViewGroup group) {
        group.removeAllViewsInLayout();
        inflater.inflate(R.layout.fragment_game_play, group);
		
	}

	private void bindViews(View root) {
		
        this.container = root.findViewById(R.id.game_container);
        this.adsPlaceholder = root.findViewById(R.id.ads_placeholder);


	}



	public void setPlayingState(boolean playingState) {
		if (gameView != null)
			gameView.resumeFromPause(playingState);

	}

	/**
	 * Fragment Lifecycle Methods
	 */

	@Override
	public void onPause() {
        Log.i("GamePlayFragment", "onPause");
		super.onPause();
	}

	public void resumeGame() {
		if (gameView!=null)
			gameView.continueGame();
	}



	/**
	 * Returns the view's loadGameData result; an exception is printed and treated as no saved
	 * game, as is a missing view.
	 */
	public boolean hasSavedGame() {
		try {

			if (gameView != null)
                return gameView.loadGameData();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}


	public void startClassicMode() {
		if (gameView != null)
			gameView.startLevel(true);
	}
	@Override
	public void onResume() {
		super.onResume();
        Log.i("GamePlayFragment", "onResume");
	}

	public void startNormalMode() {
		if (gameView != null)
			gameView.startLevel(false);
	}

	/**
	 * Pauses the game and opens the options dialog through pauseAndShowOptions.
	 */
	public void pauseForOptions() {
		pauseAndShowOptions();
	}

	public void stopGame() {
		if (gameView != null)
			gameView.saveGame();
	}

	@Override
	public void onStop() {
		super.onStop();
        Log.i("GamePlayFragment", "onPause");

	}

	/**
	 * Pauses before saving, and swallows any exception so the caller can carry on shutting down.
	 */
	public void releaseGame() {
		try {
			if (gameView != null) {
				gameView.pauseGame();
				gameView.stopAndSave();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d("GamePlayFragment", "onViewCreated");
		setupGame();
	}

	public void startNewGame() {
		if (gameView!=null)
			gameView.restartGame();
	}

    public void resetBoard() {
		if (gameView != null)
			gameView.resumeGame();
	}

	public void stopAndSave() {
		try {
			if (gameView != null) {
				gameView.stopAndSave();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pauses first, so the board is stopped while the options dialog is open.
	 */
	public void pauseAndShowOptions() {
		if (gameView!=null){
			gameView.pauseGame();
			gameView.showOptionsDialog();
		}
	}


	/**
	 * Callbacks the host activity implements; the game view uses them to show the game-over,
	 * options and shop dialogs and to ask which of them is open.
	 */
	interface iPLayingListener
	{
		void onGameOver();
		void showGameOver(boolean isClassic,int level,int score,int continueCount,int live);
		boolean isShowingGameOver();
		boolean isShowingShop();
		boolean isShowingGameOption();
		void showOptionsDialog(boolean isClassic, boolean isVisibleRematch);
		void showShopDialog(boolean isCheckAll);
		void onGameOverShareClick();
	}
	private iPLayingListener listener;
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        Log.i("GamePlayFragment", "onActivityCreated()");
		try {
			// Throws ClassCastException if the activity does not implement iPLayingListener.
			listener = (iPLayingListener) getActivity();
			gameView.setListener(listener);
		} catch (ClassCastException e) {
			throw new ClassCastException(" must implement OnArticleSelectedListener");
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fresh FrameLayout is the root, and the layout is inflated into it rather than into the
		// container passed in.
		FrameLayout view = new FrameLayout(getActivity());
		inflateLayout(inflater, view);
		bindViews(view);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        Log.i("GamePlayFragment", "onDestroy");
		// Views and banner are nulled after release, so later calls to the public wrappers become
		// no-ops.
		if (gameView != null) {
			gameView.release();
			gameView = null;
		}
		if (bannerManager != null) {
			bannerManager.destroy();
			bannerManager = null;
		}

		if (ControllerActivity.musicManager != null) {

			ControllerActivity.musicManager.pause();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}

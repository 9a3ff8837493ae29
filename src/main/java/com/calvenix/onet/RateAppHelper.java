/*
 * Prompts for a rating once the value stored under open_main_activity reaches three. On SDK O and
 * above it requests the Play in-app review flow and launches it when the request succeeds. Below O
 * it shows a choice dialog at selected values, and that dialog's positive button opens the store
 * page. The constructor creates the ReviewManager that promptRate needs.
 */
package com.calvenix.onet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.List;

public class RateAppHelper {
	
	private Activity activity;
	private Dialog rateDialog;
	private Analytics analytics;
	private ReviewManager reviewManager;
	
	private void onReviewFlowComplete(Task task){
		if (task.isSuccessful()){
			// The ReviewInfo from a successful request goes straight to launchReviewFlow; a failed
			// request ends with nothing shown.
			reviewManager.launchReviewFlow(activity, (ReviewInfo)task.getResult());
			Log.i("ReviewHelper", "addOnCompleteListener");
		}
	}
	
	public boolean isRateEligible(){
		long openCount = analytics.getLong("open_main_activity");
		Log.d("ReviewHelper", "open times = " + openCount);
		// Example: a stored value of 2 returns false, and 3 returns true.
		return openCount >= 3;
	}
	
	public void openStorePage(){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
		List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// The intent is started only when some activity can handle the market URI. Without one,
		// nothing opens and no time_press_rate is stored.
		if (activities.size() >= 1){
			activity.startActivityForResult(intent, 33);
			if (analytics != null)
				analytics.putLong("time_press_rate", System.currentTimeMillis());
		}
	}
	
	public void promptRate(){
		if(!isRateEligible())
			return;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			reviewManager.requestReviewFlow().addOnCompleteListener(task->onReviewFlowComplete(task));
		} else{			
			
			if (analytics != null && !analytics.getBoolean("rate_app")){
				long openCount = analytics.getLong("open_main_activity");
				Log.d("ReviewHelper", "open times = " + openCount);
				// This check runs after isRateEligible, so 3 and 4 pass eligibility but show no
				// dialog. 5 shows one, 6 does not, and every value from 20 upward does.
				if (openCount == 5 || openCount == 7 || openCount == 9 || openCount == 12 || openCount == 13 || openCount == 15 || openCount == 17 || openCount > 19){
					rateDialog = Dialogs.createChoiceDialog(activity, new Dialogs.iDialogsCommonClick(){
						@Override
						public void positiveClick() {
							openStorePage();
						}
						@Override
						public void negativeClick() {
							
						}						
					});
					rateDialog.show();
				}
			}
		}		
	}
	
	public RateAppHelper(Activity _activity, Analytics _analytics) {
		activity = _activity;
		analytics = _analytics;
		reviewManager = ReviewManagerFactory.create(activity);
	}
}

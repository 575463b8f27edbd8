/*
 * Shows an update prompt one second after being asked, when UpdateChecker reports a newer version.
 * The constructor starts a check if one is needed. showUpdateDialog replaces any earlier dialog
 * and posts an UpdateDialogTask on a Handler bound to the constructing thread's looper. The task
 * fills the dialog from stored update preferences, and its buttons record "later" or "cancel"
 * choices and clear the updating flag. The dialog is shown only if the activity is still alive,
 * and update_way 1 makes the update forced.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.alpha.security.R;

import java.lang.ref.WeakReference;

public class UpdateDialogController {
	/**
	 * Set by showUpdateDialog and cleared by any of the three button callbacks. A dialog that is
	 * never shown leaves it true.
	 */
	private boolean updating;
	/**
	 * Tasks posted here run on the looper of the thread that built the controller.
	 */
	private final Handler handler = new Handler();
	private UpdateDialog dialog;
	private UpdateDialogTask task;
	// 避免内存泄露
	private WeakReference<Activity> activityRef;

	public UpdateDialogController(Activity activity) {
		this.activityRef = new WeakReference<>(activity);
		checkUpdate();
	}
	
	private void checkUpdate() {
		// 检查更新
		if (UpdateChecker.needCheck()) {
			new UpdateChecker().check();
		}
	}

	public void showUpdateDialog() {
		// 显示更新对话框
		if (UpdateChecker.hasNewVersion()) {
			this.updating = true;
			// A dialog on screen is dismissed, and otherwise the pending task is removed, so only
			// the newest request goes on to show.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				} else {
					handler.removeCallbacks(task);
				}
			}
			dialog = new UpdateDialog(activityRef.get(), false);
			task = new UpdateDialogTask(dialog, activityRef.get());
			// The dialog is configured and shown 1000 ms after this call.
			handler.postDelayed(task, 1000L);
		}
	}

	public boolean isUpdating() {
		return updating;
	}

	class UpdateDialogTask implements Runnable {
		private UpdateDialog dialog;
        private Context context;
		private PrefsStore prefs;

		public UpdateDialogTask(UpdateDialog dialog, Context context) {
			this.dialog = dialog;
			this.context = context;
			prefs = AppHolder.getInstance().getPrefs();
		}

		@Override
		public void run() {
			dialog.setHeight(
					(int) context.getResources().getDimension(
							R.dimen.dialog_update_height));
			dialog.setTitleText(R.string.update_notice);
			// The first showing offers "later"; once "later" has been chosen, the cancel button
			// offers "cancel" instead.
			if (!prefs.getBoolean("update_version_later", false)) {
				dialog.setCancelText(R.string.update_later);
			} else {
				dialog.setCancelText(R.string.update_cancel);
			}
			// update_way defaults to 2, and only the value 1 switches the dialog to a forced
			// update.
			if (prefs.getInt("update_way", 2) == 1) {
				dialog.setForceUpdate();
			}
			dialog.setOkText(R.string.update_update);
			dialog.setMessage(prefs.getString("update_version_detail", ""));
			dialog.setButtonListener(new ButtonDialog.UpdateButtonListener() {

				@Override
				public void onOk() {
					PrefsStore prefs = AppHolder
							.getInstance().getPrefs();
					// For a non-forced update, OK also records "later" with a timestamp.
					if (prefs.getInt("update_way", 2) != 1) {
						prefs.putBoolean(
								"update_version_later", true);
						prefs.putLong(
								"update_version_later_time",
								System.currentTimeMillis());
					}
					// Falls back to the app's market URI when no store URL is saved, and the
					// package name limits the intent to the Play Store app.
					Uri uri = Uri
							.parse(prefs.getString("update_gp_url",
									"market://details?id=com.alpha.security"));
					Intent intent = new Intent("android.intent.action.VIEW",
							uri);
					intent.setPackage("com.android.vending");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// If no activity can handle the intent, the owning activity is finished
						// when it still exists.
						if (activityRef != null && activityRef.get() != null) {
						    activityRef.get().finish();
                        }
                    }
					Analytics.uploadEvent("up_box_cli");
					updating = false;
				}

				@Override
				public void onCancel() {
					PrefsStore prefs = AppHolder
							.getInstance().getPrefs();
					// Cancel escalates across showings: the first time it records "later" with a
					// time, and afterwards it records "cancel".
					if (prefs
							.getBoolean("update_version_later", false)) {
						prefs.putBoolean(
								"update_version_cancel", true);
					} else {
						prefs.putBoolean(
								"update_version_later", true);
						prefs.putLong(
								"update_version_later_time",
								System.currentTimeMillis());
					}
					updating = false;
				}

				@Override
				public void onClose() {
					PrefsStore prefs = AppHolder
							.getInstance().getPrefs();
					// Closing a non-forced prompt follows the same escalation as cancel, while
					// closing a forced one finishes the activity.
					if (prefs.getInt("update_way", 2) != 1) {
						if (prefs
								.getBoolean("update_version_later", false)) {
							prefs.putBoolean(
									"update_version_cancel", true);
						} else {
							prefs.putBoolean(
									"update_version_later", true);
							prefs.putLong(
									"update_version_later_time",
									System.currentTimeMillis());
						}
					} else if (activityRef != null && activityRef.get() != null) {
                            activityRef.get().finish();
					}
					updating = false;
				}
			});
			// Skips showing when the activity has been collected or is finishing, and in that case
			// no pop event is uploaded.
			if (activityRef.get() != null && !activityRef.get().isFinishing()) {
				dialog.showDialog();
				Analytics.uploadEvent("up_box_pop");
			}
		}
	}

}

/*
 * Sets the rating appearance counter to 2 when prefs requests a reset, which makes
 * RateCheersDialog stop appearing.
 */
package unnamed;

public class RateDialogGuard {
	// 条件满足时将评分弹窗次数设为2
	public static void initShowTimes() {
		PrefsStore prefs = AppHolder.getInstance().getPrefs();
		if (prefs != null && prefs.needResetRateTimes()) {
			prefs.putInt("key_rate_appeartimes", 2);
		}
	}
}

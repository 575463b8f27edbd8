package unnamed;

import android.content.Context;
import android.content.Intent;

import com.alpha.security.message.PopUpActionService;

public class PopUpActionFactory {

    /**
     * The intent that has PopUpActionService carry out a pop-up's action; notificationId -1
     * means that no notification belongs to it.
     */
    public static Intent createIntent(Context context, int action, int notificationId, String url) {
        Intent intent = new Intent(context, PopUpActionService.class);
        intent.putExtra("action", action);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("url", url);
        return intent;
    }
}

package unnamed;

import android.content.Context;

/**
 * Holds what the app shares for the life of its process: the preference store, the subscription
 * cache and the language manager.
 */
public class AppHolder {

    private static AppHolder instance;

    private final Context context;
    private final PrefsStore prefs;
    private final SubscriptionCache subscriptionCache = new SubscriptionCache();
    private LanguageManager languageManager;

    private AppHolder(Context context) {
        this.context = context;
        this.prefs = new PrefsStore(context.getSharedPreferences("alpha_security", Context.MODE_PRIVATE));
    }

    /**
     * Called once by the application as it starts.
     */
    public static void init(Context context) {
        instance = new AppHolder(context.getApplicationContext());
    }

    public static AppHolder getInstance() {
        return instance;
    }

    public PrefsStore getPrefs() {
        return prefs;
    }

    public SubscriptionCache getSubscriptionCache() {
        return subscriptionCache;
    }

    public synchronized LanguageManager getLanguageManager() {
        if (languageManager == null) {
            languageManager = new LanguageManager(context);
        }
        return languageManager;
    }
}

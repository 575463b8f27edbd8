/*
 * Builds the built-in list from two resource arrays paired by index. The chosen code lives in the
 * preference store, with "en" as the default. Choosing one updates the app resources' locale and
 * posts a LanguageCodeHolder event. The first getLanguages call starts a background thread that
 * reads languages.json through ConfigClient. After a successful fetch the thread swaps in the new
 * list and posts LanguageDataUpdatedEvent. The LanguageListResponse is posted whether or not the
 * fetch worked. Only one fetch is tried per instance, even when it fails.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.alpha.security.R;
import com.alpha.security.application.SecurityApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The languages the app offers and the one the user chose. The built-in list comes from the
 * resources; the first time the list is asked for, the config server's list is fetched to
 * replace it.
 */
public class LanguageManager {

    private static final String KEY_CURRENT_LANGUAGE = "key_current_language";

    private final Context context;
    /**
     * Volatile so the main thread sees the list the fetch thread swaps in; the fetch replaces the
     * reference rather than editing the old list.
     */
    private volatile ArrayList<LanguageItem> languages = new ArrayList<LanguageItem>();
    /**
     * Guarded by this and set before the request starts, so callers racing on the first call start
     * only one fetch.
     */
    private boolean listRequested = false;

    public LanguageManager(Context context) {
        this.context = context;
        String[] codes = context.getResources().getStringArray(R.array.language_codes);
        String[] names = context.getResources().getStringArray(R.array.language_names);
        // Codes and names pair by index, so the names array must be at least as long as the codes
        // array.
        for (int i = 0; i < codes.length; i++) {
            languages.add(new LanguageItem(codes[i], names[i]));
        }
    }

    public ArrayList<LanguageItem> getLanguages() {
        synchronized (this) {
            if (!listRequested) {
                listRequested = true;
                requestLanguageList();
            }
        }
        // Returns at once without waiting for the fetch: the first call gets the built-in list,
        // and later calls may get the server's.
        return languages;
    }

    public LanguageItem findItem(String code) {
        // A linear scan that returns null when no code matches; like any getLanguages call, it can
        // start the one-time fetch.
        for (LanguageItem item : getLanguages()) {
            if (item.getCode().equals(code)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The device locale as "language_COUNTRY", or the language alone when it has no country.
     */
    public String getLocaleCode() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // For example, a locale of en with country US gives "en_US", and ru with no country gives
        // "ru".
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    public String getCurrentLanguage() {
        return AppHolder.getInstance().getPrefs().getString(KEY_CURRENT_LANGUAGE, "en");
    }

    public void switchLanguage(String code) {
        // The code is saved before it is applied, so getCurrentLanguage and
        // LanguageItem.isSelected report it right away.
        AppHolder.getInstance().getPrefs().putString(KEY_CURRENT_LANGUAGE, code);
        String[] parts = LocaleCodeUtils.split(code);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(new Locale(parts[0], parts[1]));
        // This changes the app resources in place; views already showing text keep it until they
        // reload, which is why the event below is posted.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // Subscribers such as CommonTitle use this event to reset their text in the new language.
        SecurityApplication.postEvent(new LanguageCodeHolder(code));
    }

    private void requestLanguageList() {
        new Thread() {
            @Override
            public void run() {
                LanguageListResponse response = new LanguageListResponse();
                try {
                    StringBuilder body = new StringBuilder();
                    int status = ConfigClient.get(context, "languages.json", body);
                    // For any other status, only the status is recorded, with no list.
                    if (status == 200) {
                        response.languages = parseLanguages(body.toString());
                    }
                    // Set after parsing, so a JSONException leaves the response without a status.
                    response.status = status;
                } catch (IOException | JSONException e) {
                    LogUtil.d("LanguageManager", "Language list not loaded: " + e);
                }
                if (response.isSuccess()) {
                    // The list is swapped before the events are posted, so subscribers that call
                    // getLanguages already get the new list.
                    languages = response.languages;
                }
                SecurityApplication.postEvent(response);
                if (response.isSuccess()) {
                    SecurityApplication.postEvent(new LanguageDataUpdatedEvent());
                }
            }
        }.start();
    }

    private static ArrayList<LanguageItem> parseLanguages(String json) throws JSONException {
        // Expects {"languages":[{"code":…,"name":…}, …]}; a missing key anywhere throws and
        // discards the whole fetched list.
        JSONArray array = new JSONObject(json).getJSONArray("languages");
        ArrayList<LanguageItem> items = new ArrayList<LanguageItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            items.add(new LanguageItem(item.getString("code"), item.getString("name")));
        }
        return items;
    }
}

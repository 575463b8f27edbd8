/*
 * Decides whether to offer switching the app to the device locale's language, and builds the
 * confirmation dialog for that offer. checkLanguage compares the locale code with the one stored
 * under "key_language_apply_tip" and with the current language. When a tip is needed, prepareTip
 * finds a matching LanguageItem, wraps it with the translation table in a TipData and posts
 * ShowLanguageTipEvent. Whoever shows the dialog passes that TipData to buildDialog and then calls
 * markTipShown, which stores the locale code so that checkLanguage stops offering the tip for it.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.alpha.security.R;
import com.alpha.security.application.SecurityApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LanguageTipper {

    /**
     * Set true when checkLanguage starts and cleared on every path through it, including inside
     * prepareTip.
     */
    private boolean pending = false;
    /**
     * Null until prepareTip finds a matching item; each later successful prepareTip replaces it.
     */
    private TipData tipData;
    /**
     * Keys are a locale or language prefix joined directly to a resource-style name, e.g. "zh_CN"
     * + "clean_dialog_title". Every prefix has all three names, which buildDialog relies on.
     */
    private Map<String, String> translations = new HashMap<>();

    public LanguageTipper() {
        translations.put("enclean_dialog_title", "Cautions");
        translations.put("entip_language_support", "Alpha Security Support %s, apply now?");
        translations.put("enfloat_dialog_ok", "OK");
        translations.put("idclean_dialog_title", "Perhatian");
        translations.put("idtip_language_support", "Alpha Security Mendukung %s, daftar sekarang?");
        translations.put("idfloat_dialog_ok", "OK");
        translations.put("inclean_dialog_title", "Perhatian");
        translations.put("intip_language_support", "Dukungan Alpha Security %s, lalukan sekarang?");
        translations.put("infloat_dialog_ok", "OK");
        translations.put("ruclean_dialog_title", "Предупреждения");
        translations.put("rutip_language_support", "Поддержка Alpha Security %s, подать заявку сейчас?");
        translations.put("rufloat_dialog_ok", "OK");
        translations.put("thclean_dialog_title", "ข้อควรระวัง");
        translations.put("thtip_language_support", "Alpha Security รองรับ %s ปรับใช้ตอนนี้?");
        translations.put("thfloat_dialog_ok", "ตกลง");
        translations.put("trclean_dialog_title", "Uyarılar");
        translations.put("trtip_language_support", "Alpha Security %s destekliyor, hemen uygula?");
        translations.put("trfloat_dialog_ok", "TAMAM");
        translations.put("vi_VNclean_dialog_title", "Chú ý");
        translations.put("vi_VNtip_language_support", "Alpha Security hỗ trợ %s, áp dụng ngay?");
        translations.put("vi_VNfloat_dialog_ok", "Đồng ý");
        translations.put("arclean_dialog_title", "ملاحظة");
        translations.put("artip_language_support", "تطبيق Alpha Security يدعم %s, قدم الآن؟");
        translations.put("arfloat_dialog_ok", "تماما");
        translations.put("zh_CNclean_dialog_title", "注意");
        translations.put("zh_CNtip_language_support", "Alpha Security支持%s,你是否愿意切换该语言显示?");
        translations.put("zh_CNfloat_dialog_ok", "确定");
        translations.put("zhclean_dialog_title", "注意");
        translations.put("zhtip_language_support", "Alpha Security支持%s, 你是否願意切換該語言顯示?");
        translations.put("zhfloat_dialog_ok", "確定");
        translations.put("jaclean_dialog_title", "注意");
        translations.put("jatip_language_support", "『Alpha Security』は%sをサポートします。今すぐ適用しますか？");
        translations.put("jafloat_dialog_ok", "OK");
        translations.put("pl_PLclean_dialog_title", "Ostrzeżenia");
        translations.put("pl_PLtip_language_support", "Alpha Security Wsparcie %s, zastosuj teraz?");
        translations.put("pl_PLfloat_dialog_ok", "OK");
        translations.put("ptclean_dialog_title", "Precauções");
        translations.put("pttip_language_support", "Apoio da Alpha Security %s, aplicar agora?");
        translations.put("ptfloat_dialog_ok", "OK");
    }

    /**
     * 查询设置
     **/
    public void checkLanguage(Activity activity) {
        pending = true;
        // 弹窗提示一次后，就不再提示
        LanguageManager languageManager = AppHolder.getInstance().getLanguageManager();
        String localeCode = languageManager.getLocaleCode();
        String shownLocaleCode = AppHolder.getInstance().getPrefs().getString("key_language_apply_tip", "");
        String curLanguage = languageManager.getCurrentLanguage();
        // A match means markTipShown already stored this locale code, so no tip is prepared.
        if (shownLocaleCode.equals(localeCode)) {
            pending = false;
           LogUtil.d("LanguageTipper", "defValue.equals(keycode) ");
        } else {
            //只有在系统语言与设备地域不一致，才进行语言相关的询问操作
            if (!curLanguage.equals(localeCode)) {
                // 语言与设备的地域不一致
                LogUtil.d("LanguageTipper", "语言与地域不一致");
                // 直接检查
               LogUtil.d("LanguageTipper", "直接检查");
                // Reached only when the stored code differs from the locale code and the current
                // language is not the locale code.
                prepareTip(languageManager, activity, localeCode);
            } else {
                pending = false;
            }
        }

    }

    private void prepareTip(LanguageManager languageManager, Activity activity, String code) {
        pending = false;
        // Tries an exact lookup first; the loop below is a fallback that compares only the first
        // split element.
        LanguageItem bean = languageManager.findItem(code);
        String[] splitCodes = LocaleCodeUtils.split(code);
        // The fallback runs only when the exact lookup failed and both the code and its first
        // element are non-empty.
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(splitCodes[0]) && bean == null) {
            String aliasLanguage = "";
            // A first element of "in" also matches an item whose language is "id".
            if (splitCodes[0].equals("in")) {
                aliasLanguage = "id";
            }
            ArrayList<LanguageItem> languages = languageManager.getLanguages();
            // Items are scanned in list order, so the first match wins.
            for (int i = 0; i < languages.size(); i++) {
                if (splitCodes[0].equals(languages.get(i).getLanguage()) || aliasLanguage.equals(languages.get(i).getLanguage())) {
                    bean = languages.get(i);
                    break;
                }
            }
        }
        LogUtil.d("LanguageTipper", "mLanguageTipsBean: " + tipData);
        if (null != bean) {
            // The first split element is the second-tier key that buildDialog uses when the full
            // code has no translations. TipData holds the same map reference rather than a copy.
            tipData = new TipData(bean, translations, code, splitCodes[0]);
            //让管理类去弹窗
            SecurityApplication.postEvent(new ShowLanguageTipEvent());
        }
    }

    public TipData getTipData() {
        return tipData;
    }

    public void release() {

    }

    /**
     * Bundles everything buildDialog needs. Its private fields are read directly by buildDialog,
     * which is allowed because it sits in the enclosing class.
     */
    public static class TipData {
        private LanguageItem bean;
        private Map<String, String> translations;
        private String localeKey;
        private String languageCode;

        public TipData(LanguageItem bean, Map<String, String> translations, String localeKey, String languageCode) {
            this.bean = bean;
            this.translations = translations;
            this.localeKey = localeKey;
            this.languageCode = languageCode;
        }

        public LanguageItem getBean() {
            return bean;
        }

    }


    /**
     * Picks the dialog text in three tiers: entries for the full locale key, then entries for the
     * language code, then the app's string resources. For example, localeKey "zh_CN" uses the
     * first tier; localeKey "pt_BR" with languageCode "pt" uses the second; a code in neither uses
     * the R.string values.
     */
    public static TipDialog buildDialog(final Activity activity, TipData tipData) {
        final LanguageManager languageManager = AppHolder.getInstance().getLanguageManager();

        Map<String, String> translations = tipData.translations;
        String localeKey = tipData.localeKey;
        final LanguageItem bean = tipData.bean; //tipData.languageCode 需要显示的语言

        String cleanDialogTitle;
        String tipLanguageSupport;
        String floatDialogOk;
        String languageCode = tipData.languageCode;
        // Only the title key is checked, and the other two keys are read with the same prefix.
        // This works because the constructor gives every prefix all three entries.
        if (translations.containsKey(localeKey + "clean_dialog_title")) {
            cleanDialogTitle = translations.get(localeKey + "clean_dialog_title");
            tipLanguageSupport = translations.get(localeKey + "tip_language_support");
            floatDialogOk = translations.get(localeKey + "float_dialog_ok");
            // Fills the template's single %s with the item's display name.
            tipLanguageSupport = String.format(tipLanguageSupport, bean.getName());
        } else if (translations.containsKey(languageCode + "clean_dialog_title")) {
            cleanDialogTitle = translations.get(languageCode + "clean_dialog_title");
            tipLanguageSupport = translations.get(languageCode + "tip_language_support");
            floatDialogOk = translations.get(languageCode + "float_dialog_ok");
            tipLanguageSupport = String.format(tipLanguageSupport, bean.getName());
        } else {
            cleanDialogTitle = activity.getString(R.string.clean_dialog_title);
            tipLanguageSupport = activity.getString(R.string.tip_language_support, bean.getName());
            floatDialogOk = activity.getString(R.string.float_dialog_ok);
        }

        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText(cleanDialogTitle);
        dialog.setMessageText(tipLanguageSupport);
        dialog.setPositiveText(floatDialogOk);
        // The cancel label always comes from app resources, whichever tier supplied the other
        // texts.
        dialog.setNegativeText(activity.getString(R.string.common_cancel));
        dialog.setSwitchListener(new TipDialog.SwitchListener() {
            @Override
            public void onSwitch(boolean isYes) {
                // Declining does nothing here; recording the tip as shown happens separately, in
                // markTipShown.
                if (isYes) {
                    Analytics.logEvent("lan_swt_con");
                    // Switches to the item's own code, which can differ from the device locale
                    // code when the fallback matched.
                    languageManager.switchLanguage(bean.getCode());
                }
            }
        });
        return dialog;
    }

    /**
     * mark 已经询问过了
     */
    public static void markTipShown() {
        LanguageManager languageManager = AppHolder.getInstance().getLanguageManager();
        // Stores the same locale code that checkLanguage compares against, so the tip is
        // suppressed until the locale code changes.
        AppHolder.getInstance().getPrefs().putString("key_language_apply_tip", languageManager.getLocaleCode());
        AnalyticsEvent event = AnalyticsEvent.obtain();
        event.name = "lan_tip_swt";
        Analytics.sendEvent(event);
    }


}

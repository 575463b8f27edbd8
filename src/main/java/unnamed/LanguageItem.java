package unnamed;

/**
 * One language the app offers: its code (e.g. "vi_VN" or "ru") and its name in that language.
 */
public class LanguageItem {

    private final String code;
    private final String name;

    public LanguageItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return LocaleCodeUtils.split(code)[0];
    }

    public boolean isSelected() {
        return code.equals(AppHolder.getInstance().getLanguageManager().getCurrentLanguage());
    }
}

package unnamed;

public class LocaleCodeUtils {

    /**
     * "vi_VN" gives {"vi", "VN"} and "ru" gives {"ru", ""}.
     */
    public static String[] split(String code) {
        String[] parts = (code == null ? "" : code).split("_", 2);
        return new String[]{parts[0], parts.length > 1 ? parts[1] : ""};
    }
}

/*
 * Mutable holder that wraps a single language code string.
 */
package unnamed;

public class LanguageCodeHolder {

    public String code;

    public LanguageCodeHolder(String code) {
        this.code = code;
    }
}

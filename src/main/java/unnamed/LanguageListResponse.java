/*
 * Holds a status and a list of language items; success means the status equals HTTP 200.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class LanguageListResponse {

    public int status;
    public ArrayList<LanguageItem> languages;

    public boolean isSuccess() {
        return status == HttpURLConnection.HTTP_OK;
    }

}

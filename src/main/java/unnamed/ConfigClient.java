package unnamed;

import android.content.Context;

import com.alpha.security.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a file from the config server, whose address is the config_server_url setting.
 */
public class ConfigClient {

    /**
     * Returns the HTTP status; the answer's text goes into body when it is 200.
     */
    public static int get(Context context, String path, StringBuilder body) throws IOException {
        URL url = new URL(context.getString(R.string.config_server_url) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line).append('\n');
                }
                reader.close();
            }
            return status;
        } finally {
            connection.disconnect();
        }
    }
}

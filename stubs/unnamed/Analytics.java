// Stand-in for the statistics service, which is not part of this project.
package unnamed;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Stand-in for the statistics service, which is not part of this project. Each call writes the
 * event's name and the fields that were set to the log (tag "Analytics") instead of uploading it.
 */
public class Analytics {

    public static void track(AnalyticsEvent event) {
        write(event);
    }

    public static void report(AnalyticsEvent event) {
        write(event);
    }

    public static void logEvent(AnalyticsEvent event) {
        write(event);
    }

    public static void logEvent(String name) {
        write(new AnalyticsEvent(name));
    }

    public static void sendEvent(AnalyticsEvent event) {
        write(event);
    }

    public static void upload(AnalyticsEvent event) {
        write(event);
    }

    public static void uploadEvent(String name) {
        write(new AnalyticsEvent(name));
    }

    public static void logPurchase(Context context, boolean launched, String orderId, String sku,
                                   String price, String title, String token) {
        AnalyticsEvent event = new AnalyticsEvent(launched ? "purchase_launch" : "purchase");
        event.orderId = orderId;
        event.targetSku = sku;
        event.detail = price + " " + title + " " + token;
        write(event);
    }

    private static void write(AnalyticsEvent event) {
        StringBuilder line = new StringBuilder();
        for (Field field : AnalyticsEvent.class.getFields()) {
            try {
                Object value = field.get(event);
                if (value != null) {
                    line.append(line.length() == 0 ? "" : " ").append(field.getName()).append('=').append(value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        Log.i("Analytics", line.toString());
    }
}

package unnamed;

/**
 * One statistics event. Its name is set in eventName, name or operation; the other fields are
 * its details, left null when unused.
 */
public class AnalyticsEvent {

    public String eventName;
    public String name;
    public String operation;
    public String param1;
    public String param2;
    public String abGroup;
    public String detail;
    public String category;
    public String targetSku;
    public String orderId;
    public String result;
    public String remark;
    public String entrance;

    public AnalyticsEvent() {
    }

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    public static AnalyticsEvent create() {
        return new AnalyticsEvent();
    }

    public static AnalyticsEvent obtain() {
        return new AnalyticsEvent();
    }
}

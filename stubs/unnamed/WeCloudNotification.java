// Stand-in for the WeCloud push SDK's notification, which is not part of this project.
package unnamed;

/**
 * Stand-in for the WeCloud push SDK's notification, which is not part of this project: its id
 * and type.
 */
public class WeCloudNotification {

    private final long id;
    private final int type;

    public WeCloudNotification(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}

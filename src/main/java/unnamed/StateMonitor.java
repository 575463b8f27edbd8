/*
 * Single process-wide instance whose active state is RunnableToggle's running state; its start and
 * stop hooks do nothing.
 */
package unnamed;

/**
 * The monitored state: active while started.
 */
public class StateMonitor extends RunnableToggle {

    private static final StateMonitor instance = new StateMonitor();

    public static StateMonitor getInstance() {
        return instance;
    }

    public boolean isActive() {
        return isRunning();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPostStart() {
    }
}

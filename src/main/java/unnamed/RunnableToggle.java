/*
 * Template for start/stop components. start sets the volatile flag and then calls onStart and
 * onPostStart, in that order; stop clears the flag and then calls onStop.
 */
package unnamed;

public abstract class RunnableToggle {


    protected volatile boolean running = false;

    public final boolean isRunning() {
        return running;
    }


    public final void stop() {

        running = false;
        onStop();
    }


    public final void start() {

        running = true;
        onStart();
        onPostStart();
    }

    public abstract void onStop();

    public abstract void onStart();

    public abstract void onPostStart();


}

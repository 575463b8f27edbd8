package unnamed;

/**
 * A dialog that a presenter shows and dismisses.
 */
public interface UpdateDialogListeners {

    interface SwitchListener {
        void onSwitch(boolean isYes);
    }

    boolean isShowing();

    void dismiss();

    void showDialog();
}

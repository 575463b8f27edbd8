package unnamed;

/**
 * A dialog that a presenter shows and dismisses.
 */
public interface TipDialog {

    interface SwitchListener {
        void onSwitch(boolean isYes);
    }

    boolean isShowing();

    void dismiss();

    void showDialog();
}

/*
 * Reports whether an int differs from zero, so any negative value counts as non-zero.
 */
package unnamed;

public class NonZeroChecker {
    public static boolean isNonZero(int num) {
        return num != 0;
    }
}

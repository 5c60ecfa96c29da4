/*
 * A single static int shared by the whole process, starting at 0 in each new process.
 */
package state;

/** Process-wide state: status becomes 1 once the main screen has been destroyed. */
public class AppState {
    public static int status = 0;
}

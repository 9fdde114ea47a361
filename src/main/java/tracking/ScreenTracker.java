package tracking;

/**
 * Marks a screen whose views report themselves to analytics (the screen logs its own events); it
 * asks for no members of its own.
 */
public interface ScreenTracker {
}

/*
 * Supplies the value that SingletonHolder stores on its first request.
 */
package pelveza;

public interface ValueProvider {
    Object get();
}

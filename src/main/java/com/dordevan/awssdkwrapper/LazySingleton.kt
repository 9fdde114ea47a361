/*
 * Builds one instance per subclass object from the first caller's parameter.
 */
package com.dordevan.awssdkwrapper

// Creates the instance once on first access; the creator is released afterwards.
abstract class LazySingleton<T : Any, in P>(creator: (P?) -> T) {

    private var creator: ((P?) -> T)? = creator

    @Volatile
    private var value: T? = null

    fun getOrCreate(parameter: P?): T {
        // The fast path reads the volatile field without locking, and the second check inside
        // synchronized stops two racing callers from both running the creator.
        val cached = value
        if (cached != null) {
            return cached
        }
        return synchronized(this) {
            var instance = value
            if (instance == null) {
                instance = creator!!(parameter)
                value = instance
                creator = null
            }
            instance!!
        }
    }
}

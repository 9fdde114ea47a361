/*
 * Stand-in for androidx.hilt:hilt-work (served only by Google's repository, not Maven Central):
 * the annotation that marks a worker built by assisted injection. Only the marker is used here;
 * the workers' factory is the application's WorkManager configuration.
 */
package androidx.hilt.work;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface HiltWorker {
}

/*
 * Single method supplying the complete user-agent string to callers.
 */
package app.useragent;

public interface UserAgentSource {

    String getUserAgent();
}

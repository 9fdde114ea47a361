/*
 * Declares an empty abstract class with no fields or methods.
 */
package androidx.health.platform.client.proto;

public abstract class ProtoStubBase {}

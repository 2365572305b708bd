package io.sentry.internal.debugmeta;

/**
 * The SDK's key-value repository.
 */
public class c_2 {
}

/*
 * Empty final class; its private constructor blocks instantiation from other classes.
 */
package app.core.support;

public final class SupportHelpers {
    private SupportHelpers() {}
}

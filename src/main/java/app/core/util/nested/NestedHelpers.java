/*
 * Empty final class whose private constructor prevents instantiation from other classes.
 */
package app.core.util.nested;

public final class NestedHelpers {
    private NestedHelpers() {}
}

/*
 * Empty final class; the private constructor blocks instantiation from outside code.
 */
package app.core.util;

public final class Helpers {
    private Helpers() {}
}

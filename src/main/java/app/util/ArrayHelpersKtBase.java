/*
 * An empty public class with no fields, methods or declared constructors.
 */
package app.util;

public class ArrayHelpersKtBase {
}

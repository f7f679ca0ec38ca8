/*
 * prepare has no body, so calling it any number of times, in any order, has no effect.
 */
package security.keystore;

/**
 * One-time setup of the platform random source. The supported API levels need no PRNG fix,
 * so there is nothing to prepare.
 */
public final class RandomSetup {
    private RandomSetup() {
    }

    public static void prepare() {
    }
}

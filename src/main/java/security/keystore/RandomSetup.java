package security.keystore;

/**
 * One-time setup of the platform random source. The supported API levels need no PRNG fix,
 * so it only records that it ran.
 */
public final class RandomSetup {
    private static volatile boolean prepared;

    private RandomSetup() {
    }

    public static synchronized void prepare() {
        prepared = true;
    }
}

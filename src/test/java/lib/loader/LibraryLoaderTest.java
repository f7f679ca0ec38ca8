/*
 * ensureLoaded must fail with a LibraryLoadException caused by UnsatisfiedLinkError. A second call
 * must carry the very same cause instance, so the first failure is kept rather than a new one
 * produced.
 */
package lib.loader;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.lib.core.error.LibraryLoadException;

import org.junit.Test;

public class LibraryLoaderTest {
    @Test
    public void ensureLoadedThrowsAndRemembersTheLoadError() {
        LibraryLoader loader = new LibraryLoader();
        LibraryLoadException first = assertThrows(LibraryLoadException.class, loader::ensureLoaded);
        assertTrue(first.getCause() instanceof UnsatisfiedLinkError);
        LibraryLoadException second = assertThrows(LibraryLoadException.class, loader::ensureLoaded);
        assertSame(first.getCause(), second.getCause());
    }
}

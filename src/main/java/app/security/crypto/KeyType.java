/*
 * One key shape, DEFAULT, pairing key length 16 with IV length 12 in read-only public fields.
 */
package app.security.crypto;

public enum KeyType {
    DEFAULT(16, 12);

    public final int keyLength;
    public final int ivLength;

    KeyType(int keyLength, int ivLength) {
        this.keyLength = keyLength;
        this.ivLength = ivLength;
    }
}

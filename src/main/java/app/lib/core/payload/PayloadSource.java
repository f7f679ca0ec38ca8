/*
 * Contract for supplying request body, response body and signature bytes that can be reset; each
 * getter may throw CodecException.
 */
package app.lib.core.payload;

import app.lib.core.error.CodecException;

public interface PayloadSource {
    byte[] getRequestBody() throws CodecException;

    void reset();

    byte[] getResponseBody() throws CodecException;

    byte[] getSignature() throws CodecException;
}

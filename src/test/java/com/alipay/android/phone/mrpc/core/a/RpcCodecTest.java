/*
 * Pins the RPC codec's error codes. Building a request body from e fails with RpcException code 9.
 * d reads the result status under the key the test writes: a missing key gives code 10, a status
 * of 1000 returns normally, and any other status becomes the exception's code.
 */
package com.alipay.android.phone.mrpc.core.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.alipay.android.phone.mrpc.core.RpcException;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RpcCodecTest {
    @Test
    public void requestBodyFailsOnTheHiddenCharset() {
        e request = new e(1, "method", new String[] {"arg"});
        // Adds an extra argument before the body is built.
        request.a((Object) "extra");
        RpcException error = assertThrows(RpcException.class, request::a);
        assertEquals(9, error.getCode());
    }

    @Test
    public void responseIsReadFromTheHiddenKey() {
        byte[] noKey = "{\"resultStatus\":1000}".getBytes(StandardCharsets.UTF_8);
        // A body carrying only resultStatus, and not the key d reads, fails with code 10.
        assertEquals(10, assertThrows(RpcException.class, () -> new d(String.class, noKey).a()).getCode());
        byte[] body = "{\"\":1000}".getBytes(StandardCharsets.UTF_8);
        // A status of 1000 succeeds and comes back as the String "1000".
        assertEquals("1000", new d(String.class, body).a());
        byte[] refused = "{\"\":2000}".getBytes(StandardCharsets.UTF_8);
        // A status of 2000 fails, with 2000 itself as the code.
        assertEquals(2000, assertThrows(RpcException.class, () -> new d(String.class, refused).a()).getCode());
    }
}

/*
 * Runs SessionManager, SessionStore, the request classes, DeviceInfo's apdid token, EventRecorder
 * with DiagnosticReport, and ByteCodec inside one Robolectric application. Before each test, the
 * singletons that cache an application are cleared, so every test starts as if in a new process.
 * offMainThread runs a call on a worker thread for APIs that behave differently on the main
 * thread. Network tests start a local SecurityGateway, point the apsecurity.gateway property at
 * it, and clear the property in finally.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import app.codec.ByteCodec;
import app.diagnostics.DiagnosticReport;
import app.diagnostics.EventRecorder;
import app.net.request.AccountRequest;
import app.net.request.EncryptedRequest;
import app.net.request.ProfileRequest;
import app.net.request.SessionRequest;
import app.net.request.SignedRequest;
import app.net.request.TokenRequest;
import app.session2.SessionInfo;
import app.text.codec.crypto.HashHelper;

import codec.BaseRequest;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;

import gateway.SecurityGateway;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdk.core.app.deviceinfo.DeviceInfo;
import sdk.core.app.env.AppEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionClientTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        // Singletons that hold an application must not keep an earlier test's.
        for (Class<?> type : new Class<?>[] {SessionStore.class, APSecuritySdk.class}) {
            // Reflection reaches the private static instance field. Setting it to null makes the
            // next getInstance build a new object with this test's context.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static <T> T offMainThread(Callable<T> call) throws Exception {
        // Each call uses a new single-thread executor. get() blocks until the call ends and wraps
        // any exception it throws in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void tokenIsEmptyOffTheMainThreadAndNullOnIt() throws Exception {
        // Off the main thread there are no credentials and the token is "".
        assertNull(offMainThread(() -> SessionManager.fetchCredentials(context)));
        assertEquals("", offMainThread(() -> SessionManager.getAccessTokenOrEmpty(context)));
        // On the test's main thread the results are the same, null and "".
        assertNull(SessionManager.fetchCredentials(context));
        assertEquals("", SessionManager.getAccessTokenOrEmpty(context));
    }

    @Test
    public void loginCheckThrowsOnTheMainThreadAndIsFalseOffIt() throws Exception {
        // On the main thread the check throws; any Exception type passes the assertion.
        assertThrows(Exception.class, () -> SessionManager.isLoggedIn(context));
        // Stores a session so the worker-thread check has something to verify.
        SessionStore.getInstance(context).updateSession("sid", "tok");
        assertEquals(false, offMainThread(() -> SessionManager.isLoggedIn(context)));
        // The check's request fails here, and a failed check keeps the stored session.
        assertNotNull(SessionManager.getCredentials(context));
    }

    @Test
    public void updatedSessionIsReadBackUntilReset() {
        SessionStore.getInstance(context).updateSession("sid", "tok");
        Credentials credentials = SessionManager.getCredentials(context);
        // All entries share the hidden key "", so the last write, the save time, is every value.
        assertEquals(String.valueOf(credentials.getExpireTime()), credentials.getAccessToken());
        assertEquals(credentials.getAccessToken(), credentials.getOpenId());
        assertEquals(credentials.getAccessToken(), SessionManager.loadCredentials(context).getAccessToken());
        // reset clears both the in-memory credentials and the stored ones.
        SessionManager.reset(context);
        assertNull(SessionManager.getCredentials(context));
        assertNull(SessionManager.loadCredentials(context));
    }

    @Test
    public void deviceTokenIsTheDeviceIdUnderTheHiddenKeys() {
        String id = SessionManager.getDeviceId(context);
        // The id is lowercase hex followed by four digits. The id is passed as the assertion
        // message, so a failure shows it.
        assertTrue(id, id.matches("[0-9a-f]+[0-9]{4}"));
        // The token equals the id, and a second call gives the same id.
        assertEquals(id, SessionManager.getDeviceToken(context));
        assertEquals(id, SessionManager.getDeviceId(context));
    }

    @Test
    public void openIdAndAppKeyAreRandomIdsKeptForTheProcess() {
        String openId = SessionManager.getOpenId(context);
        String appKey = SessionManager.getAppKey(context);
        // 22 base64 characters plus == is the encoding of 16 bytes: 16 bytes make 6 groups of 3,
        // which is 24 characters, and the last 2 are padding.
        assertTrue(openId.matches("[A-Za-z0-9+/]{22}=="));
        assertTrue(appKey.matches("[A-Za-z0-9+/]{22}=="));
        // A repeat call returns the same value, so it is kept for the process.
        assertEquals(openId, SessionManager.getOpenId(context));
    }

    @Test
    public void requestsStopAtTheDeviceInfoStep() {
        // AppEnvironment's context stays null until init, so it is set before the requests run.
        AppEnvironment.getInstance().init(context);
        for (BaseRequest request : new BaseRequest[] {new AccountRequest(), new SessionRequest(),
                new TokenRequest(), new ProfileRequest(), new EncryptedRequest()}) {
            IllegalArgumentException stop = assertThrows(IllegalArgumentException.class,
                    () -> request.execute(SessionInfo.getInstance(), context));
            // Checks that the throw came from ChannelReader.readChannel and not from an earlier
            // step of the request.
            assertTrue(thrownByReadChannel(stop));
        }
        // SignedRequest sends its own query and fails at the empty URL.
        assertThrows(IOException.class, () -> new SignedRequest().execute(SessionInfo.getInstance(), context));
    }

    private static boolean thrownByReadChannel(Throwable t) {
        // Looks only at the exception's own frames, not its cause's, so the throw must happen
        // inside readChannel or a method it calls.
        for (StackTraceElement frame : t.getStackTrace()) {
            if (frame.getClassName().equals("app.channel.ChannelReader") && frame.getMethodName().equals("readChannel")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void signedRequestPayloadIsItsOwnQuery() throws Exception {
        SignedRequest request = new SignedRequest();
        // The payload holds only the query and headers objects, each with one "" to "" entry.
        assertEquals("{\"query\":{\"\":\"\"},\"headers\":{\"\":\"\"}}",
                request.buildPayload(SessionInfo.getInstance(), request.buildDeviceInfo(), request.buildExtraParams()));
    }

    @Test
    public void apdidTokenComesThroughTheSecuritySdk() throws Exception {
        AppEnvironment.getInstance().init(context);
        SecurityGateway gateway = new SecurityGateway(0, 5, 60);
        // Points the SDK at the local gateway through the setting that KeyProvider reads.
        System.setProperty("apsecurity.gateway", gateway.url());
        try {
            HashMap<String, String> args = new HashMap<>();
            args.put("", "utdid-2");
            // Run on a worker thread, like the other calls that depend on the thread.
            String token = offMainThread(() -> DeviceInfo.getApdidToken(SessionInfo.getInstance(), context, args));
            // The expected token is "tok-" followed by the first 12 hex digits of the digest of
            // the id that was sent.
            assertEquals("tok-" + HashHelper.digestHex("utdid-2").substring(0, 12), token);
            // Exactly one report reaches the gateway.
            assertEquals(1, gateway.reports().size());
        } finally {
            // Clearing the property and stopping the gateway in finally keeps both out of later
            // tests, even when an assertion fails.
            System.clearProperty("apsecurity.gateway");
            gateway.stop();
        }
    }

    @Test
    public void eventRecorderWritesIntoItsReportAndTheReportFormatIsHidden() {
        AppEnvironment.getInstance().init(context);
        // Clears earlier logs so that entries 0 and 1 belong to the two records below.
        ShadowLog.clear();
        EventRecorder.recordEvent(SessionInfo.getInstance(), "tag", "type", "message");
        EventRecorder.recordException(SessionInfo.getInstance(), "tag", "message", new IllegalStateException());
        // Each record goes through the report's log line, whose format is hidden.
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("").get(0).type);
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("").get(1).type);

        DiagnosticReport report = new DiagnosticReport(context, false);
        report.logInfo("tag", "priority", "message");
        report.logMessage("tag", "message");
        // For this input, buildReport returns "".
        assertEquals("", report.buildReport("app=1&device=2"));
    }

    @Test
    public void byteCodecRoundTrip() throws Exception {
        byte[] text = "gzip text, gzip text, gzip text".getBytes(StandardCharsets.UTF_8);
        byte[] encoded = ByteCodec.encode(text);
        // 0x1f is the first byte of the gzip header. & 0xff turns the signed byte into 31 so it
        // compares equal as an int.
        assertEquals(0x1f, encoded[0] & 0xff);
        assertEquals(new String(text, StandardCharsets.UTF_8), new String(ByteCodec.decode(encoded), StandardCharsets.UTF_8));
    }
}

/*
 * Runs APSecuritySdk and its helpers against a local SecurityGateway. Each test resets the SDK
 * singleton and ConfigCache and starts a gateway; tearDown clears the apsecurity.gateway property
 * and stops the gateway. initToken turns the SDK's asynchronous callback into a blocking wait of
 * up to 20 seconds. The tests cover the token from the gateway, the fallback to the local id, how
 * report status maps to a's result, the mode key, the signature, ErrorLogger writing no files, and
 * LogCleaner uploading logs and deleting them.
 */
package com.alipay.apmobilesecuritysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.log.LogCleaner;
import app.sdk.guard.client.base.report.upload.LogSender;
import app.text.codec.crypto.HashHelper;

import com.alipay.apmobilesecuritysdk.a.a;
import com.alipay.apmobilesecuritysdk.collect.SignedParamCache;
import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;
import com.alipay.apmobilesecuritysdk.log.ErrorLogger;
import com.alipay.apmobilesecuritysdk.state.StateManager;
import com.alipay.apmobilesecuritysdk.storage.ConfigCache;
import com.alipay.apmobilesecuritysdk.storage.DeviceIdStore;

import gateway.SecurityGateway;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecuritySdkTest {
    // What sdk.core's DeviceInfo hands in: both arguments under the hidden key "".
    private static final Map<String, String> ARGS = Collections.singletonMap("", "utdid-1");

    private final Context context = RuntimeEnvironment.getApplication();
    private SecurityGateway gateway;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // A fresh process: the SDK singleton must not keep an earlier test's application.
        java.lang.reflect.Field instance = APSecuritySdk.class.getDeclaredField("instance");
        // Clearing the private static instance makes getInstance build a new SDK object with this
        // test's context.
        instance.setAccessible(true);
        instance.set(null, null);
        // Empties the cached values, so a token from an earlier test cannot answer this one.
        ConfigCache.clearAll();
        gateway = new SecurityGateway(0, 10, 60);
    }

    @After
    public void tearDown() {
        System.clearProperty("apsecurity.gateway");
        gateway.stop();
    }

    private String initToken() throws InterruptedException {
        // Capacity 1: if the callback fired twice before the poll, the second add would throw.
        BlockingQueue<String> tokens = new ArrayBlockingQueue<>(1);
        APSecuritySdk.getInstance(context).initToken(0, ARGS, result -> tokens.add(result.apdidToken));
        // poll returns null on timeout, so a missing callback fails the assertion instead of
        // hanging.
        return tokens.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void initTokenGivesTheGatewaysTokenAndAStoredValueIsReadBackAfterARestart() throws Exception {
        System.setProperty("apsecurity.gateway", gateway.url());
        String expected = "tok-" + HashHelper.digestHex("utdid-1").substring(0, 12);
        assertEquals(expected, initToken());
        assertEquals(1, gateway.reports().size());
        // The report sent to the gateway carries the device id from ARGS.
        assertTrue(gateway.reports().get(0).contains("\"deviceId\":\"utdid-1\""));
        // The answer's version goes to the fourth value, the params to the fifth and third.
        assertEquals(Arrays.asList(expected, "utdid-1", "utdid-1"),
                Arrays.asList(ConfigCache.getFourthValue(), ConfigCache.getFifthValue(), ConfigCache.getThirdValue()));

        // Reads the token back from the cache filled by initToken.
        assertEquals(expected, a.a(context));
        // Drops the cached values, so the next read must come from storage, as after a restart.
        ConfigCache.clearAll();
        // The stored fields share the hidden key "": the last one written, the third value, comes back.
        assertEquals("utdid-1", a.a(context));
    }

    @Test
    public void withoutGatewayTheTokenIsTheLocalId() throws Exception {
        // Creates the local id first so it can be compared with the token.
        String local = DeviceIdStore.getOrCreateDeviceId(context);
        // With the property unset, the gateway setting is "" and the token falls back to the local
        // id.
        assertEquals(local, initToken());

        gateway.stop();
        // The stopped gateway's address no longer answers, so the report fails and the local id is
        // used again.
        System.setProperty("apsecurity.gateway", gateway.url());
        // Clears the cache so initToken has to ask again instead of reusing the first token.
        ConfigCache.clearAll();
        assertEquals(local, initToken());
    }

    @Test
    public void reportStatusDecidesTheOutcome() {
        System.setProperty("apsecurity.gateway", gateway.url());
        gateway.setStatus(3);
        // A report answered with status 3 gives 1.
        assertEquals(1, new a(context).a(ARGS));
        // Cleared between calls so the second call sends its own report, which makes two in total.
        ConfigCache.clearAll();
        gateway.setStatus(2);
        // A report answered with status 2 gives 4.
        assertEquals(4, new a(context).a(ARGS));
        assertEquals(2, gateway.reports().size());
    }

    @Test
    public void modeKeyIsTheGatewaySettingElseHidden() {
        // With no gateway property the mode key is "", and with it set the key is the property's
        // value.
        assertEquals("", StateManager.getInstance().getModeKey());
        System.setProperty("apsecurity.gateway", "http://127.0.0.1:1");
        assertEquals("http://127.0.0.1:1", StateManager.getInstance().getModeKey());
    }

    @Test
    public void signatureIsTheDigestOfTheHiddenParams() {
        String first = SignedParamCache.getSignature(context, ARGS);
        assertEquals(HashHelper.digestHex(""), first);
        // A second call gives the same signature.
        assertEquals(first, SignedParamCache.getSignature(context, ARGS));
    }

    @Test
    public void errorLogWritesNothingUnderTheHiddenName() {
        // The directory listing before and after must match in content and order.
        String[] before = context.getFilesDir().list();
        ErrorLogger.writeReport(context, "product", "extra", "user");
        ErrorLogger.logMessage("message");
        ErrorLogger.logException(new IllegalStateException("failure"));
        assertArrayEquals(before, context.getFilesDir().list());
    }

    @Test
    public void logCleanerDeletesTheLogsThatTheGatewayAccepted() throws Exception {
        File first = folder.newFile("first.log");
        File second = folder.newFile("second.log");
        File empty = folder.newFile("empty.log");
        Files.write(first.toPath(), "first text".getBytes("UTF-8"));
        Files.write(second.toPath(), "second text".getBytes("UTF-8"));
        // start returns before the work ends, so the loop below polls for the results.
        new LogCleaner(folder.getRoot().getPath(), new LogSender(gateway.url())).start();
        long deadline = System.currentTimeMillis() + 20000;
        // Waits until three uploads arrive and both files with text are gone, or until 20 seconds
        // pass.
        while ((gateway.logs().size() < 3 || first.exists() || second.exists()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertFalse(first.exists());
        assertFalse(second.exists());
        // Three uploads arrive, yet only the two files with text are deleted; the empty file
        // stays.
        assertTrue(empty.exists());
        assertEquals(3, gateway.logs().size());
        assertTrue(gateway.logs().containsAll(Arrays.asList("first text", "second text")));
    }
}

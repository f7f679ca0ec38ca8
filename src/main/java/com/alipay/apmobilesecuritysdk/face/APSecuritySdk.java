/*
 * A lazily created singleton. initToken sets the StateManager mode on the caller's thread, then
 * queues the init work on a single daemon thread. Queued runs go one at a time, in the order they
 * were submitted. The listener, if any, is called on that worker thread with a TokenResult whose
 * apdidToken comes from the static a.a(context).
 */
package com.alipay.apmobilesecuritysdk.face;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.a.a;
import com.alipay.apmobilesecuritysdk.state.StateManager;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's entry: runs the token init flow on a background worker and calls back with the token. */
public class APSecuritySdk {
    private static APSecuritySdk instance;

    private final Context context;
    /**
     * A daemon thread, so a pending init never keeps the JVM alive on its own.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "APSecuritySdk");
        thread.setDaemon(true);
        return thread;
    });

    private APSecuritySdk(Context context) {
        this.context = context;
    }

    public static synchronized APSecuritySdk getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the static instance does not hold on to an
            // activity passed in.
            instance = new APSecuritySdk(context.getApplicationContext());
        }
        return instance;
    }

    public void initToken(int mode, final Map<String, String> args, final InitResultListener listener) {
        StateManager.getInstance().setMode(mode);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                new a(context).a(args);
                // Without a listener the init still runs, but no result is built.
                if (listener != null) {
                    TokenResult result = new TokenResult();
                    result.apdidToken = a.a(context);
                    listener.onResult(result);
                }
            }
        });
    }

    public interface InitResultListener {
        void onResult(TokenResult result);
    }

    public static class TokenResult {
        public String apdidToken;
    }
}

/*
 * Holds one process-wide mode number and turns it into a key string. A key from KeyProvider always
 * takes priority, and the mode only matters when that key is blank.
 */
package com.alipay.apmobilesecuritysdk.state;

import app.text.codec.TextHelper;
import secsdk.core.runtime.support.common.config.KeyProvider;
import app.strings.SecureStrings;

public final class StateManager {
    private int mode = 0;
    /**
     * Created eagerly when the class loads; mode starts at 0, which falls to the default branch of
     * getModeKey.
     */
    private static StateManager instance = new StateManager();

    public static StateManager getInstance() {
        return instance;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final int getMode() {
        return this.mode;
    }

    public final String getModeKey() {
        String key = KeyProvider.getKey();
        if (TextHelper.isNotBlank(key)) {
            return key;
        }
        // Modes 1 and 3 share one key, 2 and 4 have their own, and any other value, including 0,
        // uses the default; for example mode 3 with a blank provider key returns the same key as
        // mode 1.
        switch (this.mode) {
            case 1:
            case 3:
                return SecureStrings.decryptString("");
            case 2:
                return SecureStrings.decryptString("");
            case 4:
                return SecureStrings.decryptString("");
            default:
                return SecureStrings.decryptString("");
        }
    }
}

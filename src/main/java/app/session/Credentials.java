/*
 * Immutable holder for an access token, an open id and an expiry time, with a null-safe emptiness
 * check that looks only at the access token.
 */
package app.session;

import android.text.TextUtils;

public final class Credentials {
    private final String accessToken;
    private final String openId;
    private final long expireTime;

    public Credentials(String token, String userId, long expires) {
        accessToken = token;
        openId = userId;
        expireTime = expires;
    }

    /**
     * A null holder, or a null or empty access token, counts as empty; openId and expireTime are
     * never checked, so a holder with a token but no open id is not empty.
     */
    public static boolean isEmpty(Credentials creds) {
        return creds == null || TextUtils.isEmpty(creds.accessToken);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public long getExpireTime() {
        return expireTime;
    }
}

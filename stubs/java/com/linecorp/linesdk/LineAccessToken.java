// Stand-in for the LINE SDK's access token (LINE's SDK is not rebuilt here).
package com.linecorp.linesdk;

public class LineAccessToken {

    private final String accessToken;
    private final long expiresInMillis;
    private final long issuedClientTimeMillis;

    public LineAccessToken(String accessToken, long expiresInMillis, long issuedClientTimeMillis) {
        this.accessToken = accessToken;
        this.expiresInMillis = expiresInMillis;
        this.issuedClientTimeMillis = issuedClientTimeMillis;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresInMillis() {
        return expiresInMillis;
    }

    public long getIssuedClientTimeMillis() {
        return issuedClientTimeMillis;
    }

    public long getEstimatedExpirationTimeMillis() {
        return issuedClientTimeMillis + expiresInMillis;
    }
}

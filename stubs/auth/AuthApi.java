// Stand-in for the credentials options of Google's auth API, as remote/CredentialsClient names
// them: the options (a session token) it sends along with its service request.
package auth;

import android.os.Bundle;

public final class AuthApi {
    private AuthApi() {
    }

    public static class CredentialsOptions {
        public static final CredentialsOptions DEFAULT = new CredentialsOptions(new Builder());

        private static final String KEY_SESSION_TOKEN = "session_token";

        private final String sessionToken;

        public CredentialsOptions(Builder builder) {
            sessionToken = builder.sessionToken;
        }

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_SESSION_TOKEN, sessionToken);
            return bundle;
        }

        public static class Builder {
            private String sessionToken;

            private Builder() {
            }

            public Builder(CredentialsOptions options) {
                sessionToken = options.sessionToken;
            }

            public Builder setSessionToken(String token) {
                sessionToken = token;
                return this;
            }
        }
    }
}

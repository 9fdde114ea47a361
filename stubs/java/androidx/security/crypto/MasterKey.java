package androidx.security.crypto;

import android.content.Context;

/**
 * Stand-in for androidx.security:security-crypto's MasterKey (served only by Google's Maven
 * repository): names the key that EncryptedSharedPreferences uses. This stand-in makes no key in
 * the Android keystore; it keeps the alias and scheme that the builder was given.
 */
public final class MasterKey {

    /** The alias the library uses when none is set. */
    public static final String DEFAULT_MASTER_KEY_ALIAS = "_androidx_security_master_key_";

    public enum KeyScheme {
        AES256_GCM
    }

    private final String keyAlias;
    private final KeyScheme keyScheme;

    private MasterKey(String keyAlias, KeyScheme keyScheme) {
        this.keyAlias = keyAlias;
        this.keyScheme = keyScheme;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public KeyScheme getKeyScheme() {
        return keyScheme;
    }

    public static final class Builder {
        private final String keyAlias;
        private KeyScheme keyScheme;

        public Builder(Context context) {
            this(context, DEFAULT_MASTER_KEY_ALIAS);
        }

        public Builder(Context context, String keyAlias) {
            this.keyAlias = keyAlias;
        }

        public Builder setKeyScheme(KeyScheme keyScheme) {
            this.keyScheme = keyScheme;
            return this;
        }

        public MasterKey build() {
            return new MasterKey(keyAlias, keyScheme == null ? KeyScheme.AES256_GCM : keyScheme);
        }
    }
}

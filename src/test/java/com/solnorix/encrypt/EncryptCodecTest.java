/*
 * Exercises the DES hex helpers and the default encrypt and decrypt codecs. setUp asserts the key
 * DESUtils derives for the app, then loads DESKeyManager with a JSON config encrypted under that
 * key; the config holds the public key, the no-session token and sid -1. The tests cover a plain
 * hex round trip, the codecs without a session, and the codecs with a session installed through
 * SecurityConfig. tearDown clears the session so that no test inherits it.
 */
package com.solnorix.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.solnorix.securityhttp.crypto.SecuritySession;
import com.solnorix.utils.AppContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptCodecTest {

    private static final String PUBLIC_KEY = "a1b2c3d4e5f60718";
    private static final String NO_SESSION_TOKEN = "1122334455667788";
    private static final String SESSION_TOKEN = "8877665544332211";

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        String key = DESUtils.getKey(AppContext.getContext());
        // The config below is encrypted with this key, so load has to derive the same one to read
        // it.
        assertEquals("0123456789abcdef", key);
        JSONObject config = new JSONObject()
                .put("SSO_PUBLIC_KEY", PUBLIC_KEY)
                .put("SSO_TOKEN_OF_NO_SESSION", NO_SESSION_TOKEN)
                .put("SSO_SID_OF_NO_SESSION", -1);
        DESKeyManager.getInstance().load(DESUtils.encryptHex(config.toString(), key));
    }

    @After
    public void tearDown() {
        SecurityConfig.setSession(null);
    }

    @Test
    public void hexRoundTrip() throws Exception {
        String cipher = DESUtils.encryptHex("车牌 桂A12345", PUBLIC_KEY);
        assertNotEquals("车牌 桂A12345", cipher);
        assertEquals("车牌 桂A12345", DESUtils.decryptHex(cipher, PUBLIC_KEY));
    }

    @Test
    public void codecsRoundTripWithoutSession() throws Exception {
        DefaultEncryptCodec encryptor = new DefaultEncryptCodec();
        DefaultDecryptCodec decryptor = new DefaultDecryptCodec();
        // Without a session, the session sid is the configured no-session value of -1.
        assertEquals(-1L, encryptor.getSessionSid());

        byte[] sealed = encryptor.encrypt("{\"a\":1}", encryptor.getSid(), encryptor.getToken());
        assertEquals("{\"a\":1}", decryptor.decrypt(sealed, -1L, null));

        // The string form must round trip as well, through the overload of decrypt that takes a
        // string.
        String text = encryptor.encryptToString("hello", encryptor.getSid(), encryptor.getToken());
        assertEquals("hello", decryptor.decrypt(text, -1L, null));
    }

    @Test
    public void codecsUseTheSessionTokenForASessionSid() throws Exception {
        // An anonymous session with sid 42 and its own token.
        SecurityConfig.setSession(new SecuritySession() {
            @Override
            public long getSid() {
                return 42L;
            }

            @Override
            public String getToken() {
                return SESSION_TOKEN;
            }
        });
        DefaultEncryptCodec encryptor = new DefaultEncryptCodec();
        DefaultDecryptCodec decryptor = new DefaultDecryptCodec();

        byte[] sealed = encryptor.encrypt("payload", encryptor.getSessionSid(), encryptor.getSessionToken());
        // Decrypting with sid 0 still recovers the payload; the check below shows the sealed bytes
        // carry sid 42 themselves.
        assertEquals("payload", decryptor.decrypt(sealed, 0, null));

        // under the public key, the first 8 bytes carry the sid
        byte[] inner = DESUtils.decryptBytes(sealed, PUBLIC_KEY);
        // ByteBuffer reads the first 8 bytes as a big-endian long.
        assertEquals(42L, java.nio.ByteBuffer.wrap(inner).getLong());
    }
}

/*
 * Seals a token with Secret and opens it again, then checks that a sealed token with one bit
 * changed is refused.
 */
package app.midetra.avatars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecretTest {
    @Before
    public void loadNativeLibrary() {
        System.loadLibrary("au-lib");
    }

    @Test
    public void tokensEncryptWithTheNativeKeyAndDecryptBack() {
        Secret secret = new Secret();
        byte[] token = "user-token".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = secret.encrypt(token);
        // iv length, iv, ciphertext, tag
        assertEquals(4 + 12 + token.length + 16, sealed.length);
        assertArrayEquals(token, secret.decrypt(sealed));

        // Flipping the lowest bit of the final byte, inside the 16 bytes the layout above puts
        // last, must make decrypt return null rather than throw.
        sealed[sealed.length - 1] ^= 1;
        assertNull(secret.decrypt(sealed));
    }
}

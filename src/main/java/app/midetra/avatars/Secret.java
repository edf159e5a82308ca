package app.midetra.avatars;

import android.util.Base64;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Шифрует и расшифровывает данные в AES/GCM ключом, получаемым из нативного кода.
 */
public final class Secret {

    public static final Companion Companion = new Companion();

    /**
     * Функция расшифрования данных.
     *
     * @param key ключ шифрования, используемый для расшифровки данных.
     * @param payload зашифрованные данные, которые нужно расшифровать.
     * @return расшифрованные данные в виде массива байтов.
     */
    private final byte[] decryptPayload(byte[] key, byte[] payload)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // Получаем ByteBuffer для payload array.
        ByteBuffer byteBuffer = ByteBuffer.wrap(payload);

        // Получаем размер IV для GCM
        int ivSize = byteBuffer.getInt();

        // Размер IV должен быть не ниже 12 байтов (96 бит) и меньше 16 байтов (128 бит).
        if (ivSize < 12 || ivSize >= 16) {
            // Rejecting a bad length before allocation keeps a corrupt length field from sizing
            // the IV array; encryptPayload always writes 12.
            throw new IllegalArgumentException("invalid iv length");
        }

        // Получаем iv
        byte[] iv = new byte[ivSize];
        // The buffer is big-endian. A payload shorter than 4 bytes, or with fewer than ivSize
        // bytes left, throws BufferUnderflowException.
        byteBuffer.get(iv);

        // Получаем зашифрованную полезную нагрузку.
        byte[] payloadAfterIV = new byte[byteBuffer.remaining()];
        // The remainder is ciphertext followed by the 16-byte GCM tag; the 128-bit tag length must
        // match the one used when encrypting.
        byteBuffer.get(payloadAfterIV);

        String ALGO = "AES/GCM/NoPadding";

        // Создаем параметры GCM из iv.
        GCMParameterSpec parameterSpec = new GCMParameterSpec(128, iv);

        // Извлекаем и получаем только алгоритм шифрования.
        String keySpecStr = (String) kotlin.collections.CollectionsKt.first(kotlin.text.StringsKt.split(ALGO, new String[]{"/"}, false, 0));

        // SecretKeySpec copies the key bytes, so zeroing the caller's array right after does not
        // affect the cipher. The array is cleared even if decryption later fails.
        SecretKeySpec keySpec = new SecretKeySpec(key, keySpecStr);

        // Устанавливаем все для расшифровки.
        Arrays.fill(key, (byte) 0);
        Cipher cipher = Cipher.getInstance(ALGO);
        // doFinal throws AEADBadTagException when key, IV or data differ from what was encrypted,
        // and returns no partial data.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, parameterSpec);

        // Расшифрованный payload.
        byte[] plainText = cipher.doFinal(payloadAfterIV);

        return plainText;
    }

    /**
     * Функция шифрования данных.
     *
     * @param key ключ шифрования, используемый для шифрования данных.
     * @param plainText данные, которые нужно зашифровать.
     * @return размер iv, iv и зашифрованные данные в виде массива байтов.
     */
    private final byte[] encryptPayload(byte[] key, byte[] plainText)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // Генератор для случайного iv.
        SecureRandom secureRandom = new SecureRandom();

        // Инициализация размера IV до рекомендуемого для большинства приложений 12 байтов.
        byte[] iv = new byte[12];

        // Заполняем iv случайными байтами.
        secureRandom.nextBytes(iv);

        // A fresh random IV on every call keeps an IV from repeating under the same key, which GCM
        // requires.
        String ALGO = "AES/GCM/NoPadding";

        // Создаем параметры GCM из iv.
        GCMParameterSpec parameterSpec = new GCMParameterSpec(128, iv);

        // Извлекаем и получаем только алгоритм шифрования.
        String keySpecStr = (String) kotlin.collections.CollectionsKt.first(kotlin.text.StringsKt.split(ALGO, new String[]{"/"}, false, 0));

        SecretKeySpec keySpec = new SecretKeySpec(key, keySpecStr);

        // Устанавливаем все для шифрования.
        Arrays.fill(key, (byte) 0);
        Cipher cipher = Cipher.getInstance(ALGO);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, parameterSpec);

        // Зашифрованный payload.
        byte[] encryptedPayload = cipher.doFinal(plainText);

        // Выделяем буфер под размер iv, сам iv и зашифрованный payload.
        ByteBuffer byteBuffer = ByteBuffer.allocate(4 + iv.length + encryptedPayload.length);

        // Записываем int IV size, сам IV и зашифрованный payload.
        byteBuffer.putInt(iv.length);
        // Layout is a big-endian 4-byte IV length, then the IV, then ciphertext with tag. Example:
        // 10 bytes of input give 4 + 12 + 10 + 16 = 42 bytes.
        byteBuffer.put(iv);
        byteBuffer.put(encryptedPayload);
        // The buffer was allocated to exactly this size, so array() holds no spare bytes.
        byte[] encryptedIvTextBytes = byteBuffer.array();

        // Возвращаем новый объединенный массив с iv и зашифрованным payload
        return encryptedIvTextBytes;
    }

    /**
     * Расшифровывает значение и возвращает его.
     *
     * @param value зашифрованные данные, которые нужно расшифровать.
     * @return расшифрованное значение или null, если не удалось расшифровать.
     */
    public final byte[] decrypt(byte[] value) {
            Object obj;
            try {
                // The key is fetched and decoded on every call; this class keeps no copy of it.
                int keyId = 4652234;

                // Получаем ключ шифрования в Base64 из нативного кода.
                String str = Companion.readData(Secret.Companion, keyId);
                // NO_WRAP expects a Base64 string without line breaks; malformed input throws and
                // lands in the catch below.
                byte[] keyBytes = Base64.decode(str, Base64.NO_WRAP);
                if (keyBytes == null) {
                    keyBytes = new byte[0];
                }
                obj = decryptPayload(keyBytes, value);
            } catch (Throwable e) {
                // Any Throwable, from key lookup, a short buffer or a failed tag check, is caught
                // here instead of reaching the caller.
                obj = kotlin.ResultKt.createFailure(e);
            }

             return (byte[]) (!(obj instanceof kotlin.Result.Failure) ? obj : null);
    }

    /**
     * Шифрует значение и возвращает его.
     *
     * @param value данные, которые нужно зашифровать.
     * @return зашифрованное значение или null, если не удалось зашифровать.
     */
    public final byte[] encrypt(byte[] value) {
        Object obj;
        try {
            // Same key id as decrypt, so data encrypted here decrypts with the same native key.
            int keyId = 4652234;

            // Получаем ключ шифрования в Base64 из нативного кода.
            String str = Companion.readData(Secret.Companion, keyId);
            byte[] keyBytes = Base64.decode(str, Base64.NO_WRAP);
            if (keyBytes == null) {
                keyBytes = new byte[0];
            }
            obj = encryptPayload(keyBytes, value);
        } catch (Throwable e) {
            obj = kotlin.ResultKt.createFailure(e);
        }

        return (byte[]) (!(obj instanceof kotlin.Result.Failure) ? obj : null);
    }

    /**
     * Возвращает строку из нативного кода.
     *
     * @param id идентификатор запрашиваемых данных.
     */
    @Keep
    private static final native String getData(int id);

    public Secret() {
    }

    /**
     * Доступ к строкам из нативного кода.
     */
    public static final class Companion {

        private Companion() {
        }

        @Keep
        private final String getData(int id) {
            return Secret.getData(id);
        }

        public static String readData(Companion companion, int id) {
            return companion.getData(id);
        }
    }

}

/*
 * Supplies Retrofit with a converter that reads a whole response body as text, offered only when
 * the declared return type is String. For any other type the factory returns null, which lets
 * Retrofit go on to the next registered converter factory.
 */
package app.midetra.network;

import android.util.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class StringConverterFactory extends Converter.Factory {
    private static final class StringBodyConverter implements Converter<ResponseBody, String> {
        @Override // retrofit2.Converter
        public String convert(ResponseBody value) {
            Intrinsics.checkNotNullParameter(value, "value");
            try {
                // Reads the full body into memory as one string.
                return value.string();
            } catch (Exception e) {
                // Any read failure is logged and rethrown unchecked, so the call fails with the
                // underlying read error.
                Log.e("happy", "safe call caught exception");
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }

    @Override // retrofit2.Converter.Factory
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(annotations, "annotations");
        Intrinsics.checkNotNullParameter(retrofit, "retrofit");
        // A parameterized type is not a Class and fails this test. Since String cannot be
        // subclassed, this matches only String itself.
        if (type instanceof Class && String.class.isAssignableFrom((Class) type)) {
            return new StringBodyConverter();
        }
        return null;
    }
}

package app.midetra.util.http

import okhttp3.Interceptor
import okhttp3.Response

/** The interceptor every OkHttpClient of the app is built with; it sends each request on as it is. */
class RequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}

/*
 * Opens a TLS socket to a server and returns it only after a completed handshake and a passed
 * hostname check. It builds an SSLContext for the given protocol name with the first
 * X509TrustManager from the default trust manager factory. It then connects and disables Nagle's
 * algorithm before the handshake. Any failure closes the socket before the exception propagates.
 */
package app.midetra.protocol.utils

import android.util.Log
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class TlsSocketFactory {
    fun createSslSocket(
        protocol: String,
        server: String,
        port: Int,
    ): SSLSocket {
        Log.e("Protocol", "getting ssl socket...")
        val sslContext: SSLContext = SSLContext.getInstance(protocol)

        val trustManagerFactory: TrustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory load the platform's default trusted certificates.
        trustManagerFactory.init(null as KeyStore?)
        val trustManagers: Array<TrustManager> = trustManagerFactory.trustManagers
        val x509trustmanagerslist: MutableList<X509TrustManager> = mutableListOf()
        for (trustmanager: TrustManager in trustManagers) {
            if (trustmanager is X509TrustManager) x509trustmanagerslist.add(trustmanager)
        }
        val first = x509trustmanagerslist.firstOrNull()
        sslContext.init(
            null,
            first?.let { arrayOf(it) },
            SecureRandom()
        )
        val sslSocket = sslContext.socketFactory.createSocket(server, port) as SSLSocket
        try {
            sslSocket.tcpNoDelay = true
            sslSocket.startHandshake()
        } catch (e: Exception) {
            // runCatching keeps a failing close from hiding the original exception.
            runCatching { sslSocket.close() }
            throw e
        }
        // The handshake alone does not match the certificate to this host name, so the default
        // verifier checks server against the session.
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(server, sslSocket.session)) {
            sslSocket.close()
            throw SSLPeerUnverifiedException("Hostname $server not verified")
        }
        Log.e("Protocol", "success!")
        return sslSocket
    }
}

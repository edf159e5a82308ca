package app.midetra.util.http

import okhttp3.Dns
import java.net.Inet4Address
import java.net.InetAddress

/** Resolves through the system and puts the addresses of the preferred IP family first. */
class PreferredIpDns(private val mode: Mode) : Dns {

    enum class Mode { IPV4_FIRST }

    override fun lookup(hostname: String): List<InetAddress> =
        Dns.SYSTEM.lookup(hostname).sortedBy { if (mode == Mode.IPV4_FIRST && it is Inet4Address) 0 else 1 }
}

// Stand-in for WebRTC's audio settings holder (org.webrtc:google-webrtc is no longer served): whether
// WebRTC's own echo canceller and noise suppressor are to be used instead of the platform's. No
// device is blacklisted, so the platform effects are used wherever Android has them.
package org.webrtc.voiceengine;

public final class WebRtcAudioUtils {
    private static boolean webRtcAec;
    private static boolean webRtcNs;

    private WebRtcAudioUtils() {
    }

    public static synchronized boolean useWebRtcBasedAcousticEchoCanceler() {
        return webRtcAec;
    }

    public static synchronized void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
        webRtcAec = enable;
    }

    public static synchronized boolean useWebRtcBasedNoiseSuppressor() {
        return webRtcNs;
    }

    public static synchronized void setWebRtcBasedNoiseSuppressor(boolean enable) {
        webRtcNs = enable;
    }

    public static boolean isAcousticEchoCancelerBlacklisted() {
        return false;
    }

    public static boolean isNoiseSuppressorBlacklisted() {
        return false;
    }
}

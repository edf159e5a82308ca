/*
 * Stand-in for Spectrum's PNG plugin (com.facebook.spectrum:spectrum-png, not served by the registry).
 * The real plugin is a native codec; this one hands Spectrum no codec, so PNG work fails there and
 * DownloadManager falls back to Android's own encoder, as it does wherever Spectrum fails.
 */
package com.facebook.spectrum.plugins;

public class SpectrumPluginPng extends SpectrumPlugin {
    public static SpectrumPluginPng get() {
        return new SpectrumPluginPng();
    }

    @Override
    protected long createPlugin() {
        return 0;
    }

    @Override
    protected void ensureLoadedAndInitialized() {
    }
}

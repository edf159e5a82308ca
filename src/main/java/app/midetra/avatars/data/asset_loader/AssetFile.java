/*
 * Common contract through which each asset enum constant reports its file name.
 */
package app.midetra.avatars.data.asset_loader;

public interface AssetFile {
    public String getFileName();

}

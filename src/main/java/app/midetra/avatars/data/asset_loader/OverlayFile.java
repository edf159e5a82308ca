/*
 * Names the PNG overlay files. The three facial-hair constants share composite.png, so the
 * constant, not the name, tells them apart.
 */
package app.midetra.avatars.data.asset_loader;

public enum OverlayFile implements AssetFile
{
    EYE_REFLECTION("eye_refl.png"),
    GLASSES_REFLECTION("glass_refl.png"),
    MUSTACHE_COMPOSITE("composite.png"),
    BEARD_COMPOSITE("composite.png"),
    BRISTLE_COMPOSITE("composite.png");

    private final String fileName;

    OverlayFile(String fileName)
    {
        this.fileName = fileName;
    }

    public String getFileName() {
        return this.fileName;
    }
}

/*
 * Lists the files of a model asset with each name and whether it is required; only EXPORT
 * (export.bin) is marked required.
 */
package app.midetra.avatars.data.asset_loader;

public enum ModelFile implements AssetFile {
    EXPORT("export.bin", true),
    BINDING_WEIGHTS("pb.bin", false),
    PROPERTIES("prop.set", false);

    private final String fileName;
    private final boolean required;

    ModelFile(String fileName, boolean required)
    {
        this.fileName = fileName;
        this.required = required;
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * False for pb.bin and prop.set.
     */
    public final boolean isRequired()
    {
        return this.required;
    }
}

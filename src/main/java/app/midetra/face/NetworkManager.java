/*
 * Keeps one ModelRunner per loaded network in a map keyed by NetworkLoadInfo, which names an asset
 * type and an int type and loads that network's bytes when built. setActive builds the keys, wraps
 * each byte array in its runner class and stores it through putNetwork, which closes any different
 * runner it displaces. Each getter scans the map's values for the first runner of its class. The
 * two eye models share one class and are told apart only by the EYE_TYPE entry in their key's
 * payload. release closes every runner the getters find and then empties the map.
 */
package app.midetra.face;

import android.os.Bundle;

import androidx.core.os.BundleKt;

import app.midetra.avatars.cnn.NetProcessor;
import app.midetra.avatars.data.AssetLoader;
import app.midetra.faces.engine.BeardNet;
import app.midetra.faces.engine.FaceDetectorModel;
import app.midetra.faces.engine.FaceLandmarkModel;
import app.midetra.faces.engine.FaceShapeNet;
import app.midetra.faces.engine.FeatureModel;
import app.midetra.faces.engine.HairAnalyzer;
import app.midetra.faces.engine.HairNet;
import app.midetra.faces.engine.LinearColorModel;
import app.midetra.faces.engine.ModelRunner;
import app.midetra.faces.engine.SkinToneModel;
import app.midetra.faces.engine.SkinToneNet;
import app.midetra.faces.engine.ValueModel;

import java.util.HashMap;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkManager implements FaceEngine {
    public static final NetworkManagerCompanion Companion = new NetworkManagerCompanion(null);
    /**
     * Values may be null, because setActive stores null when an asset yields no bytes. The getters
     * skip such entries, since instanceof is false for null.
     */
    private final HashMap<NetworkLoadInfo, ModelRunner> networksMap;
    private final Availability gpuOptions;

    /**
     * The availability is read on each call, so the landmark model takes whatever value holds when
     * setActive builds it.
     */
    private boolean isGpuEnabled() {
        return this.gpuOptions.isAvailable();
    }

    private void putNetwork(NetworkLoadInfo key, ModelRunner network) {
        // HashMap.put returns what the equal key held before, or null. The identity check keeps a
        // runner that is put again under its own key from being closed while it is still stored. A
        // null network still replaces and closes the old runner, so an asset that stops loading
        // leaves no runner behind.
        ModelRunner previous = this.networksMap.put(key, network);
        if (previous != null && previous != network) {
            previous.close();
        }
    }

    public NetworkManager(Availability gpuOptionsHolder) {
        this.gpuOptions = gpuOptionsHolder;
        this.networksMap = new HashMap<>();
    }

    @Override
    public FaceShapeNet getFaceShapeNet() {
        // HashMap iteration order is unspecified, so findFirst is only predictable while a single
        // stored runner matches the class. The result is null when none is loaded.
        return (FaceShapeNet) this.networksMap.values()
                .stream()
                .filter((network) -> network instanceof FaceShapeNet)
                .findFirst()
                .orElse(null);
    }

    @Override
    public FaceDetectorModel getFaceDetectorModel() {
        return (FaceDetectorModel) this.networksMap.values()
                .stream()
                .filter((network) -> network instanceof FaceDetectorModel)
                .findFirst()
                .orElse(null);
    }

    @Override
    public FaceLandmarkModel getFaceLandmarkModel() {
        return (FaceLandmarkModel) this.networksMap.values()
                .stream()
                .filter(network -> network instanceof FaceLandmarkModel)
                .findFirst()
                .orElse(null);
    }

    @Override
    public ValueModel getRightEyeModel() {
        // Both eye runners are ValueModels, so the class filter alone would match either of them.
        // getSerializable hands back the stored EyeType constant, and enum constants keep their
        // identity, so == picks the RIGHT entry. Keys with no payload, which includes every other
        // network, are skipped.
        return (ValueModel) this.networksMap.entrySet()
                .stream()
                .filter(entry -> entry.getValue() instanceof ValueModel)
                .filter(entry -> {
                    Bundle payload = entry.getKey().getPayload();
                    return payload != null
                            && payload.getSerializable("EYE_TYPE") == NetworkManager.EyeType.RIGHT;
                })
                .map(Map.Entry::getValue)
                .findFirst()
                .orElse(null);
    }

    /**
     * Same as the right-eye model, but it selects the entry whose payload marks the LEFT eye.
     */
    @Override
    public ValueModel getLeftEyeModel() {
        return (ValueModel) this.networksMap.entrySet()
                .stream()
                .filter(entry -> entry.getValue() instanceof ValueModel)
                .filter(entry -> {
                    Bundle payload = entry.getKey().getPayload();
                    return payload != null && payload.getSerializable("EYE_TYPE") == NetworkManager.EyeType.LEFT;
                })
                .map(Map.Entry::getValue)
                .findFirst()
                .orElse(null);
    }

    @Override
    public SkinToneNet getSkinToneNet() {
        // Holds the runner that setActive builds from GLASSES_NETWORK type 4.
        return (SkinToneNet) this.networksMap.values()
                .stream()
                .filter(network -> network instanceof SkinToneNet)
                .findFirst()
                .orElse(null);
    }

    @Override
    public SkinToneModel getSkinToneModel() {
        // Holds the runner that setActive builds from FACE_COLOR type 6.
        return (SkinToneModel) this.networksMap.values()
                .stream()
                .filter(network -> network instanceof SkinToneModel)
                .findFirst()
                .orElse(null);
    }

    @Override
    public FeatureModel getFeatureModel() {
        // Holds the runner that setActive builds from BROWPCA_NETWORK type 5.
        return (FeatureModel) this.networksMap.values()
                .stream()
                .filter(network -> network instanceof FeatureModel)
                .findFirst()
                .orElse(null);
    }

    @Override
    public LinearColorModel getLinearColorModel() {
        // Holds the runner that setActive builds from BROW_COLOR type 7.
        return (LinearColorModel) this.networksMap.values()
                .stream()
                .filter(network -> network instanceof LinearColorModel)
                .findFirst()
                .orElse(null);
    }

    @Override
    public HairNet getHairNet() {
        // Holds the runner that setActive builds from HAIR_NET type 8.
        return (HairNet) this.networksMap.values()
                .stream()
                .filter(network -> network instanceof HairNet)
                .findFirst()
                .orElse(null);
    }

    @Override
    public HairAnalyzer getHairAnalyzer() {
        // Holds the runner that setActive builds from BEARD_NET type 9.
        return (HairAnalyzer) this.networksMap.values()
                .stream()
                .filter(network -> network instanceof HairAnalyzer)
                .findFirst()
                .orElse(null);
    }

    @Override
    public BeardNet getBeardNet() {
        // Holds the runner that setActive builds from GENDER_NET type 10.
        return (BeardNet) this.networksMap.values()
                .stream()
                .filter(network -> network instanceof BeardNet)
                .findFirst()
                .orElse(null);
    }

    /**
     * Calling this with true loads the full set of networks. The two AVATAR_NETWORKS entries,
     * types 0 and 1, load on every call. Calling it again rebuilds keys that equal the old ones,
     * so the earlier runner is closed when put replaces it.
     */
    @Override
    public void setActive(boolean active) {
        // Reused for each asset, and null whenever no bytes came back for that key.
        byte[] data;
        if (active) {
            // Each constructor call reads the asset bundle uncached and extracts the bytes for the
            // given type, so every setActive call reloads the networks from the assets.
            NetworkLoadInfo model = new NetworkLoadInfo(AssetLoader.AssetType.FITTER_NETWORK, 2,
                    null, 4, null);
            data = model.getData();
            this.putNetwork(model, data != null ? new FaceShapeNet(data) : null);

            NetworkLoadInfo eyeModel = new NetworkLoadInfo(AssetLoader.AssetType.EYE_NETWORK, 3,
                    null, 4, null);
            data = eyeModel.getData();
            // When the eye bytes are missing, the earlier eye runners stay in the map untouched.
            if (data != null) {
                // The eye keys carry new Bundle objects, and Bundle does not compare its contents,
                // so put would not replace the earlier pair. Removing and closing every ValueModel
                // here keeps exactly one RIGHT and one LEFT entry.
                this.networksMap.values().removeIf(network -> {
                    if (network instanceof ValueModel) {
                        // The runner is closed before removal because nothing in this class can
                        // reach it once it is out of the map.
                        network.close();
                        return true;
                    }
                    return false;
                });
                // The same eye network is registered once per eye, told apart by the payload
                this.networksMap.put(NetworkLoadInfo.copy$default(eyeModel, null, 0,
                        BundleKt.bundleOf(TuplesKt.to("EYE_TYPE", NetworkManager.EyeType.RIGHT)),
                        3, null), new ValueModel(data));
                // Mask 3 sets bits 1 and 2, so copy$default keeps eyeModel's EYE_NETWORK and type
                // 3 and takes only the new payload. The copy runs the constructor again and
                // reloads the bytes. Both ValueModels receive the same data array from eyeModel.
                this.networksMap.put(NetworkLoadInfo.copy$default(eyeModel, null, 0,
                        BundleKt.bundleOf(TuplesKt.to("EYE_TYPE", NetworkManager.EyeType.LEFT)),
                        3, null), new ValueModel(data));
            }

            model = new NetworkLoadInfo(AssetLoader.AssetType.GLASSES_NETWORK,
                    4, null, 4, null);
            data = model.getData();
            // GLASSES_NETWORK bytes become a SkinToneNet. Each later block likewise pairs one
            // asset type with the class its getter looks for.
            this.putNetwork(model, data != null ? new SkinToneNet(data) : null);

            model = new NetworkLoadInfo(AssetLoader.AssetType.BROWPCA_NETWORK, 5,
                    null, 4, null);
            data = model.getData();
            this.putNetwork(model, data != null ? new FeatureModel(data) : null);

            model = new NetworkLoadInfo(AssetLoader.AssetType.FACE_COLOR, 6, null, 4,
                    null);
            data = model.getData();
            this.putNetwork(model, data != null ? new SkinToneModel(data) : null);

            model = new NetworkLoadInfo(AssetLoader.AssetType.BROW_COLOR, 7, null, 4,
                    null);
            data = model.getData();
            this.putNetwork(model, data != null ? new LinearColorModel(data) : null);

            model = new NetworkLoadInfo(AssetLoader.AssetType.HAIR_NET, 8, null, 4,
                    null);
            data = model.getData();
            this.putNetwork(model, data != null ? new HairNet(data) : null);

            model = new NetworkLoadInfo(AssetLoader.AssetType.BEARD_NET, 9, null, 4,
                    null);
            data = model.getData();
            this.putNetwork(model, data != null ? new HairAnalyzer(data) : null);

            model = new NetworkLoadInfo(AssetLoader.AssetType.GENDER_NET, 10, null, 4,
                    null);
            data = model.getData();
            this.putNetwork(model, data != null ? new BeardNet(data) : null);
        }

        NetworkLoadInfo faceFit = new NetworkLoadInfo(AssetLoader.AssetType.AVATAR_NETWORKS, 0,
                null, 4, null);
        data = faceFit.getData();
        this.putNetwork(faceFit, data != null ? new FaceDetectorModel(data) : null);

        faceFit = new NetworkLoadInfo(AssetLoader.AssetType.AVATAR_NETWORKS, 1, null, 4,
                null);
        data = faceFit.getData();
        // The GPU flag is read here, so a change in availability takes effect only when setActive
        // runs again.
        this.putNetwork(faceFit, data != null ? new FaceLandmarkModel(data, this.isGpuEnabled()) : null);
    }

    @Override
    public void release() {
        // Only runners a getter can find are closed, and null entries never match a getter. The
        // eye getters select by payload, so both ValueModels get closed.
        ModelRunner network = this.getFaceDetectorModel();
        if (network != null) {
            network.close();
        }

        network = this.getFaceLandmarkModel();
        if (network != null) {
            network.close();
        }

        network = this.getFaceShapeNet();
        if (network != null) {
            network.close();
        }

        network = this.getRightEyeModel();
        if (network != null) {
            network.close();
        }

        network = this.getLeftEyeModel();
        if (network != null) {
            network.close();
        }

        network = this.getFeatureModel();
        if (network != null) {
            network.close();
        }

        network = this.getSkinToneModel();
        if (network != null) {
            network.close();
        }

        network = this.getLinearColorModel();
        if (network != null) {
            network.close();
        }

        network = this.getHairNet();
        if (network != null) {
            network.close();
        }

        network = this.getHairAnalyzer();
        if (network != null) {
            network.close();
        }

        network = this.getSkinToneNet();
        if (network != null) {
            network.close();
        }

        network = this.getBeardNet();
        if (network != null) {
            network.close();
        }

        // Clearing after the closes drops every key, including those stored with a null runner, so
        // later getters return null rather than closed runners.
        this.networksMap.clear();
    }

    /**
     * Serves as both map key and loader. The constructor fetches the network bytes, while equality
     * and hashing use only assetType, type and payload.
     */
    public static final class NetworkLoadInfo {
        private final AssetLoader.AssetType assetType;
        private final int type;
        /**
         * Its hash feeds the key's hash, so it must not change while the key sits in the map.
         */
        private Bundle payload;
        private final byte[] data;

        public final Bundle getPayload() {
            return this.payload;
        }

        public NetworkLoadInfo(AssetLoader.AssetType assetType, int type, Bundle payload) {
            this.assetType = assetType;
            this.type = type;
            this.payload = payload;
            // The asset load runs on every construction, including each copy.
            this.data = NetProcessor.Companion.loadModel(AssetLoader.INSTANCE.loadBundleUncached(assetType), type);
        }

        public final byte[] getData() {
            return this.data;
        }

        // Bit 4 of the mask means the payload was left out and defaults to null
        public NetworkLoadInfo(AssetLoader.AssetType assetType, int type, Bundle payload, int mask,
                DefaultConstructorMarker marker) {
            this(assetType, type, (mask & 4) != 0 ? null : payload);
        }

        /**
         * Builds a fresh info, which loads the bytes again instead of sharing this one's data.
         */
        public final NetworkManager.NetworkLoadInfo copy(AssetLoader.AssetType assetType, int type, Bundle payload) {
            return new NetworkManager.NetworkLoadInfo(assetType, type, payload);
        }

        // Each set bit of the mask keeps the matching field of the given info instead of the argument
        public static NetworkManager.NetworkLoadInfo copy$default(NetworkManager.NetworkLoadInfo info,
                AssetLoader.AssetType assetType, int type, Bundle payload, int mask, Object marker) {
            if ((mask & 1) != 0) {
                assetType = info.assetType;
            }

            if ((mask & 2) != 0) {
                type = info.type;
            }

            if ((mask & 4) != 0) {
                payload = info.payload;
            }

            return info.copy(assetType, type, payload);
        }

        @Override
        public String toString() {
            // The byte array is left out of the text, as it is left out of equality.
            return "NetworkLoadInfo(assetType=" + this.assetType + ", type=" + this.type + ", payload=" + this.payload + ")";
        }

        @Override
        public int hashCode() {
            AssetLoader.AssetType assetType = this.assetType;
            // For an assetType hash h, type 3 and no payload, the result is (h*31+3)*31+0. The
            // bytes add nothing, which matches equals.
            int result = ((assetType != null ? assetType.hashCode() : 0) * 31 + Integer.hashCode(this.type)) * 31;
            Bundle payload = this.payload;
            return result + (payload != null ? payload.hashCode() : 0);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof NetworkManager.NetworkLoadInfo) {
                    NetworkManager.NetworkLoadInfo info = (NetworkManager.NetworkLoadInfo) other;
                    // Intrinsics.areEqual treats two nulls as equal, so two keys without a payload
                    // match when assetType and type match.
                    if (Intrinsics.areEqual(this.assetType, info.assetType) && this.type == info.type
                            && Intrinsics.areEqual(this.payload, info.payload)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Holds no state or methods, and the marker constructor only delegates to the private one.
     */
    public static final class NetworkManagerCompanion {
        private NetworkManagerCompanion() {
        }

        public NetworkManagerCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Stored under "EYE_TYPE" in the eye keys' payloads and compared by identity in the eye
     * getters.
     */
    public static enum EyeType {
        RIGHT,
        LEFT
    }
}

package app.midetra.face;

import app.midetra.faces.engine.BeardNet;
import app.midetra.faces.engine.FaceDetectorModel;
import app.midetra.faces.engine.FaceLandmarkModel;
import app.midetra.faces.engine.FaceShapeNet;
import app.midetra.faces.engine.FeatureModel;
import app.midetra.faces.engine.HairAnalyzer;
import app.midetra.faces.engine.HairNet;
import app.midetra.faces.engine.LinearColorModel;
import app.midetra.faces.engine.SkinToneModel;
import app.midetra.faces.engine.SkinToneNet;
import app.midetra.faces.engine.ValueModel;

/**
 * Gives access to the face-analysis models held by one engine. The method names do not match the
 * returned types, so go by the types.
 */
public interface FaceEngine {
    LinearColorModel getDetector();

    FeatureModel getFrameSize();

    SkinToneModel getLivenessChecker();

    ValueModel getQualityChecker();

    ValueModel getRecognizer();

    HairAnalyzer getEmbedder();

    /**
     * Releases the engine's resources. Models obtained from it should not be used afterwards.
     */
    void release();

    FaceLandmarkModel getClassifier();

    FaceDetectorModel getMatcher();

    BeardNet getResults();

    HairNet getStatus();

    FaceShapeNet getTracker();

    SkinToneNet getAligner();

    void setActive(boolean active);
}

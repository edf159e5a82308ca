/*
 * Declares one getter per face-analysis model the engine holds, plus release() and setActive();
 * the right and left eye share the ValueModel type and differ only by their getter.
 */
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
 * Gives access to the face-analysis models held by one engine.
 */
public interface FaceEngine {
    LinearColorModel getLinearColorModel();

    FeatureModel getFeatureModel();

    SkinToneModel getSkinToneModel();

    ValueModel getRightEyeModel();

    ValueModel getLeftEyeModel();

    HairAnalyzer getHairAnalyzer();

    void release();

    FaceLandmarkModel getFaceLandmarkModel();

    FaceDetectorModel getFaceDetectorModel();

    BeardNet getBeardNet();

    HairNet getHairNet();

    FaceShapeNet getFaceShapeNet();

    SkinToneNet getSkinToneNet();

    void setActive(boolean active);
}

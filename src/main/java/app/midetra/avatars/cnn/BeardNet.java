/*
 * Runs a multi-output beard classifier and turns its scores into text labels and a row of
 * bristle-level values. The constructor registers five output arrays, and the inherited
 * interpreter fills them when a runOn method calls runInference. Each getter then reads the latest
 * values. getBeardDescriptions joins the beard, bristle and moustache results into a path through
 * beards.json, so a runOn call must come first for the lookup to reflect the current image.
 */
package app.midetra.avatars.cnn;

import android.util.Log;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.midetra.avatars.data.AssetLoader;
import app.midetra.avatars.data.AssetLoader.AssetType;

public class BeardNet extends FaceNetBase {
    public BeardNet(byte[] model, boolean use_nnapi, int num_threads) {
        super(model, use_nnapi, num_threads);
        beardScore     =  new float[1][1];
        beardTypeOutput = new float[1][8];
        bristleScore   =  new float[1][1];
        moustacheOutput = new float[1][5];
        bristleLevelOutput = new float[1][3];

        // The keys are the model's output tensor indices, so this order must match the model: 0
        // holds one beard score, 1 eight beard-type scores, 2 one bristle score, 3 five moustache
        // scores and 4 three bristle-level scores.
        outputs.put(0, beardScore);
        outputs.put(1, beardTypeOutput);
        outputs.put(2, bristleScore);
        outputs.put(3, moustacheOutput);
        outputs.put(4, bristleLevelOutput);
    }

    /**
     * Returns the first position of the largest value, because later equal values do not replace
     * it. If the array is empty or no value exceeds -10, it returns 0.
     */
    private int indexOfMax(float[] floatArr)
    {
        int index = 0;
        float floatMax = -10;
        for(int j = 0; j < floatArr.length; j++) {
            if(floatArr[j] > floatMax) {
                index = j;
                floatMax = floatArr[j];
            }
        }
        return index;
    }

    @Override
    protected int getInputWidth() {
        return 90;
    }

    @Override
    protected int getInputHeight() {
        return 63;
    }

    @Override
    protected int getChannelCount() {
        return 3;
    }

    @Override
    protected int getBytesPerValue() {
        return Float.BYTES;
    }

    @Override
    protected void runInference() {

        // Exceptions are logged and swallowed, so the output arrays keep whatever the previous run
        // left in them.
        try {
            interpreter.runForMultipleInputsOutputs(inputs, outputs);
        }
        catch (Exception ex) {
            Log.e("BeardNet network", ex.getLocalizedMessage());
        }
    }

    private String beardType()
    {
        return beardLabels[indexOfMax(beardTypeOutput[0])];
    }

    private String bristleLabel() { return bristleScore[0][0] > 0.5f ? "bristle" : "no_bristle"; }

    private String moustacheType()
    {
        return moustacheLabels[indexOfMax(moustacheOutput[0])];
    }

    private boolean hasBeard()
    {
        return beardScore[0][0] > 0.5f;
    }

    /**
     * Picks a row of bristleLevels by largest score; e.g. scores {0.1, 0.7, 0.2} give index 1 and
     * the row {0.091, 0.041, 0.021}. The row returned is the shared array itself.
     */
    float[] getBristleLevel()
    {
        return bristleLevels[indexOfMax(bristleLevelOutput[0])];
    }

    public String[] getBeardDescriptions()
    {
        // A beard score of 0.5 or less leaves nothing to describe, so the method returns null.
        if (!hasBeard())
            return null;

        String result[] = new String[3];
        AssetLoader loader = AssetLoader.INSTANCE;
        // The JSON bundle is loaded again on every call, with no caching.
        androidx.collection.SimpleArrayMap assets = loader.loadBundleUncached(AssetType.JSON_FILES);
        String jsonData = new String((byte[]) assets.get("beards.json"), StandardCharsets.UTF_8);
        try {
            JSONObject json = new JSONObject(jsonData);
            // The lookup walks beards.json by beard label, then bristle label, then moustache
            // label, whose value is an array of arrays. The first inner array holds one to three
            // description strings. Any missing key throws JSONException, and the method then
            // returns null.
            JSONObject list = json.getJSONObject(beardType());
            list = list.getJSONObject(bristleLabel());
            JSONArray list2 = list.getJSONArray(moustacheType());
            JSONArray list3 = list2.getJSONArray(0);
            result[0] = list3.getString(0);
            // Slots past the last description stay null, so callers always get three elements,
            // with nulls after the last description.
            result[1] = null;
            if (list3.length() > 1) {
                result[1] = list3.getString(1);
                result[2] = null;
                if (list3.length() > 2)
                    result[2] = list3.getString(2);
            }
        }
        catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
            result = null;
        }

        return result;
    }

    float getBeardScore() { return beardScore[0][0]; }

    private float[][] beardScore;
    private float[][] beardTypeOutput;
    private float[][] bristleScore;
    private float[][] moustacheOutput;
    private float[][] bristleLevelOutput;

    private String[] moustacheLabels = {
        "M00",
        "M01",
        "M02",
        "M03",
        "M04",
    };

    private String[] beardLabels = {
        "B00",
        "B02",
        "B03", 
        "B04",
        "B05",
        "B06",
        "B07",
        "B08"
    };

    float[][] bristleLevels = {
        {0.03F, 0.018F, 0.017F},
        {0.091F, 0.041F, 0.021F},
        {0.54F, 0.516F, 0.503F}
    };
}

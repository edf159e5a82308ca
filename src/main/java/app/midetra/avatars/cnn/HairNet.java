/*
 * Classifies hair from a 160x160 three-channel float image into color, texture, style and length
 * score arrays, then turns them into results: blendColor mixes the two best-scoring palette
 * colors, and loadStyleJson looks up data.json by the best style and texture names. Both read
 * whatever the last inference wrote; a failed inference is only logged, so they then use the
 * previous scores. blendColor also zeroes the top color weight in place, so calling it twice
 * without a new inference can pick a different pair.
 */
package app.midetra.avatars.cnn;

import android.util.Log;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.midetra.avatars.data.AssetLoader;
import app.midetra.avatars.data.AssetLoader.AssetType;

public class HairNet extends FaceNetBase {

    private float [][] colorWeights = new float[1][7];
    private float [][] textureWeights = new float[1][5];
    private float [][] styleWeights = new float[1][26];
    private float [][] lengthWeights = new float[1][5];

    /**
     * Index order must match the texture output order; topTexture indexes it with argMax over
     * lengthWeights, which also has five entries.
     */
    private String [] hairTextures = {"braids","curly","dreadlocks","straight","wavy"};
    /**
     * Twenty-six names, one per styleWeights entry, in output order.
     */
    private String [] hairStyles = {
            "afro","back_long","bald","bob","bob_side","bowl","combed_over","curtained","fringe",
            "fringe_bob","fringe_long","huge_afro","knot","long","long_side","men_basic","men_curly_short",
            "men_short","men_side_parted","mohawk","multiple_knots","pixie","quiff_side","semibald",
            "tail","up"
    };

    /**
     * Twenty-nine names paired by index with colorPalette; blendColor only reaches the first
     * seven, since colorWeights has seven entries.
     */
    public static String [] hairColors = new String[] {
            "Black_Hair", "Blond_Hair", "Brown_Hair", "Gray_Hair", "Foxy_Hair", "Brown_Light_Hair", "Red_Hair",
            "Ashley", "Piggy", "Saffron", "Rosebud", "Scarlet", "Lime", "Mint", "Turquoise",
            "Wave", "Deepsea", "DeepRed", "Peach", "Apricot", "Nude", "Kurkuma", "Lemon",
            "Sand", "TennisBall", "Moss", "DeepSea", "Nebula","RoyalViolet"
    };

    /**
     * Each entry holds three components in 0..1, at the same index as its name in hairColors.
     */
    public static float [][] colorPalette = new float[][] {
            {0.03f,0.018f,0.017f}, {0.73f,0.571f,0.352f}, {0.091f,0.041f,0.021f}, {0.54f,0.516f,0.503f}, {0.362f,0.082f,0.018f}, {0.246f,0.136f,0.084f}, {0.451f,0.039f,0.005f},
            {0.26f,0.078f,0.504f},{1f,0.442f,1f},{0.905f,0.696f,1f},{1f,0.345f,0.563f},{0.811f,0.066f,0.082f},{0.546f,0.689f,0.125f},{0.125f,0.689f,0.198f},{0.125f,0.689f,0.627f},
            {0.079f,0.481f,0.689f},{0,0.128f,0.568f},{0.429f,0.003f,0.021f},{1f,0.198f,0.191f},{1f,0.266f,0.13f},{1f,0.533f,0.413f},{1f,0.309f,0.007f},
            {0.99f,0.701f,0.045f},{1f,0.807f,0.246f},{0.701f,1f,0.138f},{0.003f,0.125f,0.023f},{0.003f,0.1f,0.125f},{0.023f,0.032f,0.184f},{0.102f,0.023f,0.184f}
    };

    public HairNet(byte[] model, boolean useGpu, int gpuCores) {
        super(model, useGpu, gpuCores);
        outputs.put(0, colorWeights);
        outputs.put(1, textureWeights);
        outputs.put(2, styleWeights);
        outputs.put(3, lengthWeights);
    }

    @Override
    public int getInputWidth() {
        return 160;
    }
    @Override
    public int getInputHeight() {
        return 160;
    }
    @Override
    protected int getChannelCount() {
        return 3;
    }
    @Override
    protected int getBytesPerValue() {
        return 4;
    }

    /**
     * Запускаем нейросеть.
     */
    @Override
    protected void runInference() {
        try { interpreter.runForMultipleInputsOutputs(inputs, outputs); }
        catch (Exception ex) { Log.e("HairNet network", ex.getLocalizedMessage()); }
    }

    private int argMax(float [] sample) {
        int argMax = 0;
        // Starts below any expected score; if every value is -10 or less, or the array is empty,
        // index 0 is returned. Ties keep the first index.
        float bestScore = -10f;
        for (int i = 0; i < sample.length; i++) {
            if (sample[i] > bestScore) {
                bestScore = sample[i];
                argMax = i;
            }
        }
        return argMax;
    }
    private String topStyle() {
        int styleIndex = argMax(styleWeights[0]);
        return hairStyles[styleIndex];
    }
    private String topTexture() {
        int styleIndex = argMax(lengthWeights[0]);
        return hairTextures[styleIndex];
    }

    /**
     * Смешивает два наиболее вероятных цвета палитры пропорционально их весам.
     */
    public float [] blendColor() {
        int colorIndexA = argMax(colorWeights[0]);
        float [] colorA = colorPalette[colorIndexA];
        float scoreA = colorWeights[0][colorIndexA];
        Log.d("Color Index", "indexA " + colorIndexA + ", weight=" + scoreA);
        // Zeroing the winner lets the second argMax find the runner-up; the change stays in
        // colorWeights until the next inference.
        colorWeights[0][colorIndexA] = 0f;
        int colorIndexB = argMax(colorWeights[0]);
        float scoreB = colorWeights[0][colorIndexB];
        Log.d("Color Index", "indexB " + colorIndexB + ", weight=" + scoreB);
        float [] colorB = colorPalette[colorIndexB];
        // Normalizes the two weights to sum to 1: with 0.6 at index 0 and 0.2 at index 2, scores
        // become 0.75 and 0.25 and the first component is 0.03*0.75 + 0.091*0.25 = 0.04525.
        float sum = scoreA + scoreB;
        scoreA /= sum;
        scoreB /= sum;
        float [] resultColor = new float[3];
        for (int i=0; i<3; i++) {
            resultColor[i] = colorA[i] * scoreA + colorB[i] * scoreB;
        }
        return resultColor;
    }
    /**
     * Список вариантов из data.json для наиболее вероятных стиля и текстуры волос
     */
    public String[] loadStyleJson() {
        // data.json is expected to map each style name to an object whose keys are texture names
        // and whose values are arrays of strings.
        byte[] data = (byte[]) AssetLoader.INSTANCE.loadBundleUncached(AssetType.JSON_FILES).get("data.json");
        String json = new String(data, StandardCharsets.UTF_8);
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject style = obj.getJSONObject(topStyle());
            JSONArray texture = style.getJSONArray(topTexture());
            String[] listOfStyles = new String[texture.length()];
            for (int i = 0; i < texture.length(); i++) {
                listOfStyles[i] = texture.getString(i);
            }
            return listOfStyles;
        } catch (JSONException err) {
            // A missing style or texture key, or malformed JSON, ends here and the method returns
            // null.
            Log.e("JSON Parser", "HairNet data " + err.toString());
            return null;
        }
    }
}

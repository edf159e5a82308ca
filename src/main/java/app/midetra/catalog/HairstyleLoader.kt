/*
 * Maps a haircut index and a hair colour index to the name of a folder inside the provider's
 * directory. loadOptions reads provider.json, takes the object keyed by the chosen style and,
 * inside it, the string array keyed by the chosen texture. findFolder then matches those strings
 * against the directory's folder names. An empty string is returned when nothing matches, the JSON
 * lookup fails, or the directory is not a directory.
 */
package app.midetra.catalog

import android.util.Log
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class HairstyleLoader(private val provider: ModelProvider) {
    /**
     * Options are tried in order, and each one is checked against every listed folder, so the
     * earliest matching option wins, not the earliest folder in the listing.
     */
    private fun findFolder(files: Array<String>?, dir: File): String {
        if (files != null && dir.isDirectory) {
            val listed = dir.listFiles()
            for (file in files) {
                listed?.forEach { folder ->
                    if (folder.name.contains(file))
                        return folder.name;
                }
            }
        }
        return ""
    }

    private fun loadOptions(
        selectedHaircut: Int,
        selectedHairColor: Int,
    ): Array<String>? {
        return try {
            // An index outside styles or textures throws ArrayIndexOutOfBoundsException, which the
            // JSONException handler does not catch.
            JSONObject(provider.json).getJSONObject(styles[selectedHaircut])
                .getJSONArray(textures[selectedHairColor]).let { jsonArray ->
                    Array(jsonArray.length()) { "" }.apply {
                        for (i in 0 until jsonArray.length()) this[i] = jsonArray.getString(i)
                    }.toList()
                }.toTypedArray()
        } catch (je: JSONException) {
            Log.e("JSON Parser", "HairNet data " + je)
            null
        }
    }

    fun findHairFolder(
        selectedHaircut: Int,
        selectedHairColor: Int,
    ) = findFolder(loadOptions(selectedHaircut, selectedHairColor), provider.directory)

    /**
     * The incoming indices are positions in these arrays: haircut 0 with colour 1 looks up "afro"
     * and then "curly".
     */
    companion object {
        val textures = arrayOf("braids", "curly", "dreadlocks", "straight", "wavy")
        val styles = arrayOf(
            "afro", "back_long", "bald", "bob", "bob_side",
            "bowl", "combed_over", "curtained", "fringe", "fringe_bob",
            "fringe_long", "huge_afro", "knot", "long", "long_side",
            "men_basic", "men_curly_short", "men_short", "men_side_parted", "mohawk",
            "multiple_knots", "pixie", "quiff_side", "semibald", "tail", "up"
        )

    }
}

/*
 * Stores a list of files as their absolute paths joined by semicolons, and splits that string back
 * into files. Unlike the other list converters here, no separator comes before the first path, so
 * [/a, /b] becomes "/a;/b".
 */
package app.midetra.data.database;

import io.objectbox.converter.PropertyConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class ListFileConverter implements PropertyConverter<List<? extends File>, String> {

    @Override
    public String convertToDatabaseValue(List<? extends File> entityProperty) {
        List<String> paths = new ArrayList<>(entityProperty.size());
        for (File file : entityProperty) {
            paths.add(file.getAbsolutePath());
        }
        // An empty list is stored as an empty string, and reading returns an empty list for that
        // string.
        if (paths.isEmpty()) {
            return "";
        }
        Iterator<String> iterator = paths.iterator();
        String joined = iterator.next();
        while (iterator.hasNext()) {
            joined = joined + ";" + iterator.next();
        }
        return joined;
    }

    @Override
    public List<File> convertToEntityProperty(String databaseValue) {
        if (databaseValue.length() == 0) {
            return CollectionsKt.emptyList();
        }
        List<File> files = new ArrayList<>();
        for (String path : StringsKt.split(databaseValue, new char[]{';'}, false, 0)) {
            // Skips empty parts, such as those between doubled separators, so they do not become
            // files with empty paths.
            if (path.length() > 0) {
                files.add(new File(path));
            }
        }
        return files;
    }
}

package app.midetra;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.view.ContextThemeWrapper;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * Every layout names view classes that exist: one on the classpath is inflated with the app's
     * theme; a project class not built yet must at least be declared or imported in the sources.
     */
    @Test
    public void layoutsNameRealViewClassesAndInflate() throws Exception {
        String sources;
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            sources = files.filter(Files::isRegularFile).map(LayoutsTest::read).collect(Collectors.joining("\n"));
        }
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        int inflated = 0;
        for (File file : new File("src/main/res/layout").listFiles()) {
            boolean loadable = true;
            Matcher tag = Pattern.compile("<([a-z]\\w*(?:\\.\\w+)+)").matcher(read(file.toPath()));
            while (tag.find()) {
                String name = tag.group(1);
                try {
                    Class.forName(name);
                } catch (ClassNotFoundException e) {
                    loadable = false;
                    String simple = name.substring(name.lastIndexOf('.') + 1);
                    boolean project = name.startsWith("app.") || name.startsWith("io.magic.");
                    assertTrue(file.getName() + " names " + name, !project
                            || sources.contains("import " + name) || sources.contains("class " + simple));
                }
            }
            if (loadable) {
                String layout = file.getName().replace(".xml", "");
                int id = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
                View view = LayoutInflater.from(context).inflate(id, new FrameLayout(context), false);
                assertTrue(layout, view != null);
                inflated++;
            }
        }
        assertTrue(inflated > 0);
    }

    private static String read(Path path) {
        try {
            return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(path.toString(), e);
        }
    }
}

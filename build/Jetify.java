// Rewrites a library (AAR or jar) built on the Android support library to androidx (Android's Jetifier, as the Android Gradle
// plugin's android.enableJetifier does for such dependencies). Run by build/android-res.sh in Java's source-file mode:
//   java -cp <jetifier-processor and its dependencies> build/Jetify.java IN.aar OUT.aar
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        processor.transform(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), false);
    }
}

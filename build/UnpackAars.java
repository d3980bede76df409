/*
 * Copies the compiled classes out of Android AAR archives into a plain class folder. main lists
 * the .aar files directly inside args[0], opens each one as a zip, and passes the bytes of
 * classes.jar and of every jar under libs/ to unzip. unzip streams that inner jar and writes each
 * .class entry to its own path under args[1].
 */
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step: Maven leaves AARs off the class path, so this unzips each AAR's classes.jar and
 * libs/*.jar found in args[0] into the class folder args[1].
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        File[] aars = new File(args[0]).listFiles((dir, name) -> name.endsWith(".aar"));
        Path out = Path.of(args[1]);
        // listFiles returns null when args[0] is not a readable directory; then nothing is
        // unpacked and the step still ends normally.
        if (aars == null) {
            return;
        }
        for (File aar : aars) {
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                    String name = entry.getName();
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        unzip(zip.getInputStream(entry).readAllBytes(), out);
                    }
                }
            }
        }
    }

    private static void unzip(byte[] jar, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.isDirectory() || !entry.getName().endsWith(".class")) {
                    continue;
                }
                Path target = out.resolve(entry.getName()).normalize();
                Files.createDirectories(target.getParent());
                // REPLACE_EXISTING means a class found in several jars is overwritten by whichever
                // copy is unpacked last.
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}

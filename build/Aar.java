/*
 * main does everything in one pass, in a fixed order. The sorted AARs of target/aar are unpacked
 * first, and that fills resDirs and packages. Then come the test-only AARs, then one aapt run
 * built from those two collections, and last the properties file that points at aapt's output.
 * Class files from every jar land flat in one shared directory, so a later jar overwrites any
 * same-named entry of an earlier one. Paths such as src/main are relative, so the step must run
 * from the project root.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (run by maven-antrun as `java build/Aar.java target`): unpacks the AARs that
 * dependency:copy-dependencies put in target/aar, puts their classes on the classpath (target/classes),
 * compiles the project's res with theirs through Debian's aapt (R for each package into
 * target/generated-sources/r, resources into target/resources.ap_) and tells Robolectric where they are.
 * AARs only the tests use go to target/test-classes.
 */
public class Aar {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]).toAbsolutePath();
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path unpacked = target.resolve("aar-unpacked");
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // target/aar must exist: listFiles gives null for a missing directory, and the sort below
        // would then throw.
        File[] aars = target.resolve("aar").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // Sorting by file name fixes the order in which jars are unpacked, and so which copy of a
        // duplicated class survives. It also fixes the order of the -S resource directories handed
        // to aapt.
        Arrays.sort(aars);
        for (File aar : aars) {
            // The unpack folder is named after the file, e.g. lib.aar goes to aar-unpacked/lib.
            Path dir = unpacked.resolve(aar.getName().replace(".aar", ""));
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    if (e.isDirectory()) continue;
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                            extractClasses(jar, classes);
                        }
                    } else if (name.startsWith("res/") || name.equals("AndroidManifest.xml")) {
                        Path out = dir.resolve(name);
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        // Only values files, including qualified ones such as res/values-v21, are
                        // rewritten: <id name="x"/> becomes <item type="id" name="x"/>. Every
                        // other res file is copied byte for byte.
                        if (name.startsWith("res/values") && name.endsWith(".xml")) {
                            // Debian's aapt rejects <id name="x"/> in values files
                            data = new String(data, "UTF-8")
                                    .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                                    .getBytes("UTF-8");
                        }
                        Files.write(out, data);
                    }
                }
            }
            // An AAR counts as a resource library only if it shipped res; its manifest must then
            // exist too, or readString throws.
            if (Files.isDirectory(dir.resolve("res"))) {
                resDirs.add(dir.resolve("res").toString());
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                // The TreeSet drops duplicate package names and keeps them sorted; a manifest
                // without a package attribute adds nothing.
                if (m.find()) packages.add(m.group(1));
            }
        }
        // AARs only the tests use (Robolectric's): classes onto the test classpath
        Path testClasses = Files.createDirectories(target.resolve("test-classes"));
        // target/aar-test must exist as well, or listFiles returns null and the loop throws.
        for (File aar : target.resolve("aar-test").toFile().listFiles((d, n) -> n.endsWith(".aar"))) {
            // An AAR with the same file name in target/aar is skipped, since its classes are
            // already on the main classpath.
            if (target.resolve("aar").resolve(aar.getName()).toFile().exists()) continue;
            try (ZipFile zip = new ZipFile(aar)) {
                // Only classes.jar is taken here; the libs jars and resources of test AARs are not
                // used.
                ZipEntry e = zip.getEntry("classes.jar");
                if (e != null) try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                    extractClasses(jar, testClasses);
                }
            }
        }
        Path manifest = Paths.get("src/main/AndroidManifest.xml").toAbsolutePath();
        Path apk = target.resolve("resources.ap_");
        Path gen = Files.createDirectories(target.resolve("generated-sources/r"));
        // The project's own res is the first -S directory; -m with -J writes R.java under package
        // folders in target/generated-sources/r.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "-J", gen.toString(),
                "-M", manifest.toString(), "-S", Paths.get("src/main/res").toAbsolutePath().toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        // --extra-packages, colon-separated, makes aapt write an R class for each library package
        // as well; -I links against the framework resources so android: references resolve.
        cmd.addAll(List.of("--auto-add-overlay", "--extra-packages", String.join(":", packages),
                "-I", FRAMEWORK, "-F", apk.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before the properties file is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        // If the app manifest has no package attribute, find fails and group(1) below throws
        // IllegalStateException.
        m.find();
        // The file goes under test-classes so it sits on the test classpath as
        // com/android/tools/test_config.properties, the resource Robolectric reads.
        Path config = Files.createDirectories(target.resolve("test-classes/com/android/tools"))
                .resolve("test_config.properties");
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + m.group(1) + "\n");
    }

    /**
     * Copies every file entry of a jar stream into classes, keeping its path; the caller opens and
     * closes the stream.
     */
    static void extractClasses(ZipInputStream jar, Path classes) throws IOException {
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // META-INF is skipped so each jar's manifest and signature files do not overwrite one
            // another in the output.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path out = classes.resolve(e.getName());
            Files.createDirectories(out.getParent());
            // readAllBytes on a ZipInputStream reads only the current entry, up to the start of
            // the next one.
            Files.write(out, jar.readAllBytes());
        }
    }
}

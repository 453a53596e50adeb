// Part of the stand-in for the app's back end: the main web bundle, zipped from the plain pages in
// stubs/server/html/ (entries at the zip's root) with its version from html.json.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class HtmlBundle {
    private final File pagesDir;
    private String version;
    private byte[] zip;

    HtmlBundle(File pagesDir, String version) throws IOException {
        this.pagesDir = pagesDir;
        setVersion(version);
    }

    synchronized String version() {
        return version;
    }

    synchronized byte[] zip() {
        return zip;
    }

    /** Sets the version and zips the pages again (so edits to html/ show in the new bundle). */
    synchronized void setVersion(String newVersion) throws IOException {
        if (isLegacy(newVersion)) {
            System.out.println("[server] warning: html version " + newVersion
                    + " is not above 1.4.12, the app will treat it as legacy and download again");
        }
        zip = zipPages(pagesDir, newVersion);
        version = newVersion;
    }

    /** "1.5.0" becomes "1.5.1": the last number goes up by one. */
    synchronized String bump() throws IOException {
        String[] parts = version.split("\\.");
        String last = parts[parts.length - 1];
        String next;
        try {
            parts[parts.length - 1] = String.valueOf(Integer.parseInt(last) + 1);
            next = String.join(".", parts);
        } catch (NumberFormatException e) {
            next = version + ".1";
        }
        setVersion(next);
        return next;
    }

    /** Every file under DIR by its relative path, plus version.json {"HtmlVersion": ...}. */
    static byte[] zipPages(File dir, String version) throws IOException {
        if (!dir.isDirectory()) {
            throw new IOException("no pages folder " + dir.getAbsolutePath());
        }
        Path root = dir.toPath();
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(root)) {
            paths = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
            for (Path p : paths) {
                zos.putNextEntry(new ZipEntry(root.relativize(p).toString().replace(File.separatorChar, '/')));
                zos.write(Files.readAllBytes(p));
                zos.closeEntry();
            }
            zos.putNextEntry(new ZipEntry("version.json"));
            zos.write(("{\"HtmlVersion\":\"" + version + "\"}").getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** The app's rule (UpdateChecker.isLegacyVersion): empty, no dot, or at most 1.4.12 is legacy. */
    static boolean isLegacy(String v) {
        if (v == null || !v.contains(".")) {
            return true;
        }
        if (v.equals("1.4.12")) {
            return false;
        }
        String[] n = v.split("\\.");
        int[] threshold = {1, 4, 12};
        try {
            for (int i = 0; i < threshold.length; i++) {
                int x = Integer.parseInt(n[i]);
                if (x != threshold[i]) {
                    return x <= threshold[i];
                }
            }
            return true;
        } catch (RuntimeException e) {
            return true;
        }
    }
}

// Part of the stand-in for the app's back end: the in-memory data, seeded from the *.json files of a
// data folder. A folder may hold only the files that differ from the default seed: the others come
// from its sibling folder "data" (so stubs/server/data-onehost/ needs only servers.json).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SeedData {
    private final Map<String, JsonElement> files = new LinkedHashMap<>();
    private final Map<String, File> folders = new LinkedHashMap<>();

    SeedData(File dataDir) throws IOException {
        File base = new File(dataDir.getAbsoluteFile().getParentFile(), "data");
        if (base.isDirectory() && !base.getCanonicalFile().equals(dataDir.getCanonicalFile())) {
            load(base);
        }
        load(dataDir);
    }

    private void load(File dir) throws IOException {
        File[] list = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (list == null) {
            throw new IOException("no data folder " + dir.getAbsolutePath());
        }
        Arrays.sort(list);
        for (File f : list) {
            String name = f.getName().substring(0, f.getName().length() - ".json".length());
            try {
                files.put(name, JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8)));
            } catch (RuntimeException e) {
                throw new IOException("bad JSON in " + f + ": " + e.getMessage(), e);
            }
            folders.put(name, dir);
        }
    }

    /** The content of NAME.json, mutable in memory; null when no folder has it. Lock this object to change it. */
    public synchronized JsonElement get(String name) {
        return files.get(name);
    }

    /** NAME.json as an object; fails clearly when missing. */
    public synchronized JsonObject object(String name) {
        JsonElement e = files.get(name);
        if (e == null || !e.isJsonObject()) {
            throw new IllegalStateException("data file " + name + ".json is missing or not an object");
        }
        return e.getAsJsonObject();
    }

    /** The folder NAME.json came from, to resolve relative paths in it. */
    public synchronized File folderOf(String name) {
        return folders.get(name);
    }

    public synchronized void put(String name, JsonElement content) {
        files.put(name, content);
    }
}

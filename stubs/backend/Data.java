// Stand-in for the app's SOAP web service (server side): its data, loaded from stubs/backend-seed.json and kept in
// memory while the server runs (changes are not written back to the file).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The seed is one JSON object with a top-level key per area ("doctors", "patients", ...), each usually an array
 * of objects with a string "id". The server runs every handler while holding this object's lock, so handlers
 * may read and change the tree freely; other threads (tests) use the synchronized methods here.
 */
public final class Data {
    private final JsonObject root;

    public Data(JsonObject root) {
        this.root = root;
    }

    public static Data load(Path seedFile) throws IOException {
        try (Reader in = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            return new Data(JsonParser.parseReader(in).getAsJsonObject());
        }
    }

    /** Puts the content of other in place of this data (the same objects stay in use). */
    public synchronized void replaceWith(Data other) {
        for (String key : new ArrayList<>(root.keySet())) {
            root.remove(key);
        }
        for (String key : other.root.keySet()) {
            root.add(key, other.root.get(key));
        }
    }

    /** The whole tree (hold the lock, synchronized (data) { ... }, when using it outside a handler). */
    public synchronized JsonObject root() {
        return root;
    }

    /** The top-level array under key, created empty when the seed has none. */
    public synchronized JsonArray list(String key) {
        if (!root.has(key) || !root.get(key).isJsonArray()) {
            root.add(key, new JsonArray());
        }
        return root.getAsJsonArray(key);
    }

    /** The top-level object under key, created empty when the seed has none. */
    public synchronized JsonObject object(String key) {
        if (!root.has(key) || !root.get(key).isJsonObject()) {
            root.add(key, new JsonObject());
        }
        return root.getAsJsonObject(key);
    }

    /** First object in list(key) whose field equals value (as text), or null. */
    public synchronized JsonObject find(String key, String field, String value) {
        for (JsonObject o : all(key)) {
            if (value != null && value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    /** All objects in list(key) whose field equals value (as text), in seed order. */
    public synchronized List<JsonObject> findAll(String key, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(key)) {
            if (value != null && value.equals(str(o, field))) {
                out.add(o);
            }
        }
        return out;
    }

    /** All objects in list(key). */
    public synchronized List<JsonObject> all(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(key)) {
            if (e.isJsonObject()) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Adds o to list(key), giving it a fresh numeric "id" when it has none; returns o. */
    public synchronized JsonObject add(String key, JsonObject o) {
        if (!o.has("id")) {
            o.addProperty("id", nextId(key));
        }
        list(key).add(o);
        return o;
    }

    /** One more than the largest numeric "id" in list(key) (ids are strings). */
    public synchronized String nextId(String key) {
        long max = 0;
        for (JsonObject o : all(key)) {
            try {
                max = Math.max(max, Long.parseLong(str(o, "id")));
            } catch (NumberFormatException ignored) {
                // a non-numeric id takes no part
            }
        }
        return String.valueOf(max + 1);
    }

    /** The doctor whose "id", "phonenumber" or "loginname" is key, or null. */
    public synchronized JsonObject doctor(String key) {
        JsonObject d = find("doctors", "id", key);
        if (d == null) {
            d = find("doctors", "phonenumber", key);
        }
        if (d == null) {
            d = find("doctors", "loginname", key);
        }
        return d;
    }

    /** The patient with this "id", or null. */
    public synchronized JsonObject patient(String id) {
        return find("patients", "id", id);
    }

    /** The patients whose "doctorId" is doctorId. */
    public synchronized List<JsonObject> patientsOf(String doctorId) {
        return findAll("patients", "doctorId", doctorId);
    }

    /** Text of a field: "" when absent or JSON null; a number or boolean as its text; an object/array as JSON. */
    public static String str(JsonObject o, String field) {
        if (o == null || !o.has(field) || o.get(field).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(field);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A copy of o with only the given fields, each as a JSON string ("" when absent). */
    public static JsonObject pick(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            out.addProperty(f, str(o, f));
        }
        return out;
    }

    /** The usual reply {"flag":flag,"result":result} as text (flag a JSON string). */
    public static String flagResult(String flag, JsonElement result) {
        JsonObject out = new JsonObject();
        out.addProperty("flag", flag);
        if (result != null) {
            out.add("result", result);
        }
        return out.toString();
    }

    /** JSON array of the given objects. */
    public static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }
}

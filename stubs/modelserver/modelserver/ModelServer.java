package modelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * Stand-in for the voice-model server the app.model.task tasks post to (ServerUrl.MODEL_SERVER).
 * POST a JSON body with "function": getList / getDefaultList (voices whose fields are in the
 * request's arrays; a missing array matches all), getFileList (model files by "id", with url) and
 * checkUpdate (the current records of the model files in "modelsinfo", as text in "info").
 * Answers {"err_no":"0", ...}; anything else gets err_no "1". GET files/NAME serves a model file.
 * Voices and files are the tables below; each file's bytes are generated from its id.
 */
public class ModelServer {

    private static final String[] VOICE_KEYS = {"id", "name", "version_min", "version_max", "language",
            "gender", "speaker", "domain", "quality", "text_data_id", "speech_data_id"};

    private static final String[][] VOICES = {
            {"v1", "chn-female", "1", "9", "chn", "female", "f0", "common", "high", "t1", "s1"},
            {"v2", "chn-male", "1", "9", "chn", "male", "m1", "common", "high", "t1", "s2"},
            {"v3", "eng-female", "1", "9", "eng", "female", "f2", "common", "low", "t2", "s3"}};

    /** id, file name, length in bytes. */
    private static final String[][] FILES = {
            {"t1", "text_chn.dat", "6000"}, {"t2", "text_eng.dat", "5000"},
            {"s1", "speech_f0.dat", "20000"}, {"s2", "speech_m1.dat", "18000"}, {"s3", "speech_f2.dat", "16000"}};

    private static final String[] FILTERS = {"id", "language", "gender", "speaker", "domain", "quality"};

    private final HttpServer http;

    private ModelServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on a free port and points ServerUrl.MODEL_SERVER at it (daily.model.url). */
    public static ModelServer start() {
        try {
            ModelServer server = new ModelServer(0);
            System.setProperty("daily.model.url", server.url());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        ModelServer server = new ModelServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("daily.model.url=" + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/model/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The bytes of a model file. */
    public static byte[] content(String id, int length) {
        byte[] bytes = new byte[length];
        new Random(id.hashCode()).nextBytes(bytes);
        return bytes;
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] body = null;
            if ("GET".equals(ex.getRequestMethod())) {
                String path = ex.getRequestURI().getPath();
                for (String[] file : FILES) {
                    if (path.equals("/model/files/" + file[1])) {
                        body = content(file[0], Integer.parseInt(file[2]));
                    }
                }
            } else {
                body = answer(ex).toString().getBytes(StandardCharsets.UTF_8);
            }
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                ex.getResponseBody().write(body);
            }
        }
    }

    private JsonObject answer(HttpExchange ex) {
        JsonObject out = new JsonObject();
        JsonObject req;
        try {
            req = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            req = new JsonObject();
        }
        String function = req.has("function") ? req.get("function").getAsString() : "";
        if (function.equals("getList") || function.equals("getDefaultList")) {
            out.add("data", voices(req));
        } else if (function.equals("getFileList") && req.has("id")) {
            out.add("data", files(req.getAsJsonArray("id")));
        } else if (function.equals("checkUpdate") && req.has("modelsinfo")) {
            out.addProperty("info", files(req.getAsJsonArray("modelsinfo")).toString());
        } else {
            out.addProperty("err_no", "1");
            out.addProperty("err_msg", "bad request: " + function);
            return out;
        }
        out.addProperty("err_no", "0");
        return out;
    }

    private static JsonArray voices(JsonObject req) {
        JsonArray data = new JsonArray();
        for (String[] voice : VOICES) {
            JsonObject item = new JsonObject();
            for (int i = 0; i < VOICE_KEYS.length; i++) {
                item.addProperty(VOICE_KEYS[i], voice[i]);
            }
            boolean match = true;
            for (String key : FILTERS) {
                JsonElement wanted = req.get(key);
                if (wanted != null && wanted.isJsonArray() && !wanted.getAsJsonArray().contains(item.get(key))) {
                    match = false;
                }
            }
            if (match) {
                data.add(item);
            }
        }
        return data;
    }

    private JsonArray files(JsonArray ids) {
        JsonArray data = new JsonArray();
        for (String[] file : FILES) {
            if (ids.contains(new JsonPrimitive(file[0]))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", file[0]);
                item.addProperty("name", file[1]);
                item.addProperty("length", file[2]);
                item.addProperty("md5", md5(content(file[0], Integer.parseInt(file[2]))));
                item.addProperty("url", url() + "files/" + file[1]);
                data.add(item);
            }
        }
        return data;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the arcade chain's web API (https://api.arcade.example) and its image host
 * (https://storage.googleapis.com/vault.api.arcade.example/...), which can't be reached here.
 * HTTPS on 127.0.0.1:443, answering from stubs/data.json and stubs/images, read anew for each
 * request. The JVM reaches it through -Djdk.net.hosts.file=stubs/hosts and trusts it through
 * -Djavax.net.ssl.trustStore, the key this server serves with; keytool makes that key when the
 * file is missing.
 */
public final class ApiServer {
    private static final Path STUBS = Paths.get("stubs");
    private static final String IMAGES = "/vault.api.arcade.example/public/game_images/";
    private static final String GAMES = "/api/corp/getPublicGamesFromLocation/";

    /** Starts the server once per JVM. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("stubs.ApiServer") != null) return;
        String keyFile = System.getProperty("javax.net.ssl.trustStore");
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        if (!new File(keyFile).exists()) {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-keyalg", "RSA", "-validity", "36500", "-alias", "stub",
                    "-dname", "CN=api.arcade.example",
                    "-ext", "SAN=dns:api.arcade.example,dns:storage.googleapis.com",
                    "-storetype", "PKCS12", "-keystore", keyFile, "-storepass", password)
                    .inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore key = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            key.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(key, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", ApiServer::handle);
        server.start();
        System.setProperty("stubs.ApiServer", "started");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(STUBS.resolve("data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonElement json = null;
        byte[] body = null;
        if (path.equals("/api/dev/locationInfo")) {
            JsonObject reply = new JsonObject();
            reply.add("rows", data.get("locations"));
            json = reply;
        } else if (path.startsWith(GAMES)) {
            json = data.getAsJsonObject("games").get(path.substring(GAMES.length()));
            if (json == null) json = new JsonArray();
        } else if (path.equals("/api/corp/getGenres")) {
            json = data.get("genres");
        } else if (path.startsWith(IMAGES)) {
            Path image = STUBS.resolve("images").resolve(path.substring(IMAGES.length())).normalize();
            if (image.startsWith(STUBS.resolve("images")) && Files.isRegularFile(image)) {
                body = Files.readAllBytes(image);
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            }
        }
        if (json != null) {
            body = json.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}

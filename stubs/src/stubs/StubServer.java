/*
 * Runs an HTTP/1.1 responder on an ephemeral loopback port. start spawns a daemon accept loop and
 * points the JVM's http.proxyHost and http.proxyPort at it; each connection gets its own thread
 * that reads the request line, skips the headers and writes one response before closing. The
 * path's last segment picks the answer: a name quoted in fail.json gives 500, a .png name gives a
 * 64x64 image coloured from the name's hash, and anything else goes through answer, which wraps
 * most bodies as Code/Data. data() prefers a replace() override to the file on disk, and a missing
 * file reads as JSON null. The overrides, counts and request log are shared by all connection
 * threads, so they are held in concurrent collections, and reset clears all three.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Stand-in for the three servers the app calls and that can't be had here: its own backend
 * (server_url), the third-party ad server (PrincessAdOpera) and the IP lookup (SplashFragment).
 * It listens on 127.0.0.1 as the JVM's HTTP proxy, so every URL the app names reaches it unchanged,
 * and answers by the path's last part from a folder of JSON files (stubs/data). The version checks
 * always refuse. It prints a line per request served.
 */
public class StubServer implements Runnable {
    private final ServerSocket serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    private final File dataDir;
    private final Map<String, String> replaced = new ConcurrentHashMap<>();
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    /** "GET url status" of each request served */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
    }

    /** starts a server on dataDir and makes it the JVM's HTTP proxy */
    public static StubServer start(File dataDir) throws IOException {
        StubServer server = new StubServer(dataDir);
        Thread thread = new Thread(server, "stub-server");
        thread.setDaemon(true);
        thread.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.serverSocket.getLocalPort()));
        return server;
    }

    /** answers from json in place of the data file name, until reset */
    public void replace(String name, String json) {
        replaced.put(name, json);
    }

    public void reset() {
        replaced.clear();
        requests.clear();
        counts.clear();
    }

    public int count(String method) {
        return counts.getOrDefault(method, 0);
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            // the request line as sent: the URL may hold quotes, braces and '*'
            String line = in.readLine();
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                // headers are not read
            }
            String url = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
            String path = url.replaceFirst("^http://[^/]*", "").replaceFirst("\\?.*", "");
            String name = path.substring(path.lastIndexOf('/') + 1);
            int status = 200;
            String type = "application/json; charset=utf-8";
            byte[] body;
            if (data("fail.json").toString().contains('"' + name + '"')) {
                status = 500;
                body = "failed".getBytes(StandardCharsets.UTF_8);
            } else if (name.endsWith(".png")) {
                type = "image/png";
                body = png(name.hashCode());
            } else {
                body = answer(name, url, s).getBytes(StandardCharsets.UTF_8);
            }
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + status + " X\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
            String served = line.substring(0, line.indexOf(' ')) + " " + url + " " + status;
            requests.add(served);
            System.out.println("stub: " + served);
        } catch (IOException e) {
            System.out.println("stub: " + e);
        }
    }

    private String answer(String name, String url, Socket socket) throws IOException {
        switch (name) {
            case "GetServerTime":
                return backend(new Gson().toJsonTree(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            case "GetTemplateManager":
            case "GetMonomerInstallationPackage": {
                // the version expiry check: this stand-in always refuses
                JsonObject status = new JsonObject();
                status.addProperty("status", "1");
                status.add("remark", data("template.json").getAsJsonObject().get("remark"));
                return backend(status);
            }
            case "GetBlackList": {
                JsonElement reason = data("GetBlackList.json").getAsJsonObject().get(param(url, "deviceId"));
                return backend(reason == null ? new Gson().toJsonTree("") : reason);
            }
            case "GetAbnormalGameList": {
                JsonArray games = data("GetAbnormalGameList.json").getAsJsonArray();
                int size = Integer.parseInt(param(url, "size"));
                int from = (Integer.parseInt(param(url, "page")) - 1) * size;
                JsonArray page = new JsonArray();
                for (int i = from; i < Math.min(from + size, games.size()); i++) {
                    page.add(games.get(i));
                }
                return backend(page);
            }
            case "AdCountStatistics":
            case "EntranceGameCount":
                return backend(new Gson().toJsonTree(counts.merge(name, 1, Integer::sum)));
            case "request": {
                JsonArray ads = data("ads.json").getAsJsonArray();
                JsonObject answer = new JsonObject();
                answer.addProperty("res", ads.size() > 0 ? "0" : "1");
                if (ads.size() > 0) {
                    answer.add("data", ads);
                }
                return answer.toString();
            }
            case "ic.asp":
                return "<html><body>Your IP: [" + socket.getInetAddress().getHostAddress() + "]</body></html>";
            default:
                // GetAdSwitch, GetAdImage, GetFreeElfGameRecommended_New answer their data; any
                // other path (impr, click, landing pages) answers 200
                File file = new File(dataDir, name + ".json");
                return replaced.containsKey(name + ".json") || file.exists() ? backend(data(name + ".json")) : "ok";
        }
    }

    private static String backend(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", "0");
        answer.add("Data", data);
        return answer.toString();
    }

    private JsonElement data(String name) throws IOException {
        String json = replaced.get(name);
        File file = new File(dataDir, name);
        if (json == null && file.exists()) {
            json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        return json == null ? JsonNull.INSTANCE : JsonParser.parseString(json);
    }

    private static String param(String url, String key) {
        Matcher matcher = Pattern.compile("[?&]" + key + "=([^&]*)").matcher(url);
        return matcher.find() ? matcher.group(1) : "";
    }

    /** a small solid PNG, its colour taken from seed */
    private static byte[] png(int seed) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(seed | 0x404040));
        graphics.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

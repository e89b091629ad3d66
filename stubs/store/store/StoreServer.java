/*
 * Stand-in for the device maker's app store, which can't be had here. A small HTTP server on
 * loopback that answers the two requests of the app's module/download/stub/StubInfo
 * (stubDownload.as, stubUpdateCheck.as) in the XML that module/parser reads, and serves the
 * packages themselves. Every answer is computed from a folder of dictionary packages: zips holding
 * the dictionary file under assets/, named <appId>-<versionCode>.zip; of several packages of one
 * appId the highest versionCode is the one offered. It is test code and does not ship in the app.
 *
 * Start: java -cp target/test-classes store.StoreServer <folder> [port]
 * It prints the base URL; the app's setting PreferenceManager.PREF_STORE_SERVER_KEY takes it.
 */
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StoreServer {
    private final File mFolder;
    private HttpServer mServer = null;
    private ExecutorService mExecutor = null;

    public StoreServer(File folder) {
        mFolder = folder;
    }

    public static void main(String[] args) throws IOException {
        StoreServer server = new StoreServer(new File(args[0]));
        System.out.println(server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0));
    }

    /**
     * Starts on the loopback address; port 0 takes a free port. Returns the base URL that the
     * app's store setting takes.
     */
    public String start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/stub/stubDownload.as", exchange -> answerCheck(exchange, true));
        mServer.createContext("/stub/stubUpdateCheck.as", exchange -> answerCheck(exchange, false));
        mServer.createContext("/package/", this::sendPackage);
        // Downloads run side by side, each on its own thread.
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.start();

        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + mServer.getAddress().getPort() + "/stub/";
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    private void answerCheck(HttpExchange exchange, boolean isDownload) throws IOException {
        String appId = "";
        int versionCode = 0;

        String query = exchange.getRequestURI().getQuery();
        for (String param : query == null ? new String[0] : query.split("&")) {
            if (param.startsWith("appId=")) {
                appId = param.substring("appId=".length());
            } else if (param.startsWith("versionCode=")) {
                versionCode = Integer.parseInt(param.substring("versionCode=".length()));
            }
        }

        File found = findPackage(appId);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result><appInfo>");
        xml.append(element("appId", appId));

        if (found == null) {
            xml.append(element("resultCode", "0")).append(element("resultMsg", "No such application"));
        } else if (isDownload) {
            // The package is fetched from the host the request reached.
            String host = exchange.getRequestHeaders().getFirst("Host");
            xml.append(element("resultCode", "1")).append(element("resultMsg", "Download available"))
                    .append(element("downloadURI", "http://" + host + "/package/" + found.getName()))
                    .append(element("contentSize", String.valueOf(found.length())));
        } else if (versionOf(found) > versionCode) {
            xml.append(element("resultCode", "2")).append(element("resultMsg", "Update available"));
        } else {
            xml.append(element("resultCode", "1")).append(element("resultMsg", "No update"));
        }

        if (found != null) {
            xml.append(element("versionCode", String.valueOf(versionOf(found))))
                    .append(element("versionName", String.valueOf(versionOf(found))));
        }
        xml.append("</appInfo></result>\n");

        byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void sendPackage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/package/".length());
        File file = new File(mFolder, name);

        if (name.contains("/") || !file.isFile()) {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
            exchange.close();
            return;
        }

        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    /**
     * The package of appId with the highest versionCode, or null.
     */
    private File findPackage(String appId) {
        File found = null;
        File[] files = mFolder.listFiles();

        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            int dash = name.lastIndexOf('-');

            if (dash > 0 && name.substring(0, dash).equals(appId) && name.matches(".*-\\d+\\.zip")
                    && (found == null || versionOf(file) > versionOf(found))) {
                found = file;
            }
        }

        return found;
    }

    private static int versionOf(File file) {
        String name = file.getName();
        return Integer.parseInt(name.substring(name.lastIndexOf('-') + 1, name.length() - ".zip".length()));
    }

    private static String element(String tag, String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + tag + ">" + escaped + "</" + tag + ">";
    }
}

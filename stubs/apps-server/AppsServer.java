/*
 * Small working replacement for the apps server that AppUpdateChecker asks, JDK only.
 * Start: java stubs/apps-server/AppsServer.java <port> <data-folder>
 * It listens on this machine only; the app reaches it through the JVM's https.proxyHost and
 * https.proxyPort: the port takes the proxy's CONNECT for any host and tunnels it to an HTTPS
 * server with the certificate of apps-server.p12 (beside the data folder, password "apps-server"),
 * which the app's JVM trusts through javax.net.ssl.trustStore.
 *
 *   /AppsManager/updateapps/<package>.php    the package's row of updates.tsv as
 *                                           [versionCode,PlayURL,AppStatus]
 *   /AppsManager/moreapps/...?market_url=P   the rows of moreapps.tsv, less P's, as a JSON array
 *   any other path                          the file of that name in the data folder
 *
 * Each answer carries a Cache-Control value made from its body, so it changes with the data.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppsServer {

    private static final String UPDATE_PREFIX = "/AppsManager/updateapps/";
    private static final String MORE_APPS_PREFIX = "/AppsManager/moreapps/";
    private static final String[] APP_FIELDS = {"id", "myID", "app_name", "app_desc", "app_icon_url", "market_url"};

    private static Path dataFolder;

    public static void main(String[] args) throws Exception {
        dataFolder = Paths.get(args[1]);
        char[] password = "apps-server".toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(dataFolder.toAbsolutePath().resolveSibling("apps-server.p12").toFile(), password), password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", AppsServer::handle);
        server.start();
        ServerSocket proxy = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("apps server on port " + proxy.getLocalPort() + ", data " + dataFolder);
        while (true) {
            Socket client = proxy.accept();
            new Thread(() -> tunnel(client, server.getAddress().getPort())).start();
        }
    }

    /** Answers the proxy's CONNECT, then passes the bytes both ways between the app and the HTTPS server. */
    private static void tunnel(Socket client, int httpsPort) {
        try (Socket app = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), httpsPort)) {
            InputStream in = app.getInputStream();
            // The CONNECT request's head ends with an empty line.
            int ends = 0;
            while (ends < 4) {
                int c = in.read();
                if (c < 0) {
                    return;
                }
                ends = c == "\r\n\r\n".charAt(ends) ? ends + 1 : c == '\r' ? 1 : 0;
            }
            app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            new Thread(() -> relay(server, app)).start();
            relay(app, server);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Copies until either side closes, then closes both. */
    private static void relay(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // the other direction closed the sockets
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        byte[] body;
        if (path.startsWith(UPDATE_PREFIX) && path.endsWith(".php")) {
            body = updateRecord(path.substring(UPDATE_PREFIX.length(), path.length() - ".php".length()));
        } else if (path.startsWith(MORE_APPS_PREFIX)) {
            body = moreApps(queryValue(uri.getRawQuery(), "market_url"));
        } else {
            Path file = dataFolder.resolve(path.substring(1)).normalize();
            body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Cache-Control", "no-cache, version=" + Integer.toHexString(Arrays.hashCode(body)));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** updates.tsv: package, versionCode, PlayURL, AppStatus. */
    private static byte[] updateRecord(String packageName) throws IOException {
        for (String[] row : rows("updates.tsv")) {
            if (row[0].equals(packageName)) {
                return ("[" + row[1] + "," + row[2] + "," + row[3] + "]").getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** moreapps.tsv: the columns of APP_FIELDS, in that order. */
    private static byte[] moreApps(String askingMarketUrl) throws IOException {
        StringBuilder json = new StringBuilder("[");
        for (String[] row : rows("moreapps.tsv")) {
            if (row[5].equals(askingMarketUrl)) {
                continue;
            }
            json.append(json.length() > 1 ? ",{" : "{");
            for (int i = 0; i < APP_FIELDS.length; i++) {
                String value = i < 2 ? row[i] : quote(row[i]);
                json.append(i > 0 ? "," : "").append(quote(APP_FIELDS[i])).append(':').append(value);
            }
            json.append('}');
        }
        return json.append(']').toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The rows of a tab-separated file of the data folder, less its header line. */
    private static List<String[]> rows(String fileName) throws IOException {
        List<String> lines = Files.readAllLines(dataFolder.resolve(fileName), StandardCharsets.UTF_8);
        return lines.subList(1, lines.size()).stream().filter(line -> !line.isEmpty())
                .map(line -> line.split("\t", -1)).collect(java.util.stream.Collectors.toList());
    }

    private static String queryValue(String rawQuery, String name) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

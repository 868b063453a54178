// Stand-in for the app-list web service that the start page (activity_App.splash4_Page) reads:
// serves {"appdetail_data":[{appname, appid, applink, appicon}, ...]} for the apps it holds at /appdetail.
package appserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves the apps added so far as one JSON object {"appdetail_data":[...]} at /appdetail on the
 * loopback address only, answering every request with 200. add() may run while it is serving
 * because the list is copy-on-write, and main uses port 8765 unless given one.
 */
public class AppListServer {

    public static class App {
        public String appname, appid, applink, appicon;

        public App(String appname, String appid, String applink, String appicon) {
            this.appname = appname;
            this.appid = appid;
            this.applink = applink;
            this.appicon = appicon;
        }
    }

    private final List<App> apps = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Listens on 127.0.0.1; port 0 takes a free port. */
    public AppListServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/appdetail", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = new Gson().toJson(Collections.singletonMap("appdetail_data", apps)).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
    }

    public AppListServer add(App... more) {
        Collections.addAll(apps, more);
        return this;
    }

    public AppListServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        AppListServer s = new AppListServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        s.add(new App("Video Player", "1", "com.example.videoplayer", "icons/video player.png"),
                new App("Photo Editor", "2", "com.example.photoeditor", "icons/photo editor.png")).start();
        System.out.println("app-list server on http://127.0.0.1:" + s.getPort() + "/appdetail");
    }
}

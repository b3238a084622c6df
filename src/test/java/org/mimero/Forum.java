/*
 * Builds HTML strings shaped like the forum's topic pages and serves them from a local HTTP server
 * for tests. post renders one message row, page wraps rows in a table between a separator row and
 * a footer div, serve answers each request path from a map, and base builds a topic address from
 * the server's chosen port. The map is read on every request, so entries put after serve starts
 * are served too.
 */
package org.mimero;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

/**
 * Forum topic pages in the forum's markup, and a local server for them.
 */
public class Forum {

    /**
     * The class suffix is the code modulo 7: code 101 gives msg-user-3. User and text are inserted
     * without escaping, so the text may carry its own markup.
     */
    public static String post(int code, String user, String text) {
        return "<tr valign='top' id='tr" + code + "' class='msg-user-" + code % 7 + "'>\n"
                + "<td><a href='javascript:username(\"" + user + "\")'>" + user + "</a></td>\n"
                + "<td><div id=div" + code + " class=\"msg-txt\" style=\"word-wrap: break-word;\"><font class=\"v9b\">"
                + text + "</font></div></td></tr>\n";
    }

    public static String page(String... posts) {
        return "<html><table>\n<tr height=1 valign=top><td colspan=2 class='bottom_first_post'></td></tr>\n"
                + String.join("", posts) + "</table><div style='display: flex;'>footer</div></html>";
    }

    /**
     * Serves each page at its path, encoded in windows-1251 and named so in Content-Type.
     */
    public static HttpServer serve(Map<String, String> pages) throws Exception {
        // Port 0 lets the system choose a free port, and base reads that port back from the server
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String page = pages.get(exchange.getRequestURI().getPath());
            byte[] body = page == null ? new byte[0] : page.getBytes(Charset.forName("windows-1251"));
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=windows-1251");
            // A path missing from the map gets a 404. A length of -1 tells HttpServer that no body
            // follows, and an empty page gets 200 with no body.
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static String base(HttpServer server, String topic) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + topic;
    }
}

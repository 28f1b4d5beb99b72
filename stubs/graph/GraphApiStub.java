/*
 * Stand-in for the two outside servers the app talks to: the Graph API (ForegroundService's
 * graphBaseUrl) and the story pages (its storyUrlPrefix). A JDK HTTP server on 127.0.0.1 that
 * answers from the posts its caller puts in.
 */
package graph;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GraphApiStub {

    private record Post(String name, byte[] video, boolean nested) {
    }

    private final Map<String, Post> posts = new ConcurrentHashMap<>();
    private final HttpServer server;

    public GraphApiStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String storyUrlPrefix() {
        return baseUrl() + "story.php?story_fbid=";
    }

    public String videoUrl(String id) {
        return baseUrl() + "video/" + id + ".mp4";
    }

    /** A nested post's video is only on its story page, not in its Graph answer. */
    public void addPost(String id, String name, byte[] video, boolean nested) {
        posts.put(id, new Post(name, video, nested));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        boolean story = path.equals("/story.php") && query.startsWith("story_fbid=");
        boolean video = path.startsWith("/video/") && path.endsWith(".mp4");
        // Graph requests are answered by path alone, and any query, such as an access token or a
        // field list, is ignored. The real Graph API instead rejects most calls that lack a valid
        // access token.
        String id = story ? query.substring(11).split("&")[0] : video ? path.substring(7, path.length() - 4) : path.substring(1);
        Post post = posts.get(id);
        String type = story ? "text/html" : "application/json";
        String text;
        if (post == null) {
            text = story ? "<html><body>Page not found</body></html>" : "{\"error\":{\"message\":\"Unknown object\",\"code\":100}}";
        } else if (story) {
            text = "<html><body><video src=\"" + videoUrl(id) + "\"></video></body></html>";
        } else {
            text = "{\"id\":\"" + id + "\",\"name\":\"" + post.name().replace("\"", "\\\"") + "\""
                    + (post.nested() ? "" : ",\"source\":\"" + videoUrl(id) + "\"") + "}";
        }
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        if (post != null && video) {
            type = "video/mp4";
            body = post.video();
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(post == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

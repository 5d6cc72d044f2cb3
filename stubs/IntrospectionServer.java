// Stand-in for the introspection (sign-in) server that AuthFilter asks about each bearer token.
// It is not the real sign-in service: it knows only the tokens listed in tokens.properties beside it
// (token=username) and answers {"active": true, "username": ...} for those, {"active": false} for any other.
// Run: java stubs/IntrospectionServer.java [port]   (default 8091, path /introspect)

import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Properties;

public class IntrospectionServer {

    public static void main(String[] args) throws Exception {
        Properties tokens = new Properties();
        try (FileReader reader = new FileReader(Path.of("stubs", "tokens.properties").toFile())) {
            tokens.load(reader);
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/introspect", exchange -> {
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            String token = header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
            String username = tokens.getProperty(token);
            String body = username == null ? "{\"active\": false}"
                    : "{\"active\": true, \"username\": \"" + username + "\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("Introspection stand-in listening on http://127.0.0.1:" + port + "/introspect");
    }
}

// Small working replacement for the audit service that AuditTrailUtil posts to.
// It takes each POSTed audit record (JSON), appends it as one line to audit-records.jsonl in the
// working directory, and answers with the stored record as JSON.
// Run: java stubs/AuditServer.java [port]   (default 8092, path /audit)

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public class AuditServer {

    public static void main(String[] args) throws Exception {
        Path store = Path.of("audit-records.jsonl");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/audit", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            String record = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).strip();
            synchronized (AuditServer.class) {
                Files.writeString(store, record.replace("\n", " ") + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            byte[] bytes = record.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(201, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("Audit stand-in listening on http://127.0.0.1:" + port + "/audit, storing in " + store.toAbsolutePath());
    }
}

/*
 * Base of the API tests: it binds a JDK HttpServer standing in for the introspection and audit
 * services, points the service at it, and sends each request through MockMvc as a named user.
 * Class loading starts the server in a static initializer, before Spring reads the dynamic
 * properties, so its port is already known. AUDIT_POSTS and INTROSPECTIONS are static, so every
 * subclass and test in the JVM adds to the same list and count. Helpers build JSON bodies, check
 * the status and parse replies.
 */
package zw.co.cabs.ib.admin_service;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Starts the whole service on the test database (see scripts/start-postgres.sh) and calls it over MockMvc,
 * through AuthFilter, with the tokens "maker-token" and "checker-token".
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:postgresql://localhost:5432/adminservice_test",
        "spring.jpa.hibernate.ddl-auto=create-drop",
        "file.upload.location=target/test-uploads"})
@AutoConfigureMockMvc
public abstract class ApiTestSupport {

    // Each body posted to the audit host, in arrival order; a copy-on-write list because handlers
    // run on the server's thread while tests read from theirs.
    static final List<String> AUDIT_POSTS = new CopyOnWriteArrayList<>();
    // Counts every introspection request, known token or not.
    static final AtomicInteger INTROSPECTIONS = new AtomicInteger();
    private static final HttpServer OUTSIDE_HOSTS = startOutsideHosts();

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ObjectMapper objectMapper;

    // Runs after OUTSIDE_HOSTS exists and replaces both service URLs with the stub's real address.
    @DynamicPropertySource
    static void outsideHostUrls(DynamicPropertyRegistry registry) {
        String url = "http://127.0.0.1:" + OUTSIDE_HOSTS.getAddress().getPort();
        registry.add("clients.introspection.url", () -> url + "/introspect");
        registry.add("audit.service.url", () -> url + "/audit");
    }

    /** The introspection and audit hosts on a free local port: two known tokens, audit posts recorded. */
    private static HttpServer startOutsideHosts() {
        try {
            // Port 0 asks the system for any free port, which getAddress later reports; backlog 0
            // takes the system default.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/introspect", exchange -> {
                INTROSPECTIONS.incrementAndGet();
                // String.valueOf turns a missing header into the text "null", so the equals checks
                // below never meet a null and the caller is simply unknown.
                String token = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
                // Only these two exact tokens map to a user; for example "Bearer maker-token"
                // gives maker, anything else gives null.
                String user = token.equals("Bearer maker-token") ? "maker" : token.equals("Bearer checker-token") ? "checker" : null;
                // An unknown token is answered as inactive; a known one is active and carries the
                // username.
                answer(exchange, user == null ? "{\"active\":false}" : "{\"active\":true,\"username\":\"" + user + "\"}");
            });
            server.createContext("/audit", exchange -> {
                String record = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                AUDIT_POSTS.add(record);
                // The recorded body is echoed back as the reply.
                answer(exchange, record);
            });
            server.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String json) throws IOException {
        // The length sent is that of the UTF-8 bytes, not of the characters, since non-ASCII text
        // encodes to more bytes than chars.
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        // Headers, with status 200 and a fixed length, must be sent before the body is written;
        // close then ends the exchange.
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Performs the request as the given user (null: no token), expects the status and returns the raw body. */
    String perform(String user, MockHttpServletRequestBuilder request, int expectedStatus) throws Exception {
        // A null user sends no Authorization header; user maker sends "Bearer maker-token", which
        // the stub accepts.
        if (user != null) {
            request.header("Authorization", "Bearer " + user + "-token");
        }
        // Every request carries the AppName header; a status other than the expected one fails the
        // test before the body is read.
        return mockMvc.perform(request.header("AppName", "admin-portal"))
                .andExpect(status().is(expectedStatus))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    JsonNode call(String user, MockHttpServletRequestBuilder request, int expectedStatus) throws Exception {
        // Parses perform's body as JSON; most callers then read its data node.
        return objectMapper.readTree(perform(user, request, expectedStatus));
    }

    MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, Object... namesAndValues) throws Exception {
        // Arguments pair up as name then value, so ("name", "a", "enabled", false) becomes
        // {"name":"a","enabled":false}; the linked map keeps that order, a repeated name keeps its
        // last value, and an odd count throws on the missing value.
        Map<Object, Object> body = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            body.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return request.contentType(MediaType.APPLICATION_JSON).content(objectMapper.writeValueAsString(body));
    }

    static String unique() {
        // Eight characters of a random UUID, so values stay distinct across tests sharing one
        // database.
        return UUID.randomUUID().toString().substring(0, 8);
    }
}

/*
 * Guards requests with bearer-token checks. A few GET endpoints and the Swagger docs pass straight
 * through, while any other request must carry an Authorization header starting with "Bearer ". The
 * token and the AppName header go to IntrospectionClient. The request continues only when the
 * reply marks the token active, and the username from that reply is then added as a response
 * header. Otherwise the response gets status 403 and the chain stops.
 */
package zw.co.cabs.ib.admin_service.filters;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.filter.OncePerRequestFilter;

public class AuthFilter extends OncePerRequestFilter {

    private static final Logger log = LoggerFactory.getLogger(AuthFilter.class);

    private final IntrospectionClient introspectionClient;

    public AuthFilter(IntrospectionClient introspectionClient) {
        this.introspectionClient = introspectionClient;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {

        log.info("Request:------------> {}", request.getRequestURI());

        // Skip authentication for public URIs
        String pathInfo = request.getPathInfo();
        // The path is rebuilt from the servlet path plus path info. The public checks below
        // compare the context-prefixed uri, while the Swagger checks use the path alone.
        String path = request.getServletPath() + (pathInfo != null ? pathInfo : "");
        String uri = request.getContextPath() + path;
        if (request.getMethod().equalsIgnoreCase("GET") && (uri.equals("/api/v1/termsAndConditions") ||
                matchesPath(uri, "/api/v1/termsAndConditions/download") ||
                uri.equals("/api/v1/downtime-messages") ||
                matchesPath(uri, "/api/v1/questions") ||
                path.startsWith("/swagger-ui/") ||
                path.startsWith("/v3/api-docs"))) {
            filterChain.doFilter(request, response);
            return;
        }

        // Extract the Authorization header
        String bearerToken = request.getHeader("Authorization");
        String appName = request.getHeader("AppName");

        if (bearerToken == null || !bearerToken.startsWith("Bearer ")) {
            response.setStatus(HttpServletResponse.SC_FORBIDDEN); // Return 403 if token is missing or invalid
            return;
        }

        // Drops the seven characters of "Bearer " so that only the token is sent on.
        bearerToken = bearerToken.substring(7);

        IntrospectionResponse introspectionResponse = introspectionClient.introspect(bearerToken, appName);
        log.info("Introspection Response: {}", introspectionResponse);
        // A null reply, which the client returns on any failure, is treated the same as an
        // inactive token.
        if (introspectionResponse != null && introspectionResponse.isActive()) {
            response.addHeader("Username", introspectionResponse.getUsername());
            filterChain.doFilter(request, response);
        } else {
            response.setStatus(HttpServletResponse.SC_FORBIDDEN); // Return 403 if token is invalid or inactive
        }
    }

    /**
     * True for the base itself or anything beneath it: "/api/v1/questions/7" matches, while
     * "/api/v1/questionsX" does not.
     */
    private static boolean matchesPath(String uri, String base) {
        return uri.equals(base) || uri.startsWith(base + "/");
    }

}

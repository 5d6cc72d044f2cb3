/*
 * Asks a remote introspection endpoint, set by clients.introspection.url, whether a bearer token
 * is valid. Each call posts the token and app name as JSON and also sends the token as a bearer
 * Authorization header. It then blocks for the reply and maps it to IntrospectionResponse. Any
 * failure is logged and turned into null, which callers must treat as a rejected token.
 */
package zw.co.cabs.ib.admin_service.filters;

import static org.springframework.http.HttpHeaders.CONTENT_TYPE;

import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.reactive.function.client.ExchangeStrategies;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.reactive.function.client.WebClientException;

@RequiredArgsConstructor
@Service
public class IntrospectionClient {

    private static final Logger log = LoggerFactory.getLogger(IntrospectionClient.class);

    private final WebClient webClient;

    @Value("${clients.introspection.url}")
    private String introspectionUrl;

    public  IntrospectionResponse introspect(String token, String appName) {
        try {
            // Map.of rejects null values, so a missing app name throws here, lands in the catch
            // and returns null.
            Map<String, String> reqMap = Map.of("token", token, "appName", appName);
            log.debug("Introspect appName {}, url {}", appName, introspectionUrl);
            // 16 × 1024 × 1024 = 16,777,216 bytes, the in-memory limit for decoding the response
            // body.
            int size = 16 * 1024 * 1024;
            final ExchangeStrategies strategies = ExchangeStrategies.builder()
                    .codecs(codecs -> codecs.defaultCodecs().maxInMemorySize(size))
                    .build();

            return WebClient.builder()
                    .exchangeStrategies(strategies)
                    .build().post()
                    .uri(introspectionUrl)
                    .header("Authorization", "Bearer " + token)
                    .header(CONTENT_TYPE, "application/json")
                    .bodyValue(reqMap)
                    .retrieve()
                    .bodyToMono(IntrospectionResponse.class)
                    .block();
        } catch (WebClientException e) {
            log.error("Web client exception ", e);
        } catch (Exception e) {
            log.error("Exception failed ", e);
        }
        return null;
    }
}

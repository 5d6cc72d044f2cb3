/*
 * Posts an object as JSON to a URL and returns the reply as a reactive JsonNode. Each call builds
 * its own mapper with Java time support and a WebClient whose codecs use that mapper. It
 * serializes the body at once, and nothing is sent until the returned Mono is subscribed.
 */
package zw.co.cabs.ib.admin_service.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.http.codec.json.Jackson2JsonDecoder;
import org.springframework.http.codec.json.Jackson2JsonEncoder;
import org.springframework.stereotype.Component;
import org.springframework.web.reactive.function.client.ExchangeStrategies;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Mono;

@Component
public class HttpClient {
    private static final Logger log = LoggerFactory.getLogger(HttpClient.class);
    public Mono<JsonNode> postRequest(String url, Object body) {
        try {
            // JavaTimeModule lets java.time values such as LocalDateTime be written as JSON
            // instead of failing serialization.
            ObjectMapper objectMapper = new ObjectMapper().registerModule(new JavaTimeModule());
            ExchangeStrategies exchangeStrategies = ExchangeStrategies.builder()
                    .codecs(configurer -> {
                        configurer.defaultCodecs().jackson2JsonEncoder(new Jackson2JsonEncoder(objectMapper));
                        configurer.defaultCodecs().jackson2JsonDecoder(new Jackson2JsonDecoder(objectMapper));
                    })
                    .build();
            WebClient webClient = WebClient.builder()
                    .exchangeStrategies(exchangeStrategies)
                    .build();

            // Serializing here, outside the reactive chain, means a mapping failure is caught by
            // the catch below.
            String jsonRequestBody = objectMapper.writeValueAsString(body);
            log.info("Request body: {}", jsonRequestBody);

            return webClient.post()
                    .uri(url)
                    .contentType(MediaType.APPLICATION_JSON)
                    .bodyValue(jsonRequestBody)
                    .retrieve()
                    .bodyToMono(JsonNode.class);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            // The failure is returned as a failed Mono rather than thrown, so subscribers see it
            // in their error callback.
            return Mono.error(e);
        }
    }
}

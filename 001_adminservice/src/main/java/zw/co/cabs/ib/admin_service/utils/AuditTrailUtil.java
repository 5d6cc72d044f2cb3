/*
 * Sends each audit record to the configured audit service without holding up the caller. The HTTP
 * call starts when it is subscribed to, and its outcome is only logged. Errors stay in the error
 * callback and never reach the caller, so an audit failure does not affect the audited action.
 */
package zw.co.cabs.ib.admin_service.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AuditTrailUtil {
    private static final Logger log = LoggerFactory.getLogger(AuditTrailUtil.class);
    @Value("${audit.service.url}")
    private String AUDIT_SERVICE_URL;
    private final HttpClient httpClient;

    public void createAuditTrail(AuditDto auditDto) {
        log.info("Sending async audit request =========> {} , request body {}  ", AUDIT_SERVICE_URL, auditDto);

        // Subscribing is what sends the request, and createAuditTrail returns before any response
        // arrives.
        httpClient.postRequest(AUDIT_SERVICE_URL, auditDto).subscribe(
                response -> {
                    // Handle the response here
                    String responseBody = response.toString();
                    log.info("Audit response =========> {} ", responseBody);
                },
                error -> {
                    error.printStackTrace();
                    log.error("Error occurred while sending audit request =========> {} ", error.getMessage());
                }
        );
    }
    public AuditTrailUtil(final HttpClient httpClient) {
        this.httpClient = httpClient;
    }
}

/*
 * Holds the JSON reply from token introspection. Field names match the JSON keys as sent, and
 * unknown keys are ignored. AuthFilter reads active and username.
 */
package zw.co.cabs.ib.admin_service.filters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class IntrospectionResponse {
    private String[] aud;
    private String sub;
    private String acr;
    private long nbf;
    private String scope;
    private String iss;
    private boolean active;
    private long exp;
    private String token_type;
    private long iat;
    private String client_id;
    private String username;
}

/*
 * Boots the Spring application and scans every package under zw.co.cabs.ib, so components from
 * sibling modules load as well. It registers one shared ModelMapper and a WebClient built from
 * Spring's preconfigured builder.
 */
package zw.co.cabs.ib.admin_service;

import org.modelmapper.ModelMapper;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.reactive.function.client.WebClient;

@SpringBootApplication(scanBasePackages = "zw.co.cabs.ib")
public class AdminServiceApplication {

    public static void main(String[] args) {
        SpringApplication.run(AdminServiceApplication.class, args);
    }

    @Bean
    public ModelMapper modelMapper() {
        return new ModelMapper();
    }

    @Bean
    public WebClient webClient(WebClient.Builder builder) {
        return builder.build();
    }
}

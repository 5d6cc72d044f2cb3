/*
 * Registers AuthFilter with the servlet container, building it by hand around the injected
 * IntrospectionClient. It is limited to URLs under /api/v1/, so requests to any other path never
 * pass through it.
 */
package zw.co.cabs.ib.admin_service.filters;

import lombok.RequiredArgsConstructor;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@RequiredArgsConstructor
public class FilterConfig {

    private final IntrospectionClient introspectionClient;

    @Bean
    public FilterRegistrationBean<AuthFilter> authFilterRegistrationBean() {
        FilterRegistrationBean<AuthFilter> registrationBean = new FilterRegistrationBean<>();
        registrationBean.setFilter(new AuthFilter(introspectionClient)); // Instantiate the AuthFilter
        registrationBean.addUrlPatterns("/api/v1/*");
        return registrationBean;
    }
}

/*
 * Plugs two interceptors and four string converters into Spring MVC. The ADBM interceptor covers
 * API paths under the prefix from AdbmProperties. The endpoint-version interceptor covers the
 * resource-group and resource-group-config endpoints of clusters. The converters let controllers
 * bind string request values to the sort-column, metric and monitoring types.
 */
package io.arenadata.adcc.ui.configuration;

import io.arenadata.adcc.ui.common.annotation.EndpointVersionInterceptor;
import io.arenadata.adcc.ui.common.converter.StringToClusterConnectionSortColumnNameConverter;
import io.arenadata.adcc.ui.common.converter.StringToClusterMonitoringTypeColumnNameConverter;
import io.arenadata.adcc.ui.common.converter.StringToResourceGroupMetricTypeConverter;
import io.arenadata.adcc.ui.common.converter.StringToResourceGroupSortColumnNameConverter;
import io.arenadata.adcc.ui.configuration.properties.AdbmProperties;
import io.arenadata.adcc.ui.domains.adbm.interceptor.AdbmInterceptor;
import io.arenadata.adcc.ui.domains.adbm.service.RequestRouter;

import lombok.AllArgsConstructor;

import org.springframework.context.annotation.Configuration;
import org.springframework.format.FormatterRegistry;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@AllArgsConstructor
public class WebConfig implements WebMvcConfigurer {
    private final RequestRouter requestRouter;
    private final AdbmProperties adbmProperties;
    private final EndpointVersionInterceptor endpointVersionInterceptor;

    @Override
    public void addInterceptors(final InterceptorRegistry registry) {
        registry.addInterceptor(
                new AdbmInterceptor(requestRouter, adbmProperties))
                .addPathPatterns(String.format("/**/%s/api/**", adbmProperties.getPrefix()));
        registry.addInterceptor(endpointVersionInterceptor).addPathPatterns("/**/api/clusters/**/resource-groups/**",
                "/**/api/clusters/**/resource-groups-configs/**");
    }

    @Override
    public void addFormatters(FormatterRegistry registry) {
        // Each converter is registered for string input. A controller parameter of the matching
        // target type is then bound through it instead of failing type conversion.
        registry.addConverter(new StringToResourceGroupMetricTypeConverter());
        registry.addConverter(new StringToResourceGroupSortColumnNameConverter());
        registry.addConverter(new StringToClusterConnectionSortColumnNameConverter());
        registry.addConverter(new StringToClusterMonitoringTypeColumnNameConverter());
    }
}

/*
 * Spring MVC interceptor that rejects a request when the cluster named in its path runs a storage
 * version the endpoint does not list. The EndpointVersion annotation is read from the handler
 * method, or from the controller class if the method has none. The cluster id comes from a URI
 * template variable named by the annotation. The cluster's version comes from
 * StorageVersionProvider. The request goes ahead when any of these is missing. Only a known
 * version that is not in the annotation's list blocks the handler.
 */
package io.arenadata.adcc.ui.common.annotation;

import io.arenadata.common.StorageVersion;
import io.arenadata.common.StorageVersionProvider;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.HandlerMapping;

@Slf4j
@Component
@RequiredArgsConstructor
public class EndpointVersionInterceptor implements HandlerInterceptor {
    private final StorageVersionProvider storageVersionProvider;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        log.debug("Starting check endpoint version compatibility for '{}'", request.getRequestURI());
        if (handler instanceof HandlerMethod) {
            HandlerMethod handlerMethod = (HandlerMethod) handler;
            // A method-level annotation takes precedence, and the class-level one is read only as
            // a fallback.
            EndpointVersion annotation = handlerMethod.getMethodAnnotation(EndpointVersion.class);
            if (annotation == null) {
                annotation = handlerMethod.getBeanType().getAnnotation(EndpointVersion.class);
            }

            if (annotation == null) {
                log.debug("Annotation to check endpoint version compatibility is not present for '{}'", request.getRequestURI());
                return true;
            }

            // Example: with clusterIdPath "clusterId" and path variable value "12", this yields
            // 12. A value of "abc" yields empty, and the check is skipped.
            Optional<Integer> clusterId = extractClusterId(request, annotation.clusterIdPath());
            if (clusterId.isEmpty()) {
                log.debug("Cluster id is not present in the path of the requested endpoint '{}'", request.getRequestURI());
                return true;
            }

            Optional<StorageVersion> clusterStorageVersion = storageVersionProvider.get(clusterId.get());
            if (clusterStorageVersion.isEmpty()) {
                // Placeholder values are filled in from left to right.
                log.debug("Cluster [{}] does not support any storage versions. " +
                        "The request will proceed, but its success is not guaranteed", clusterId);
                return true;
            }

            // The versions the annotation declares are collected into a set for the membership
            // test.
            Set<StorageVersion> supportedEndpointVersions = Set.of(annotation.version());

            if (!supportedEndpointVersions.contains(clusterStorageVersion.get())) {
                String errMsg = String.format("The endpoint '%s' requires version %s, " +
                        "whereas the cluster [%d] is running version [%s]",
                        request.getRequestURI(), supportedEndpointVersions, clusterId.get(), clusterStorageVersion.get());
                log.error(errMsg);
                // Throwing instead of returning false means no response is written here. The
                // request ends in whatever handles IllegalArgumentException.
                throw new IllegalArgumentException(errMsg);
            }

            log.debug("Endpoint '{}' is compatible with the cluster [{}]. " +
                            "Endpoint supported version: {}; Cluster supported version: [{}]",
                    request.getRequestURI(), clusterId, supportedEndpointVersions, clusterStorageVersion.get());
        }
        // Handlers that are not HandlerMethod instances, and every request that passed the checks
        // above, go on to the handler.
        return true;
    }

    /**
     * Returns empty in three cases: the request has no template variables, the named variable is
     * absent, or its value is not a decimal int.
     */
    private Optional<Integer> extractClusterId(HttpServletRequest request, String clusterIdPath) {
        @SuppressWarnings("unchecked")
        Map<String, String> pathVariables = (Map<String, String>) request.getAttribute(
                HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE);

        return Optional.ofNullable(pathVariables)
                .map(vars -> vars.get(clusterIdPath))
                .flatMap(clusterId -> {
                    try {
                        return Optional.of(Integer.parseInt(clusterId));
                    } catch (NumberFormatException nfe) {
                        return Optional.empty();
                    }
                });
    }
}

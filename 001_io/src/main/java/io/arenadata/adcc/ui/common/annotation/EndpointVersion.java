package io.arenadata.adcc.ui.common.annotation;

import io.arenadata.common.StorageVersion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a controller, or one of its methods, as serving only clusters of the given storage
 * versions. EndpointVersionInterceptor reads the cluster id from the path variable named by
 * clusterIdPath and refuses the request for a cluster of another version.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface EndpointVersion {
    StorageVersion[] version();

    String clusterIdPath() default "clusterId";
}

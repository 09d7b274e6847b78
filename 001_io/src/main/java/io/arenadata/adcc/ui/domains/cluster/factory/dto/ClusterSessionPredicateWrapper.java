/*
 * Value holder pairing a cluster id with session-monitor criteria. Lombok generates getters,
 * equals and hashCode, and the class stays subclassable.
 */
package io.arenadata.adcc.ui.domains.cluster.factory.dto;

import io.arenadata.adcc.ui.domains.cluster.rest.dto.session.ClusterSessionMonitorCriteriaDto;

import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
public class ClusterSessionPredicateWrapper {

    int clusterId;
    ClusterSessionMonitorCriteriaDto criteriaDto;

}

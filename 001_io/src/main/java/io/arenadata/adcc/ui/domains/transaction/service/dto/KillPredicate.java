package io.arenadata.adcc.ui.domains.transaction.service.dto;

import io.arenadata.adcc.ui.domains.cluster.service.dto.ClusterDto;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * What a cancel or terminate call needs: the (active) cluster and the transaction's process id.
 */
@Getter
@RequiredArgsConstructor
public class KillPredicate {
    private final ClusterDto clusterDto;
    private final int pid;
}

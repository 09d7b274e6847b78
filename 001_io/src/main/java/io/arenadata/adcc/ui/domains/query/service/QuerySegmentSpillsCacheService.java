package io.arenadata.adcc.ui.domains.query.service;

import ADBCC.UI.UIModel;

import io.arenadata.adcc.ui.domains.query.service.dto.QuerySegmentSpillDto;

import java.util.Map;
import java.util.Optional;

/**
 * Cache of per-segment spills of running queries, keyed by query label and then by segment id.
 */
public interface QuerySegmentSpillsCacheService {

    Optional<Map<Integer, QuerySegmentSpillDto>> get(String queryLabel);

    void update(UIModel.QuerySpillUpdates updates);
}

package io.arenadata.adcc.ui.domains.query.service.impl;

import ADBCC.UI.UIModel;

import io.arenadata.adcc.ui.domains.query.mapper.QueryMapper;
import io.arenadata.adcc.ui.domains.query.service.QuerySegmentSpillsCacheService;
import io.arenadata.adcc.ui.domains.query.service.dto.QuerySegmentSpillDto;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.cache2k.Cache;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class QuerySegmentSpillsCacheServiceImpl implements QuerySegmentSpillsCacheService {
    private final Cache<String, Map<Integer, QuerySegmentSpillDto>> querySpillsCache;
    private final QueryMapper queryMapper;

    @Override
    public Optional<Map<Integer, QuerySegmentSpillDto>> get(String queryLabel) {
        return Optional.ofNullable(querySpillsCache.get(queryLabel));
    }

    @Override
    public synchronized void update(UIModel.QuerySpillUpdates updates) {
        // Updates are applied in list order, so a later entry for the same label merges into an
        // earlier one.
        updates.getQuerySpillUpdateList().forEach(update -> {
            this.querySpillsCache.put(update.getQueryLabel(), createSpillCacheValue(update));
        });
    }

    // Builds a new segment map, or merges the update's spills into the cached one by segment id
    private Map<Integer, QuerySegmentSpillDto> createSpillCacheValue(UIModel.QuerySpillUpdates.QuerySpillUpdate update) {
        String queryLabel = update.getQueryLabel();
        // peek reads the current value without invoking a cache loader.
        Map<Integer, QuerySegmentSpillDto> cachedSpills = querySpillsCache.peek(queryLabel);

        if (cachedSpills == null) {
            // If one update repeats a segment id, the last one is kept, as in the merge path below.
            return update.getSpillsList().stream()
                    .map(spill -> queryMapper.toQuerySegmentSpillDTO(queryLabel, spill))
                    .collect(Collectors.toMap(QuerySegmentSpillDto::getSegId, Function.identity(), (a, b) -> b));
        }

        // Modifies a copy of the cached map; the caller's put then stores the new instance.
        Map<Integer, QuerySegmentSpillDto> mergedSpills = new HashMap<>(cachedSpills);
        update.getSpillsList()
                .forEach(spill -> mergedSpills.put(spill.getSegId(), queryMapper.toQuerySegmentSpillDTO(queryLabel, spill)));
        return mergedSpills;
    }
}

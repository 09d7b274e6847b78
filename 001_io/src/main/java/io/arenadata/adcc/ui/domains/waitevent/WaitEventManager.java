/*
 * Fetches wait events for display. The caller supplies the criteria and a predicate factory, which
 * builds a predicate provider from those criteria. Transformers combines that provider with the
 * entity class and the criteria into a query criteria object. WaitEventDao runs the query, and
 * each returned entity is mapped to a WaitEventUIDto.
 */
package io.arenadata.adcc.ui.domains.waitevent;

import io.arenadata.adcc.querydb.search.CriteriaDto;
import io.arenadata.adcc.querydb.search.PredicateProvider;
import io.arenadata.adcc.querydb.waitevent.WaitEventDao;
import io.arenadata.adcc.querydb.waitevent.WaitEventEntity;
import io.arenadata.adcc.ui.common.factory.CriteriaPredicateFactory;
import io.arenadata.adcc.ui.common.utils.Transformers;

import java.util.Collection;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class WaitEventManager {
    private final WaitEventMapper waitEventMapper;
    private final WaitEventDao waitEventDao;

    public Collection<WaitEventUIDto> getWaitEvents(WaitEventCriteriaDto criteria,
                                                    CriteriaPredicateFactory<WaitEventCriteriaDto, WaitEventEntity> predicateFactory) {
        PredicateProvider<WaitEventEntity> provider = predicateFactory.create(criteria);
        CriteriaDto<WaitEventEntity> tableCriteria =
                Transformers.criteriaDto(WaitEventEntity.class, provider, criteria);

        // Stream.toList returns an unmodifiable list, so callers cannot add to or remove from the
        // result.
        return waitEventDao.get(tableCriteria).stream().map(waitEventMapper::toWaitEventUIDto).toList();
    }
}

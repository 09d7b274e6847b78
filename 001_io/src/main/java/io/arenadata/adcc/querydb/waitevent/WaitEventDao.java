package io.arenadata.adcc.querydb.waitevent;

import io.arenadata.adcc.querydb.search.CriteriaDto;

import java.util.Collection;

public interface WaitEventDao {
    /**
     * Wait events matching the criteria, sorted and paged as they ask.
     */
    Collection<WaitEventEntity> get(CriteriaDto<WaitEventEntity> criteria);
}

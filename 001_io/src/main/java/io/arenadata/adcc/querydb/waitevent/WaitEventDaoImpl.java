/*
 * Serves wait event searches by handing the criteria, unchanged, to the shared criteria search
 * executor, which does the filtering, sorting and paging.
 */
package io.arenadata.adcc.querydb.waitevent;

import io.arenadata.adcc.querydb.search.CriteriaDto;
import io.arenadata.adcc.querydb.search.CriteriaSearchExecutor;

import java.util.Collection;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class WaitEventDaoImpl implements WaitEventDao {
    /**
     * Set once by the constructor Lombok generates for the final field.
     */
    private final CriteriaSearchExecutor searchExecutor;

    @Override
    public Collection<WaitEventEntity> get(final CriteriaDto<WaitEventEntity> criteria) {
        return searchExecutor.execute(criteria);
    }
}

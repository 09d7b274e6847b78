package io.arenadata.adcc.ui.domains.query.service;

import io.arenadata.adcc.common.enums.SchemaName;
import io.arenadata.adcc.ui.common.rest.dto.schema.SchemaColumnGroupUIDto;
import io.arenadata.adcc.ui.domains.cluster.rest.dto.ShortInfoClusterUIDto;
import io.arenadata.adcc.ui.domains.query.dao.dto.QueryCounterDaoDto;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryEntityWithMetrics;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryHistoryEntityWithMetrics;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryCommentUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryDetailsSystemMetricsUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryDetailsUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryHistoryCriteriaDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryMonitorCriteriaDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryStatusesDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsCriteriaUiDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.systemmetric.SegmentSystemMetricsRefreshableUIDto;
import io.arenadata.adcc.ui.domains.waitevent.WaitEventCriteriaUIDto;
import io.arenadata.adcc.ui.domains.waitevent.WaitEventUIDto;

import java.util.Collection;
import java.util.function.Function;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * Сервис запросов
 */
public interface QueryService {
    /**
     * Returns the queries for the given user that match the monitor criteria, each with its
     * metrics.
     */
    Collection<QueryEntityWithMetrics> getQueries(UserDetails userDetails, QueryMonitorCriteriaDto criteria);

    /**
     * Получает историю запросов
     *
     * @param userDetails  информация о пользователе
     * @param criteria     критерии выборки
     * @return запросы
     */
    Collection<QueryHistoryEntityWithMetrics> getHistoryQueries(UserDetails userDetails, QueryHistoryCriteriaDto criteria);

    /**
     * Получает запрос
     *
     * @param userDetails  информация о пользователе
     * @param id           идентификатор запроса
     * @return запрос
     */
    QueryDetailsUIDto getQueryDetails(UserDetails userDetails, Long id);

    /**
     * Возвращает все статусы запросов, которые можно фильтровать
     *
     * @return статусы запросов
     */
    QueryStatusesDto getStatuses();

    /**
     * Возвращает статистику по запросам
     *
     * @return количество запросов в различных статусах
     */
    <T> T getCounters(UserDetails userDetails, Function<Collection<QueryCounterDaoDto>, T> mapper);

    /**
     * Returns the system metrics of the query with queryId for the given user.
     */
    QueryDetailsSystemMetricsUIDto getSystemMetrics(UserDetails userDetails, long queryId);

    /**
     * Returns the per-segment system metrics of query id for the given user, filtered by criteria.
     */
    SegmentSystemMetricsRefreshableUIDto getQuerySegmentSystemMetrics(final UserDetails userDetails,
                                                                      final long id,
                                                                      final SegmentSystemMetricsCriteriaUiDto criteria);

    /**
     * Возвращает все сгруппированные столбцы по баcам данных
     *
     * @return сгруппированные столбцы
     */
    SchemaColumnGroupUIDto getSchema(SchemaName schema);

    /**
     * Возвращает все кластеры пользователя
     *
     * @return имени кластеров
     */
    Collection<ShortInfoClusterUIDto> getClusters();

    /**
     * Creates the comment of query id on behalf of user if it has none, otherwise replaces it.
     */
    void createOrUpdateQueryComment(final UserDetails user, final long id, final QueryCommentUIDto commentUIDto);

    /**
     * Removes the comment of query id on behalf of user.
     */
    void deleteQueryComment(final UserDetails user, final long id);

    /**
     * Получает WaitEvents записи по Query id
     *
     * @param user   информация о пользователе
     * @param id     идентификатор запроса
     * @param criteria     критерии выборки
     * @return записи WaitEvents запроса
     */
    Collection<WaitEventUIDto> getWaitEvents(final UserDetails user, final long id, final WaitEventCriteriaUIDto criteria);
}

package io.arenadata.adcc.ui.domains.querygroup.service;

import io.arenadata.adcc.ui.domains.querygroup.rest.dto.Interval;
import io.arenadata.adcc.ui.domains.querygroup.rest.dto.QueryGroupCriteriaDto;
import io.arenadata.adcc.ui.domains.querygroup.rest.dto.QueryGroupDetailsDto;
import io.arenadata.adcc.ui.domains.querygroup.rest.dto.QueryGroupDto;
import io.arenadata.adcc.ui.domains.querygroup.rest.dto.ShortQueryGroupStatisticDto;

import java.util.Collection;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * Query groups: queries of one shape (sql id) on one cluster database.
 */
public interface QueryGroupService {

    /**
     * Groups the user may see that match the criteria; active groups had a query submitted within
     * the activity threshold, inactive ones had none.
     */
    Collection<QueryGroupDto> getQueryGroups(UserDetails loggedUser, QueryGroupCriteriaDto criteria, boolean active);

    /**
     * Throws ResourceNotFoundException when no group has this id.
     */
    QueryGroupDetailsDto getShortQueryGroupDetails(int groupId);

    /**
     * Per-user counts and the average duration of the group's queries within the interval; throws
     * ResourceNotFoundException when the interval holds no statistic.
     */
    ShortQueryGroupStatisticDto getShortQueryGroupStatistic(int groupId, Interval interval);
}

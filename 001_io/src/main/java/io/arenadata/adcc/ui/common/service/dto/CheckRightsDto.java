/*
 * Carries an item together with the cluster id, username and database that query-rights checks
 * compare against.
 */
package io.arenadata.adcc.ui.common.service.dto;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class CheckRightsDto<T> {

    private final T item;
    private final int clusterId;
    private final String username;
    private final String database;
}

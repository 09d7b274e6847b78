/*
 * Filter and sort criteria for querying wait events: the shared table criteria plus cluster,
 * session, ccnt list, segment, event, status and a start-to-end time window.
 */
package io.arenadata.adcc.ui.domains.waitevent;

import io.arenadata.adcc.ui.common.rest.dto.TableCriteriaDto;

import java.sql.Timestamp;
import java.util.Collection;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class WaitEventCriteriaDto extends TableCriteriaDto {
    private Integer clusterId;
    private Integer sessionId;
    private Collection<Integer> ccntList;
    private String waitStatus;
    private Timestamp startTime;
    private Timestamp endTime;
    private String event;
    private Integer segId;
    private String sortColumn;
    private String operationStatus;
}

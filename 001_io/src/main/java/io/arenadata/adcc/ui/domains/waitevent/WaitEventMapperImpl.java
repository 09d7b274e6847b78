/*
 * Implements WaitEventMapper by copying all eight entity fields into a new WaitEventUIDto; a null
 * entity yields null.
 */
package io.arenadata.adcc.ui.domains.waitevent;

import io.arenadata.adcc.querydb.waitevent.WaitEventEntity;

import java.sql.Timestamp;

import org.springframework.stereotype.Component;

@Component
public class WaitEventMapperImpl implements WaitEventMapper {

    @Override
    public WaitEventUIDto toWaitEventUIDto(WaitEventEntity waitEventEntity) {
        // Null in gives null out, so mapping a list that holds a null entry keeps a null in the
        // result rather than throwing.
        if (waitEventEntity == null) {
            return null;
        }

        Integer ccnt = null;
        Integer segId = null;
        Integer pid = null;
        String eventType = null;
        String event = null;
        Timestamp startTime = null;
        Timestamp endTime = null;
        String status = null;

        ccnt = waitEventEntity.getCcnt();
        segId = waitEventEntity.getSegId();
        pid = waitEventEntity.getPid();
        eventType = waitEventEntity.getEventType();
        event = waitEventEntity.getEvent();
        startTime = waitEventEntity.getStartTime();
        endTime = waitEventEntity.getEndTime();
        status = waitEventEntity.getStatus();

        // Arguments are passed in constructor order, which follows the field declaration order in
        // WaitEventUIDto. Reordering those fields would silently swap values of the same type,
        // such as startTime and endTime, with no compile error.
        WaitEventUIDto waitEventUIDto = new WaitEventUIDto( ccnt, segId, pid, eventType, event, startTime, endTime, status );

        return waitEventUIDto;
    }
}

/*
 * Extends the query view with plan nodes, plan text, error, progress and several integer
 * identifiers, all open to Lombok setters, which the cache service uses to change cached instances
 * in place. The main constructor hands the base query to the parent constructor and stores the
 * extra values. The protected copy constructor copies each field declared here from another
 * instance and passes that instance to the parent.
 */
package io.arenadata.adcc.ui.domains.query.service.dto;

import io.arenadata.adcc.ui.domains.query.rest.dto.PlanUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryErrorUIDto;
import io.arenadata.adcc.ui.domains.query.rest.dto.QueryUIDto;

import java.util.Collection;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class QueryDetailsDto extends QueryUIDto {
    private Double overallProgress;
    private Collection<PlanUIDto> plan;
    private String planText;
    private QueryErrorUIDto error;
    private boolean analyzed;
    private int backendId;
    private int lxId;
    private int tmId;
    private int ssid;
    private int ccnt;

    public QueryDetailsDto(final QueryUIDto dto,
                           final Double overallProgress,
                           final Collection<PlanUIDto> plan,
                           final String planText,
                           QueryErrorUIDto error,
                           final boolean analyzed,
                           final int backendId,
                           final int lxId,
                           final int tmId,
                           int ccnt) {
        super(dto);
        this.overallProgress = overallProgress;
        this.plan = plan;
        this.planText = planText;
        this.error = error;
        this.analyzed = analyzed;
        this.backendId = backendId;
        this.lxId = lxId;
        this.tmId = tmId;
        // ssid is not a constructor argument; it is always taken from the base query's session id.
        this.ssid = dto.getSessionId();
        this.ccnt = ccnt;
    }

    protected QueryDetailsDto(final QueryDetailsDto detailsDto) {
        super(detailsDto);
        this.overallProgress = detailsDto.getOverallProgress();
        // The copy shares the same plan collection and error object as its source, so appending to
        // one plan list shows in both.
        this.plan = detailsDto.getPlan();
        this.planText = detailsDto.getPlanText();
        this.error = detailsDto.getError();
        this.analyzed = detailsDto.isAnalyzed();
        this.backendId = detailsDto.getBackendId();
        this.lxId = detailsDto.getLxId();
        this.tmId = detailsDto.getTmId();
        this.ssid = detailsDto.getSsid();
        this.ccnt = detailsDto.getCcnt();
    }
}

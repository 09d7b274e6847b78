package io.arenadata.adcc.ui.domains.resourcegroup.transformer;

import io.arenadata.adcc.common.enums.dao.QueryStatus;
import io.arenadata.adcc.ui.common.transformer.Transformer;
import io.arenadata.adcc.ui.domains.query.dao.entity.QueryEntity;
import io.arenadata.adcc.ui.resourcegroups.commands.ResourceGroupCommandUIDto;

import lombok.NoArgsConstructor;

import org.springframework.stereotype.Component;

@NoArgsConstructor
@Component
public class ResourceGroupCommandsTransformer implements Transformer<QueryEntity, ResourceGroupCommandUIDto> {
    @Override
    public ResourceGroupCommandUIDto transform(QueryEntity input) {
        // Query id and status must be non-null, and status must name a QueryStatus constant or
        // valueOf throws. A null planner or sqlId stays null.
        return new ResourceGroupCommandUIDto(
                input.getQueryId().longValue(),
                input.getLabel(),
                input.getQueryText(),
                QueryStatus.valueOf(input.getStatus()),
                input.getPlanner() != null ? input.getPlanner().getValue() : null,
                input.getSubmitted(),
                input.getSqlId() != null ? String.valueOf(input.getSqlId()) : null
        );
    }
}

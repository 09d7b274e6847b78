/*
 * Maps a stored transaction entity to the details DTO shown in the UI. Most fields are copied as
 * they are. Three values are derived: the cluster name, looked up from the cluster id through
 * ClusterService; a label built by TransactionUtil from the transaction-manager id, session,
 * backend, local transaction id and cluster; and a duration in seconds computed from the start and
 * end times.
 */
package io.arenadata.adcc.ui.domains.transaction.transformer;

import io.arenadata.adcc.common.util.TransactionUtil;
import io.arenadata.adcc.ui.common.transformer.Transformer;
import io.arenadata.adcc.ui.common.utils.Utils;
import io.arenadata.adcc.ui.domains.cluster.service.ClusterService;
import io.arenadata.adcc.ui.domains.transaction.dao.entity.AbstractTransactionEntity;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionDetailsUIDto;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@RequiredArgsConstructor
@Component
public class TransactionDetailsTransformer implements Transformer<AbstractTransactionEntity, TransactionDetailsUIDto> {
    /**
     * Resolves the entity's cluster id to a display name for each transformed row.
     */
    private final ClusterService clusterService;

    @Override
    public TransactionDetailsUIDto transform(AbstractTransactionEntity input) {
        // The argument order must match the DTO constructor's parameter order, because several
        // neighbouring arguments share a type and a swap would still compile.
        return new TransactionDetailsUIDto(
                input.getTransactionId(),
                input.getBackendId(),
                input.getLxid(),
                input.getPid(),
                input.getStartTime(),
                input.getUsername(),
                input.getDatabase(),
                input.getResourceGroup(),
                input.getTmId(),
                input.getSessionId(),
                clusterService.getClusterNameById(input.getCluster()),
                TransactionUtil.getLabel(
                        input.getTmId(),
                        input.getSessionId(),
                        input.getBackendId(),
                        input.getLxid(),
                        input.getCluster()),
                input.getStatus(),
                input.getEndTime(),
                Utils.getDurationSeconds(input.getStartTime(), input.getEndTime()));
    }
}

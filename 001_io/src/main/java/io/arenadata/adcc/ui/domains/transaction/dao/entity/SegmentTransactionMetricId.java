/*
 * Composite key for segment metric rows, mirroring both @Id fields; @Data supplies equals and
 * hashCode.
 */
package io.arenadata.adcc.ui.domains.transaction.dao.entity;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
class SegmentTransactionMetricId implements Serializable {
    private static final long serialVersionUID = 3494022932374824816L;

    private Long transactionId;

    private Integer segId;
}

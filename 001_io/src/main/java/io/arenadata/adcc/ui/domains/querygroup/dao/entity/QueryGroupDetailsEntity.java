/*
 * Gives the full view of a query group row. It adds plan text and simplified plan nodes to the
 * shared columns of the base class.
 */
package io.arenadata.adcc.ui.domains.querygroup.dao.entity;

import io.arenadata.adcc.ui.common.utils.Utils;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "query_group")
public class QueryGroupDetailsEntity extends AbstractQueryGroupEntity {

    /**
     * Nodes are linked through their groupId field, so every plan node row with this group's id
     * belongs to this list.
     */
    @OneToMany(mappedBy = "groupId")
    private List<GroupPlanNodeEntity> simplifiedPlan;

    @Column(name = "plantext")
    private String planText;

    @Column(name = "plantext_\u0441")
    private byte[] compressedPlanText;

    // The compressed text takes precedence when present
    public String getPlanText() {
        // As with the query text, a null or empty compressed plan falls back to the plain column,
        // and any other value is decompressed.
        if (compressedPlanText == null || compressedPlanText.length == 0) {
            return planText;
        }
        return Utils.getDecompressedText(compressedPlanText);
    }
}

/*
 * Holds the column mapping shared by both query-group entities, which read the same table. Lombok
 * generates the accessors. The query text getter is replaced so that a compressed copy, when
 * present, is returned decompressed in place of the plain column.
 */
package io.arenadata.adcc.ui.domains.querygroup.dao.entity;

import io.arenadata.adcc.ui.common.utils.Utils;
import io.arenadata.adcc.ui.domains.cluster.dao.entity.ClusterEntity;

import jakarta.persistence.Column;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;

import java.sql.Timestamp;

import lombok.Data;

@Data
@MappedSuperclass
public class AbstractQueryGroupEntity {
    @Id
    private int groupId;

    @Column(name = "sql_id")
    private Long sqlId;

    /**
     * The cluster loads lazily. QueryGroupDao joins it by the field name "cluster", so renaming
     * this field breaks that listing.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "cluster", referencedColumnName = "id")
    private ClusterEntity cluster;

    private String database;

    @Column(name = "last_submitted")
    private Timestamp lastSubmitted;

    @Column(name = "querytext")
    private String queryText;

    /**
     * The column name is written with a Unicode escape and must stay exactly as it is to match the
     * table.
     */
    @Column(name = "querytext_\u0441")
    private byte[] compressedQueryText;

    private String type;

    // The compressed text takes precedence when present
    public String getQueryText() {
        // A null or zero-length compressed value falls back to the plain text column. Any other
        // value is decompressed and returned instead.
        if (compressedQueryText == null || compressedQueryText.length == 0) {
            return queryText;
        }
        return Utils.getDecompressedText(compressedQueryText);
    }
}

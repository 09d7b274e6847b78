/*
 * Wraps a collection of database names in an object; no constraints apply, so the list may be
 * null.
 */
package io.arenadata.adcc.ui.domains.cluster.rest.dto;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class DatabaseListUIDto {
    /**
     * List of associated with cluster databases.
     */
    private Collection<String> databases;
}

/*
 * Carries one command row to the resource group UI, filled by the mapper in getCommands; Lombok
 * supplies accessors, equality and both constructors.
 */
package io.arenadata.adcc.ui.resourcegroups.commands;

import io.arenadata.adcc.common.enums.dao.QueryStatus;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ResourceGroupCommandUIDto {
    private long id;
    private String label;
    private String queryText;
    private QueryStatus status;
    private String planner;
    private Timestamp submitted;
    private String sqlId;
}

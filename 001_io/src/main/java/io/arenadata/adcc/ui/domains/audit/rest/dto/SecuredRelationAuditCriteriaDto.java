/*
 * Mutable request criteria for access to a relation, with name filters, a validated sort column
 * and a nested enum that maps accepted sort names to column field names.
 */
package io.arenadata.adcc.ui.domains.audit.rest.dto;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Pattern;

import lombok.AccessLevel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
public class SecuredRelationAuditCriteriaDto extends AuditCriteriaDto {
    String database;
    String schema;
    String relation;
    String username;

    /**
     * The pattern also accepts times_accessed, which fromAlias maps to TIMES_ACCESSED, and a null
     * value passes validation.
     */
    @Parameter(description = "Sorting column", schema = @Schema(allowableValues = {"username", "timeAccessed", "lastAccess", "totalAccessed"}))
    @Pattern(regexp = "^username$|^times_accessed$|^timeAccessed$|^lastAccess$|^totalAccessed$|\0", message = "allowable values = [username, timeAccessed, lastAccess, totalAccessed]")
    String sortColumn;

    /**
     * Each constant holds one field name plus the names it answers to. The field name counts as an
     * alias only when it is repeated in the list, so USERNAME matches only username.
     */
    public enum SortColumns {
        USERNAME("username", "username"),
        LAST_ACCESS_AT("last_access_at", "last_access_at", "lastAccess", "lastAccessAt"),
        TIMES_ACCESSED("times_accessed", "timeAccessed", "times_accessed"),
        TOTAL_ACCESSED("total_accessed", "totalAccessed", "total_accessed");

        @Getter
        private final String fieldName;
        private final String[] aliases;

        SortColumns(String fieldName, String... aliases) {
            this.fieldName = fieldName;
            this.aliases = aliases;
        }

        /**
         * Scans the constants in declaration order and returns the first one with an exactly equal
         * alias. For example, lastAccess gives LAST_ACCESS_AT with field name last_access_at. A
         * null alias returns null, and a name such as LastAccess throws IllegalArgumentException.
         */
        public static SecuredRelationAuditCriteriaDto.SortColumns fromAlias(String alias) {
            if (alias == null) {
                return null;
            }
            for (SecuredRelationAuditCriteriaDto.SortColumns column : values()) {
                for (String columnAlias : column.aliases) {
                    if (columnAlias.equals(alias)) {
                        return column;
                    }
                }
            }
            throw new IllegalArgumentException(String.format("Unknown sort column: [%s]", alias));
        }
    }
}

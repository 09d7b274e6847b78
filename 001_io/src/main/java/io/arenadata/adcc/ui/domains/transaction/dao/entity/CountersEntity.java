/*
 * Carries one status string and its count, with no setters.
 */
package io.arenadata.adcc.ui.domains.transaction.dao.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@AllArgsConstructor
@NoArgsConstructor
public class CountersEntity {
    private String status;
    private int cnt;
}

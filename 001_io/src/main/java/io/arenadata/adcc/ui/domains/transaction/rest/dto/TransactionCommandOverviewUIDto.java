/*
 * Extends a query row for the UI with one extra ccnt value, built from an existing QueryUIDto.
 */
package io.arenadata.adcc.ui.domains.transaction.rest.dto;

import io.arenadata.adcc.ui.domains.query.rest.dto.QueryUIDto;

import lombok.Getter;

@Getter
public class TransactionCommandOverviewUIDto extends QueryUIDto {
    
    private final Integer ccnt;
    
    public TransactionCommandOverviewUIDto(QueryUIDto dto, Integer ccnt) {
        super(dto);
        this.ccnt = ccnt;
    }
    
}

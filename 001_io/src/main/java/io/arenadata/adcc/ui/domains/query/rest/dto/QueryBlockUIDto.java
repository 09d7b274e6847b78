/*
 * Immutable holder of one query's block attributes. It can only be created through the Lombok
 * builder, since no public constructor is declared. Every field is a wrapper type, so any
 * attribute left unset on the builder stays null.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class QueryBlockUIDto {

    private final String queryId;
    private final String mode;
    private final Integer gpSegmentId;
    private final Integer database;
    private final Integer relation;
    private final Integer page;
    private final Integer tuple;
    private final Integer aoSegNum;
    private final Integer classOid;
    private final Integer objectOid;
    private final Integer subObjectId;
    private final Integer transaction;
    private final Boolean fastPath;
}

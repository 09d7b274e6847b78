/*
 * Gives the listing view of a query group row, using only the base class's shared columns.
 */
package io.arenadata.adcc.ui.domains.querygroup.dao.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "query_group")
public class QueryGroupEntity extends AbstractQueryGroupEntity {
}

/*
 * Node row from the same node table that uses only the shared columns, without timestamps or
 * metrics.
 */
package io.arenadata.adcc.ui.domains.query.dao.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import lombok.EqualsAndHashCode;

@Entity
@Table(name = "node")
@EqualsAndHashCode(callSuper = true)
public class NodeEntity extends AbstractNodeEntity {
}

package io.arenadata.adcc.ui.domains.user.dao.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Databases of one cluster that the user may not use. Username and cluster id together form the
 * key.
 */
@Getter
@EqualsAndHashCode
@Entity
@Table(name = "forbidden_user_db_name")
public class ForbiddenUserDbNameEntity implements Serializable {
    private static final long serialVersionUID = -3017396645431270117L;
    @Id
    private String username;
    @Id
    @Column(name = "cluster_id")
    private Integer clusterId;
    private String[] databases;
}

package io.arenadata.adcc.ui.domains.user.transformer.dto;

import io.arenadata.adcc.ui.domains.user.dao.entity.ForbiddenUserDbNameEntity;

import java.util.Collection;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * A username with its stored rows of forbidden databases, one row per cluster.
 */
@Getter
@RequiredArgsConstructor
public class ForbiddenUserDbNameRequest {
    private final String username;
    private final Collection<ForbiddenUserDbNameEntity> entities;
}

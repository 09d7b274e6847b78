package io.arenadata.adcc.ui.domains.user.transformer.dto;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * Wrapper class for transferring additional information about current logged user.
 */
@Getter
@RequiredArgsConstructor
public class LoggedUserWrapper<T> {
    private final T entity;
    /**
     * Spring Security details of the current user, carried next to the entity.
     */
    private final UserDetails loggedUser;
}

/*
 * Pairs an authenticated user's details with an item of any type, both fixed at construction.
 */
package io.arenadata.adcc.ui.domains.user.factory.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.springframework.security.core.userdetails.UserDetails;

@Getter
@AllArgsConstructor
public class LoggedUserWrapper<T> {

    private final UserDetails loggedUser;
    private final T item;

}

package io.arenadata.adcc.ui.domains.adbm.service;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.security.core.userdetails.User;

/**
 * Forwards a request to another service on behalf of the user and writes its answer.
 */
public interface RequestRouter {

    void route(User user, HttpServletRequest request, HttpServletResponse response);
}

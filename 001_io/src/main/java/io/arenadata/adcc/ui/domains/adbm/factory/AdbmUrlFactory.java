package io.arenadata.adcc.ui.domains.adbm.factory;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Turns a request to the UI's ADBM prefix into the URL of the same call on an ADBM instance.
 */
public interface AdbmUrlFactory {

    String generateUrl(String target, String requestUrl);

    String generateUrl(String target, HttpServletRequest request);
}

/*
 * Builds the Spring Security setup. It creates an authentication manager from every
 * AuthenticationProvider bean, a session-backed context repository, and one filter chain. The
 * chain sets up cookie-based CSRF, permit lists from PermitUrls, HTTP Basic with a delegating
 * entry point, and logout. It also adds custom session filters around SessionManagementFilter and
 * sets the session rules. A permissive CORS filter is also provided. Method-level @Secured checks
 * are enabled.
 */
package io.arenadata.adcc.ui.security;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.stream.Stream;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.DelegatingAuthenticationEntryPoint;
import org.springframework.security.web.authentication.logout.HttpStatusReturningLogoutSuccessHandler;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.security.web.csrf.CookieCsrfTokenRepository;
import org.springframework.security.web.csrf.CsrfTokenRequestAttributeHandler;
import org.springframework.security.web.session.SessionManagementFilter;
import org.springframework.security.web.util.matcher.RequestHeaderRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;
import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.cors.UrlBasedCorsConfigurationSource;
import org.springframework.web.filter.CorsFilter;

@EnableWebSecurity
@EnableMethodSecurity(securedEnabled = true)
@Configuration
public class SecurityConfig {

    /**
     * For maximumSessions, -1 means unlimited. Setting it still turns on concurrent session
     * control, which tracks sessions in the SessionRegistry and applies the expired-session
     * strategy.
     */
    private static final int NO_LIMIT_SESSION_COUNT = -1;

    @Bean
    public AuthenticationManager authenticationManager(HttpSecurity http,
                                                       Collection<AuthenticationProvider> authenticationProviders) throws Exception {
        // The builder is the one shared by HttpSecurity. Providers are added in injection order,
        // and the resulting manager tries them in that order until one returns a result.
        final AuthenticationManagerBuilder auth = http.getSharedObject(AuthenticationManagerBuilder.class);
        authenticationProviders.forEach(auth::authenticationProvider);
        // With no parent manager, there is no fallback. A token that no provider handles fails
        // authentication.
        auth.parentAuthenticationManager(null);
        return auth.build();
    }

    @Bean
    public HttpSessionSecurityContextRepository securityContextRepository() {
        return new HttpSessionSecurityContextRepository();
    }

    /**
     * The plain handler compares the raw token rather than the XOR-masked form. A client can
     * therefore send back the value of the cookie as-is in the request header.
     */
    private CsrfTokenRequestAttributeHandler csrfTokenRequestAttributeHandler() {
        CsrfTokenRequestAttributeHandler requestHandler = new CsrfTokenRequestAttributeHandler();
        // A null attribute name turns off deferred loading of the CSRF token
        requestHandler.setCsrfRequestAttributeName(null);
        return requestHandler;
    }

    @Bean
    public SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
        // withHttpOnlyFalse lets browser scripts read the CSRF cookie. The three permit arrays are
        // merged into one permitAll matcher before anyRequest().authenticated(), which must stay
        // last. SessionValidationFilter runs before SessionManagementFilter and EmptySessionFilter
        // after it. Logout deletes JSESSIONID and returns 200 instead of redirecting. IF_REQUIRED
        // creates sessions only when something needs one.
        return http.cors(Customizer.withDefaults())
                .csrf(csrf -> csrf
                        .requireCsrfProtectionMatcher(new CustomCsrfProtectionMatcher())
                        .csrfTokenRepository(CookieCsrfTokenRepository.withHttpOnlyFalse())
                        .csrfTokenRequestHandler(csrfTokenRequestAttributeHandler())
                )
                .authorizeHttpRequests(auth -> auth
                        .requestMatchers(Stream.of(PermitUrls.PERMITTED_URLS,
                                        PermitUrls.PERMITTED_PARAMETERIZED_URLS,
                                        PermitUrls.PERMITTED_SPA_URLS)
                                .flatMap(Arrays::stream)
                                .toArray(String[]::new)).permitAll()
                        .anyRequest().authenticated()
                )
                .httpBasic(basic -> basic
                        .authenticationEntryPoint(getCustomAuthenticationEntryPoint()))
                .logout(logout -> logout
                        .deleteCookies("JSESSIONID")
                        .logoutSuccessHandler(new HttpStatusReturningLogoutSuccessHandler(HttpStatus.OK))
                )
                .addFilterBefore(new SessionValidationFilter(), SessionManagementFilter.class)
                .addFilterAfter(new EmptySessionFilter(), SessionManagementFilter.class)
                .sessionManagement(sessions -> sessions
                        .sessionCreationPolicy(SessionCreationPolicy.IF_REQUIRED)
                        .invalidSessionStrategy(new CustomInvalidSessionStrategy())
                        .maximumSessions(NO_LIMIT_SESSION_COUNT) // no limit on sessions count
                        .expiredSessionStrategy(new CustomExpiredSessionStrategy()))
                .build();
    }

    /**
     * DelegatingAuthenticationEntryPoint tries its matchers in map order, hence the LinkedHashMap.
     * Requests with X-Requested-With: XMLHttpRequest get the realm-less entry point, so no Basic
     * challenge is sent. All other requests get a realm of "Realm".
     */
    @Bean
    public AuthenticationEntryPoint getCustomAuthenticationEntryPoint() {
        LinkedHashMap<RequestMatcher, AuthenticationEntryPoint> entryPoints = new LinkedHashMap<>();
        RequestHeaderRequestMatcher xmlHttpRequest = new RequestHeaderRequestMatcher("X-Requested-With", "XMLHttpRequest");
        entryPoints.put(xmlHttpRequest, new CustomAuthenticationEntryPoint(null));
        DelegatingAuthenticationEntryPoint authenticationEntryPoint = new DelegatingAuthenticationEntryPoint(entryPoints);
        authenticationEntryPoint.setDefaultEntryPoint(new CustomAuthenticationEntryPoint("Realm"));
        return authenticationEntryPoint;
    }

    /**
     * http.cors(withDefaults()) picks up a bean named corsFilter. The configuration registered for
     * every path therefore also applies inside the security chain.
     */
    @Bean
    public CorsFilter corsFilter() {
        UrlBasedCorsConfigurationSource source = new UrlBasedCorsConfigurationSource();
        CorsConfiguration config = new CorsConfiguration();
        // Any origin, header and method is allowed. Because credentials are disabled, no
        // Access-Control-Allow-Credentials header is sent, and browsers will not expose
        // credentialed cross-origin responses.
        config.setAllowCredentials(false);
        config.addAllowedHeader("*");
        config.addAllowedOriginPattern("*");
        config.addAllowedMethod("*");
        source.registerCorsConfiguration("/**", config);
        return new CorsFilter(source);
    }
}

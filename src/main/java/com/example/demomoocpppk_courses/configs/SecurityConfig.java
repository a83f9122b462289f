/*
 * Sets up web security: the URL filter lets every request through, HTTP Basic reads any
 * credentials sent, and role checks are left to method-level annotations, which prePostEnabled
 * turns on.
 */
package com.example.demomoocpppk_courses.configs;

// Sign-in stand-in: the course platform's own sign-in service is not part of this repository.
// HTTP Basic checks the one user of application.properties (a NIP with the role PPPK);
// to sign in as another NIP, set SPRING_SECURITY_USER_NAME and SPRING_SECURITY_USER_PASSWORD.

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.web.SecurityFilterChain;

@Configuration
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class SecurityConfig {
    @Bean
    public SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
        // Since permitAll passes every path, refusals such as the tests' 401 and 403 come from
        // checks beyond this chain; with CSRF off, JSON POSTs need no token.
        http.csrf().disable().authorizeRequests().anyRequest().permitAll().and().httpBasic();
        return http.build();
    }
}

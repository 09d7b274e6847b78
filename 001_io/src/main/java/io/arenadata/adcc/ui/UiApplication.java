/*
 * Starts the UI as a Spring Boot application whose component scan covers all of io.arenadata, so
 * beans outside io.arenadata.adcc.ui are registered too.
 */
package io.arenadata.adcc.ui;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;

@SpringBootApplication(scanBasePackages = "io.arenadata")
// The entities of querydb lie outside this class's package
@EntityScan("io.arenadata")
public class UiApplication {

    public static void main(String[] args) {
        SpringApplication.run(UiApplication.class, args);
    }
}

/*
 * Sends requests through MockMvc to a controller that throws the exception chosen by the path
 * name, with ApiExceptionHandler as its advice, and checks the HTTP status and the JSON body's
 * code and message for each case.
 */
package io.arenadata.adcc.ui.common.rest.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import io.arenadata.adcc.ui.common.exception.ServiceUnavailableException;
import io.arenadata.adcc.ui.common.exception.SetClusterGucCommandException;

import java.util.Map;
import java.util.function.Supplier;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

class ApiExceptionHandlerTest {
    /**
     * The suppliers make a fresh exception on each use; the test calls a supplier again for the
     * expected message, so each message must be fixed text.
     */
    private static final Map<String, Supplier<RuntimeException>> EXCEPTIONS = Map.of(
            "service", () -> new ServiceUnavailableException("Migration service is unavailable"),
            "guc", () -> new SetClusterGucCommandException("agent failed"));

    @RestController
    static class FailingController {
        @GetMapping("/fail/{name}")
        String fail(@PathVariable("name") String name) {
            // A name missing from the map makes get return null and the call fail with
            // NullPointerException; the test only requests names listed in its CSV source.
            throw EXCEPTIONS.get(name).get();
        }
    }

    /**
     * Every request inherits the JSON Accept header from the default request, so the advice's body
     * is rendered as JSON for the jsonPath checks.
     */
    private final MockMvc mvc = MockMvcBuilders.standaloneSetup(new FailingController())
            .setControllerAdvice(new ApiExceptionHandler())
            .defaultRequest(get("/").accept(MediaType.APPLICATION_JSON))
            .build();

    /**
     * ServiceUnavailableException maps to 503 and SetClusterGucCommandException to 500, and the
     * body's code repeats the status.
     */
    @ParameterizedTest
    @CsvSource({"service, 503", "guc, 500"})
    void answersWithTheStatusTheExceptionNames(String name, int status) throws Exception {
        mvc.perform(get("/fail/" + name))
                .andExpect(status().is(status))
                .andExpect(jsonPath("$.code").value(status))
                .andExpect(jsonPath("$.message").value(EXCEPTIONS.get(name).get().getMessage()));
    }
}

package io.arenadata.adcc.ui.common.transformer;

/**
 * Converts one object into another, e.g. an entity into the DTO the UI gets.
 */
@FunctionalInterface
public interface Transformer<I, O> {
    O transform(I input);
}

/*
 * Holds one node of a query plan for display. Its fixed fields are the node's id, type, cost,
 * estimated tuples, relation, schema and child ids. Its mutable fields are progress, skew, state,
 * tuple count and timings, which setters change in place. Each field marked @With also yields a
 * copy that differs in that one field. The metrics map and startTime stay out of JSON output but
 * can still be read by code.
 */
package io.arenadata.adcc.ui.domains.query.rest.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import lombok.Builder;
import lombok.With;

public class PlanUIDto {

    @With
    private final Collection<Integer> children;
    @With
    private final double cost;
    @With
    private final double estimatedTuples;
    @With
    private final int id;
    @With
    private final String nodeType;
    @With
    private final String operationKeys;
    @With
    private final String relation;
    /**
     * The metrics map is filled through getMetrics(). The constructor never receives it, so every
     * copy made by a with-method starts with a new empty map.
     */
    @JsonIgnore
    private final Map<Integer, Long> metrics = new HashMap<>();
    /**
     * Progress and the fields after it are not final, so setters can update them on the same
     * instance as execution advances.
     */
    @With
    private long progress;
    @With
    private String skew;
    @With
    private String state;
    @With
    private long tuplesCount;
    @With
    private final String schema;
    @With
    private Long executionTime;
    @With
    private Integer sliceId;
    @With
    private Integer executionTimeRatio;
    /**
     * The start time is left out of JSON output but can still be read through getStartTime().
     */
    @JsonIgnore
    @With
    private Long startTime;
    @With
    private boolean isRoot;

    /**
     * The constructor is package-private, so code outside the package uses PlanUIDto.builder().
     * Arguments left unset on the builder keep Java defaults: cost and progress are 0,
     * executionTime and sliceId are null, and isRoot is false.
     */
    @Builder
    PlanUIDto(
        Collection<Integer> children,
        double cost,
        double estimatedTuples,
        int id,
        String nodeType,
        String operationKeys,
        String relation,
        long progress,
        String skew,
        String state,
        long tuplesCount,
        String schema,
        Long executionTime,
        Integer sliceId,
        Integer executionTimeRatio,
        Long startTime,
        boolean isRoot
    ) {
        // The children collection is stored as passed, without a copy, so later changes the caller
        // makes to it show through getChildren().
        this.children = children;
        this.cost = cost;
        this.estimatedTuples = estimatedTuples;
        this.id = id;
        this.nodeType = nodeType;
        this.operationKeys = operationKeys;
        this.relation = relation;
        this.progress = progress;
        this.skew = skew;
        this.state = state;
        this.tuplesCount = tuplesCount;
        this.schema = schema;
        this.executionTime = executionTime;
        this.sliceId = sliceId;
        this.executionTimeRatio = executionTimeRatio;
        this.startTime = startTime;
        this.isRoot = isRoot;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setSkew(String skew) {
        this.skew = skew;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTuplesCount(long tuplesCount) {
        this.tuplesCount = tuplesCount;
    }

    public void setExecutionTime(Long executionTime) {
        this.executionTime = executionTime;
    }

    public void setSliceId(Integer sliceId) {
        this.sliceId = sliceId;
    }

    public void setExecutionTimeRatio(Integer executionTimeRatio) {
        this.executionTimeRatio = executionTimeRatio;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    /**
     * The setter is named setRoot, and the getter isRoot() sits at the end of the class.
     */
    public void setRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }

    public Collection<Integer> getChildren() {
        return children;
    }

    public double getCost() {
        return cost;
    }

    public double getEstimatedTuples() {
        return estimatedTuples;
    }

    public int getId() {
        return id;
    }

    public String getNodeType() {
        return nodeType;
    }

    public String getOperationKeys() {
        return operationKeys;
    }

    public String getRelation() {
        return relation;
    }

    /**
     * Returns the live map rather than a copy, so callers add metrics straight into this node.
     */
    public Map<Integer, Long> getMetrics() {
        return metrics;
    }

    public long getProgress() {
        return progress;
    }

    public String getSkew() {
        return skew;
    }

    public String getState() {
        return state;
    }

    public long getTuplesCount() {
        return tuplesCount;
    }

    public String getSchema() {
        return schema;
    }

    public Long getExecutionTime() {
        return executionTime;
    }

    public Integer getSliceId() {
        return sliceId;
    }

    public Integer getExecutionTimeRatio() {
        return executionTimeRatio;
    }

    public Long getStartTime() {
        return startTime;
    }

    public boolean isRoot() {
        return isRoot;
    }
}

/*
 * Keeps transaction detail DTOs in a cache keyed by transaction id and applies live status and
 * end-time updates to them by label. Entries are wrapped with an updated flag, and `get` returns
 * only entries whose flag is set. `validateActive` sets the flag for cached entries whose labels
 * the caller reports as active. `getActive` lists the labels of all cached entries, flagged or
 * not.
 */
package io.arenadata.adcc.ui.domains.transaction.service.impl;

import ADBCC.UI.UIModel;

import io.arenadata.adcc.common.enums.dao.TransactionStatus;
import io.arenadata.adcc.ui.common.service.dto.CacheWrapper;
import io.arenadata.adcc.ui.domains.transaction.rest.dto.TransactionDetailsUIDto;
import io.arenadata.adcc.ui.domains.transaction.service.TransactionCacheService;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import lombok.val;

import org.cache2k.Cache;
import org.cache2k.CacheEntry;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
public class TransactionDetailsCacheServiceImpl implements TransactionCacheService<TransactionDetailsUIDto> {

    private final Cache<Long, CacheWrapper<TransactionDetailsUIDto>> transactionCache;

    @Override
    public Optional<TransactionDetailsUIDto> get(long id) {
        // A missing entry and an entry whose flag is not set both give an empty result.
        return Optional.ofNullable(transactionCache.get(id))
            .filter(CacheWrapper::isUpdated)
            .map(CacheWrapper::getItem);
    }

    @Override
    public void put(TransactionDetailsUIDto dto) {
        // Putting a DTO replaces any wrapper already stored under that id, along with its flag.
        transactionCache.put(dto.getTransactionId(), new CacheWrapper<>(dto));
    }

    @Override
    public void update(UIModel.TransactionUpdates updates) {
        // `toMap` throws IllegalStateException if two updates share a label, so each batch must
        // hold at most one update per label.
        val transactionUpdates = updates.getTransactionUpdateList()
            .stream()
            .collect(Collectors.toMap(UIModel.TransactionUpdates.TransactionUpdate::getLabel, Function.identity()));

        // Each entry is changed in place through `mutate`. Entries whose label has no update in
        // this batch are left as they are.
        transactionCache.keys()
            .forEach(id -> transactionCache.mutate(id, e ->
                Optional.ofNullable(e.getValue())
                    .map(CacheWrapper::getItem)
                    .ifPresent(dto -> Optional.ofNullable(transactionUpdates.get(dto.getLabel()))
                        .ifPresent(update -> updateTransaction(update, dto))
                    )
            ));
    }

    @Override
    public Set<String> getActive() {
        return transactionCache.asMap()
            .values()
            .stream()
            .map(CacheWrapper::getItem)
            .map(TransactionDetailsUIDto::getLabel)
            .collect(Collectors.toUnmodifiableSet());
    }

    @Override
    public void validateActive(Collection<String> activeLabels) {
        // Only entries not yet flagged are collected, so entries that are already visible are not
        // touched again.
        val inactiveIds = transactionCache.entries()
            .stream()
            .filter(entry -> !entry.getValue().isUpdated())
            .filter(entry -> activeLabels.contains(entry.getValue().getItem().getLabel()))
            .map(CacheEntry::getKey)
            .collect(Collectors.toUnmodifiableSet());

        transactionCache.mutateAll(inactiveIds, e -> Optional.ofNullable(e.getValue())
            .ifPresent(val -> val.setUpdated(true)));
    }

    private void updateTransaction(UIModel.TransactionUpdates.TransactionUpdate update, TransactionDetailsUIDto dto) {
        // `valueOf` needs the stored status to be an exact constant name. The status is
        // overwritten only while it is still one of the monitored statuses, and a blank incoming
        // status is ignored.
        if (TransactionStatus.MONITOR_STATUSES.contains(TransactionStatus.valueOf(dto.getStatus()))) {
            Optional.of(update.getStatus())
                .filter(val -> !val.isBlank())
                .ifPresent(dto::setStatus);
        }

        // The end time arrives as epoch seconds, with 0 meaning "not set". For example, 60 becomes
        // a timestamp one minute after the epoch, while 0 keeps the existing end time.
        Optional.of(update.getEndTime())
            .filter(val -> val != 0)
            .map(val -> Timestamp.from(Instant.ofEpochSecond(val)))
            .ifPresent(dto::setEndTime);
    }

}

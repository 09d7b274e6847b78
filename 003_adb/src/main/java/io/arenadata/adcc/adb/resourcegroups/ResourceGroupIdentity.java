/*
 * Record pairing a resource group's name with its numeric oid.
 */
package io.arenadata.adcc.adb.resourcegroups;

public record ResourceGroupIdentity(String rgName, int rgOid) {
}

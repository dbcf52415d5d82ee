/*
 * Stand-in for the links builder's link collector type (outside this product). Collectors are
 * handed out by LinkCollectorManager and also implement ILinksProcessor.
 */
package com.ibm.etools.linksmanagement.collection;

public interface ILinkCollector {
}

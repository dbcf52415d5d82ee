/*
 * Defines a web link detector whose detectLinks passes its factory, model and reference set
 * straight to WebLinkDetector and returns that result.
 */
package com.ibm.iwt.crawler.common.links;

import com.ibm.etools.references.management.ILink;
import com.ibm.etools.references.management.IResolvedReference;
import com.ibm.etools.references.management.ReferenceElementFactory;
import com.ibm.etools.references.services.providers.SharedModel;
import com.ibm.etools.references.web.internal.providers.detectors.WebLinkDetector;

import java.util.List;
import java.util.Set;

public class VirtualLinksDetector extends WebLinkDetector {

    /**
     * Adds no filtering of its own, so the returned list is exactly the parent's.
     */
    public List<ILink> detectLinks(ReferenceElementFactory fact, 
            SharedModel model, Set<IResolvedReference> refToDomIn) {
        return super.detectLinks(fact, model, refToDomIn);
    }
}

/*
 * Hands a chosen GraphCollections entry to an implementer that loads its graph.
 */
package com.prinevio.ichframework.graph.ui;

import com.prinevio.ichframework.graph.ui.model.GraphCollections;

public interface GraphItemSelectCallback {
    void loadGraph(GraphCollections collection);
}

package com.prinevio.ichframework.medicalsummary.lab;

import com.prinevio.ichframework.di.TestApiResponse;
import com.prinevio.ichframework.graph.ui.model.GraphCollections;

import java.util.List;

public class LabGraphListApiResponse extends TestApiResponse<List<GraphCollections>> {

  /**
   * Returns the inherited message; its list type is not verified here.
   */
  public List<GraphCollections> getMsg() {
    return message;
  }
}

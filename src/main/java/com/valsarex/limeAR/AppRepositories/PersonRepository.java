/*
 * Gives the personal-data text as LiveData by passing the call to the memory service it took when
 * it was built. One lazily made instance serves every caller.
 */
package com.valsarex.limeAR.AppRepositories;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.valsarex.limeAR.AppRepositories.Services.MemoryService;
import com.valsarex.limeAR.AppRepositories.Services.ResourceMemoryService;
import com.valsarex.limeAR.archComponents.Resource;

/**
 * The personal-data text, from the memory service.
 */
public class PersonRepository {
  private static PersonRepository ourInstance;

  public static PersonRepository getInstance() {
    // Created on the first call; later calls get the same instance.
    if (ourInstance == null) {
      ourInstance = new PersonRepository();
    }
    return ourInstance;
  }

  private MemoryService memoryService = ResourceMemoryService.getInstance();

  private PersonRepository() {
  }

  @NonNull
  public LiveData<Resource<String>> getText() {
    return memoryService.getPersonText();
  }
}

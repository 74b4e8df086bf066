/*
 * Lazily created singleton that hands out the privacy policy text as LiveData by delegating to the
 * ResourceMemoryService singleton. Every caller therefore shares one LiveData instance.
 */
package com.valsarex.limeAR.AppRepositories;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.valsarex.limeAR.AppRepositories.Services.MemoryService;
import com.valsarex.limeAR.AppRepositories.Services.ResourceMemoryService;
import com.valsarex.limeAR.archComponents.Resource;

public class PrivatePolicyRepository {
  private static PrivatePolicyRepository ourInstance;

  public static PrivatePolicyRepository getInstance() {
    if (ourInstance == null) {
      ourInstance = new PrivatePolicyRepository();
    }
    return ourInstance;
  }

  /**
   * Set up when the single repository instance is built.
   */
  private MemoryService memoryService = ResourceMemoryService.getInstance();

  private PrivatePolicyRepository() {
  }

  @NonNull
  public LiveData<Resource<String>> getText() {
    return memoryService.getPrivacyPolicyText();
  }
}

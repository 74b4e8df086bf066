package com.valsarex.limeAR.AppRepositories.Services;

import android.arch.lifecycle.LiveData;

import com.valsarex.limeAR.archComponents.Resource;

/**
 * Where the app's long texts come from.
 */
public interface MemoryService {
    LiveData<Resource<String>> getPersonText();

    LiveData<Resource<String>> getPrivacyPolicyText();
}

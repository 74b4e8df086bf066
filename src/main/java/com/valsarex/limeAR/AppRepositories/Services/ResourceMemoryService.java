/*
 * Loads text files bundled as raw resources and exposes each one as a shared LiveData of
 * Resource<String>. getPersonText and getPrivacyPolicyText each return one singleton subclass, and
 * the two differ only in resource id and charset. When such a LiveData gains an active observer it
 * sets LOADING and reads the file on a new background thread, posting SUCCESS with the text or
 * ERROR with a description of the exception. When it loses its last active observer it drops the
 * value to null, so the next activation reads the file again.
 */
package com.valsarex.limeAR.AppRepositories.Services;

import android.arch.lifecycle.LiveData;
import android.support.annotation.RawRes;

import com.valsarex.limeAR.ComponentFiles.AppContext;
import com.valsarex.limeAR.R;
import com.valsarex.limeAR.archComponents.Resource;
import com.valsarex.limeAR.archComponents.Status;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResourceMemoryService implements MemoryService {
  private static ResourceMemoryService ourInstance;

  public static ResourceMemoryService getInstance() {
    if (ourInstance == null) {
      ourInstance = new ResourceMemoryService();
    }
    return ourInstance;
  }

  private ResourceMemoryService() {
  }

  @Override
  public LiveData<Resource<String>> getPersonText() {
    return PersonText.getInstance();
  }

  @Override
  public LiveData<Resource<String>> getPrivacyPolicyText() {
    return PrivatePolicyText.getInstance();
  }

  private static abstract class ResourceText extends LiveData<Resource<String>> {
    @RawRes
    abstract int getTextResourceId();

    abstract String getCharsetName();

    void loadText() {
      Resource<String> value = getValue();
      // No second read starts while one is LOADING; a null value (never loaded, or cleared by
      // onInactive) or a finished SUCCESS or ERROR starts a new read.
      if (value == null || value.status != Status.LOADING) {
        // loadText runs from onActive on the main thread, so setValue is allowed here, while the
        // worker thread below has to use postValue.
        setValue(Resource.<String>loading(null));
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
          @Override
          public void run() {
            StringBuilder textBuilder = new StringBuilder();
            InputStreamReader inputStreamReader;
            try (InputStream in = AppContext.getInstance().getContext().getResources()
                    .openRawResource(getTextResourceId())) {
              // An unknown charset name fails here as an IOException and ends up in the outer
              // handler.
              inputStreamReader = new InputStreamReader(in, getCharsetName());
              BufferedReader reader = new BufferedReader(inputStreamReader);
              String line;
              try {
                while ((line = reader.readLine()) != null) {
                  // readLine strips line terminators, so "\n" is added back after each line:
                  // "a\r\nb" becomes "a\nb\n", with a trailing newline even when the file has
                  // none.
                  textBuilder.append(line).append("\n");
                }
              } catch (IOException e) {
                String msg = e.getMessage();
                // The message is the exception class name plus its message, or "null" when there
                // is none, for example "java.io.IOException, msg: null"; the data stays null.
                postValue(Resource.<String>error(e.getClass().getName() + ", msg: " +
                        (msg == null ? "null" : msg), null));
                return;
              }
            } catch (IOException e) {
              String msg = e.getMessage();
              postValue(Resource.<String>error(e.getClass().getName() + ", msg: " +
                      (msg == null ? "null" : msg), null));
              return;
            }
            String text = textBuilder.toString();
            postValue(Resource.<String>success(text));
          }
        });
        // The worker ends once the read is done.
        executor.shutdown();
      }
    }

    @Override
    protected void onActive() {
      loadText();
    }

    @Override
    protected void onInactive() {
      // Clearing the value to null makes the next onActive load the file again instead of reusing
      // the old text.
      setValue(null);
    }
  }

  private static class PrivatePolicyText extends ResourceText {
    private static PrivatePolicyText ourInstance;

    public static PrivatePolicyText getInstance() {
      // Created on the first call and reused afterwards, so getPrivacyPolicyText always returns
      // the same LiveData.
      if (ourInstance == null) {
        ourInstance = new PrivatePolicyText();
      }
      return ourInstance;
    }

    private PrivatePolicyText() {
    }

    @RawRes
    @Override
    int getTextResourceId() {
      return R.raw.privacy_policy;
    }

    @Override
    String getCharsetName() {
      // The privacy policy file is decoded as KOI8-R, while the person text uses UTF-8.
      return "KOI8-R";
    }
  }

  private static class PersonText extends ResourceText {
    private static PersonText ourInstance;

    public static PersonText getInstance() {
      if (ourInstance == null) {
        ourInstance = new PersonText();
      }
      return ourInstance;
    }

    private PersonText() {
    }

    @RawRes
    @Override
    int getTextResourceId() {
      return R.raw.person;
    }

    @Override
    String getCharsetName() {
      return "UTF-8";
    }
  }
}

/*
 * Turns the private policy text from PrivatePolicyRepository into styled text for display. The
 * constructor adds the repository's LiveData as a source of a MediatorLiveData. Every emitted
 * Resource<String> is re-emitted as a Resource<Spanned> with the same status: success data is
 * parsed with Text.fromHtml, loading and error carry null data, and a null Resource becomes a null
 * value. The screen observes the result through getText.
 */
package com.valsarex.limeAR.AppRepositories.ViewModels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;

import com.valsarex.limeAR.AppRepositories.PrivatePolicyRepository;
import com.valsarex.limeAR.AppRepositories.Utils.Text;
import com.valsarex.limeAR.archComponents.Resource;
import com.valsarex.limeAR.archComponents.Status;

public class PrivatePolicyTextActivityViewModel extends ViewModel {
    /**
     * The mediator only listens to the repository while it has an active observer, so no
     * conversion happens while nothing watches getText.
     */
    private final MediatorLiveData<Resource<Spanned>> spannedText = new MediatorLiveData<>();

    public PrivatePolicyTextActivityViewModel() {
        this.spannedText.addSource(PrivatePolicyRepository.getInstance().getText(),
                new Observer<Resource<String>>() {
                    @Override
                    public void onChanged(@Nullable Resource<String> resource) {
                        // Any status other than the three handled below leaves the last emitted
                        // value unchanged.
                        if(resource != null) {
                            if (resource.status == Status.SUCCESS) {
                                Spanned spanned;
                                if (resource.data != null) {
                                    spanned = Text.fromHtml(resource.data);
                                } else {
                                    // Success without data still reports success, showing the
                                    // literal text "null".
                                    spanned = new SpannableString("null");
                                }
                                PrivatePolicyTextActivityViewModel.this.spannedText.
                                        setValue(Resource.success(spanned));
                            } else if (resource.status == Status.LOADING) {
                                PrivatePolicyTextActivityViewModel.this.spannedText.
                                        setValue(Resource.<Spanned>loading(null));
                            } else if (resource.status == Status.ERROR) {
                                // Only the error message is carried over; the data slot is always
                                // null.
                                PrivatePolicyTextActivityViewModel.this.spannedText.
                                        setValue(Resource.<Spanned>error(resource.message, null));
                            }
                        } else {
                            PrivatePolicyTextActivityViewModel.this.spannedText.setValue(null);
                        }
                    }
                });
    }

    public LiveData<Resource<Spanned>> getText() {
        return spannedText;
    }
}

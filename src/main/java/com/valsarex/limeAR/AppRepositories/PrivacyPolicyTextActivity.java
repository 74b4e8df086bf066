/*
 * Shows the privacy policy text from PrivatePolicyTextActivityViewModel in the shared
 * activity_text layout, themed from the app-wide setting. onCreate applies the theme, inflates the
 * binding and creates one observer that hands every Resource<Spanned> to the binding. The observer
 * is attached in onStart and detached in onStop, so text arrives only between those two calls.
 */
package com.valsarex.limeAR.AppRepositories;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.widget.TextView;

import com.valsarex.limeAR.AppRepositories.ViewModels.PrivatePolicyTextActivityViewModel;
import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.R;
import com.valsarex.limeAR.archComponents.Resource;
import com.valsarex.limeAR.databinding.ActivityTextBinding;

public class PrivacyPolicyTextActivity extends AppCompatActivity {
  private PrivatePolicyTextActivityViewModel viewModel;
  private ActivityTextBinding binding;
  private Observer<Resource<Spanned>> textObserver;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Theme index "1" selects Dusk, "2" Midnight and any other number the default style; the
    // string must parse as an integer or parseInt throws.
    ThemesAppSetting setting = ThemesAppSetting.getInstance();
    switch (Integer.parseInt(setting.getiThemes())) {
      case 1:
        setTheme(R.style.AppTheme_Dusk);
        break;
      case 2:
        setTheme(R.style.AppTheme_Midnight);
        break;
      default:
        setTheme(R.style.AppTheme_Default);
    }
    // The theme is applied before super.onCreate and the content view, since styles set afterwards
    // would not reach the inflated views.
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_text);
    setSupportActionBar(binding.toolbar);
    viewModel = ViewModelProviders.of(this).get(PrivatePolicyTextActivityViewModel.class);
    // Held in a field so the same instance can be removed again in onStop.
    textObserver = new Observer<Resource<Spanned>>() {
      @Override
      public void onChanged(@Nullable Resource<Spanned> spannedResource) {
        binding.setTextRes(spannedResource);
      }
    };
    // With any theme other than 0 the text view gets the selectedItem color.
    if (Integer.parseInt(setting.getiThemes())!=0){
      TextView tv=findViewById(R.id.text);
      tv.setTextColor(getResources().getColor(R.color.selectedItem));
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // observeForever does not follow the lifecycle; the removeObserver in onStop is what ends
    // delivery.
    viewModel.getText().observeForever(textObserver);
  }

  @Override
  protected void onStop() {
    viewModel.getText().removeObserver(textObserver);
    super.onStop();
  }
}

/*
 * Shows the text from PersonTextActivityViewModel in the activity_text layout, styled by the
 * app-wide theme setting. onCreate picks the theme, inflates the binding and builds one observer
 * that hands each Resource<Spanned> to the binding. onStart attaches that observer to the view
 * model's text and onStop detaches it, so the binding only gets updates while the activity is
 * visible.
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

import com.valsarex.limeAR.AppRepositories.ViewModels.PersonTextActivityViewModel;
import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.R;
import com.valsarex.limeAR.archComponents.Resource;
import com.valsarex.limeAR.databinding.ActivityTextBinding;

public class PersonTextActivity extends AppCompatActivity {
  private PersonTextActivityViewModel viewModel;
  private ActivityTextBinding binding;
  private Observer<Resource<Spanned>> textObserver;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme index is stored as a string and parsed here: "1" gives Dusk, "2" Midnight and any
    // other number the default; a non-numeric value makes parseInt throw.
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
    // setTheme has to run before super.onCreate and before the layout is inflated, so the views
    // pick up the chosen style.
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_text);
    setSupportActionBar(binding.toolbar);
    viewModel = ViewModelProviders.of(this).get(PersonTextActivityViewModel.class);
    // A single observer instance is kept in a field so that onStop removes exactly the one onStart
    // added.
    textObserver = new Observer<Resource<Spanned>>() {
      @Override
      public void onChanged(@Nullable Resource<Spanned> spannedResource) {
        binding.setTextRes(spannedResource);
      }
    };
    // Any non-default theme (index other than 0) recolors the text view with selectedItem.
    if (Integer.parseInt(setting.getiThemes())!=0){
      TextView tv=findViewById(R.id.text);
      tv.setTextColor(getResources().getColor(R.color.selectedItem));
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // observeForever ignores the lifecycle, so only the matching removeObserver in onStop stops
    // the updates.
    viewModel.getText().observeForever(textObserver);
  }

  @Override
  protected void onStop() {
    viewModel.getText().removeObserver(textObserver);
    super.onStop();
  }
}

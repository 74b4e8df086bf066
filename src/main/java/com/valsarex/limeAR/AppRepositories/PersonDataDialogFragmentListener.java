package com.valsarex.limeAR.AppRepositories;

import android.support.v4.app.DialogFragment;

/**
 * <p>
 * Используется PersonDataDialogFragment с целью получить обратный вызов.
 */
interface PersonDataDialogFragmentListener {
  /**
   * Колбек, вызываемый при нажатии положительной кнопки диалога.
   * @param dialog ссылка на фрагмент
   */
  void onDialogPositiveClick(DialogFragment dialog);

  /**
   * Колбек, вызываемый при нажатии негативной кнопки диалога.
   * @param dialog ссылка на фрагмент
   */
  void onCancel(DialogFragment dialog);
}

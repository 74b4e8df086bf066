/*
 * Drives the sign-in screen, which switches between login, registration and password-reset forms
 * and sends the chosen request to the server through RegisterClass. Two flags, loginOrRegisterView
 * and registerView, select the form; onClick switches them and onRegisterValidate reads them to
 * pick connectLogin, connectRegister or connectForget. Each request runs on a worker thread, and
 * its callback returns to the UI thread to store the email and token, fetch settings and the
 * playlist, and then leave the screen. In parallel, the billing helper started in onCreate queries
 * owned purchases into subsPacks, which the playlist downloads send along.
 */
package com.valsarex.limeAR;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.valsarex.limeAR.ComponentFiles.Encryption;
import com.valsarex.limeAR.ComponentFiles.IntentActivity;
import com.valsarex.limeAR.Data.DataRegister;
import com.valsarex.limeAR.Data.FavTempData;
import com.valsarex.limeAR.Data.PacksSubs;
import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.HttpsConnects.HttpRequest;
import com.valsarex.limeAR.InAppBillingUtil.IabHelper;
import com.valsarex.limeAR.InAppBillingUtil.IabResult;
import com.valsarex.limeAR.InAppBillingUtil.Inventory;
import com.valsarex.limeAR.InAppBillingUtil.Purchase;
import com.valsarex.limeAR.Preferences.SharedPrefManager;
import com.valsarex.limeAR.RegisterFolder.RegisterClass;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView btn_go_register;
    private TextView btn_forget;
    private TextView title_load;
    private TextView user_police;
    private TextView title_reg;
    private ProgressBar progress_start;
    private Button btn_repeat;
    private Button btn_go_login;
    private EditText password_text;
    private EditText repeat_password;
    private EditText email_text;
    /**
     * True while the registration form is shown; it is also set true in reset mode, so the toggle
     * button there leads back to the login form.
     */
    private boolean registerView;
    private LinearLayout frg_police_reg;
    LinearLayout panel_reg;
    LinearLayout load_reg;
    /**
     * False only in password-reset mode, where the password field is hidden and only the email is
     * checked.
     */
    private boolean loginOrRegisterView = true;

    HttpRequest httpRequest;

    /**
     * Collects one JSON object per owned purchase matching the pack filter, holding its SKU and
     * purchase token. It is only ever appended to, and each playlist download sends whatever it
     * holds at that moment.
     */
    private JSONArray subsPacks = new JSONArray();
    private IabHelper mHelper;
    /**
     * Runs once the asynchronous inventory query ends. It builds both the JSON list for the server
     * and the plain SKU list kept in PacksSubs.
     */
    private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Only purchases whose SKU matches the pack filter string are kept.
            List<Purchase> purchases = inventory.getOwnedPurchasesFilterSku(getString(R.string.pack_purchase_regex));
            ArrayList<String> currentPacks = new ArrayList<>();
            for (Purchase purchase : purchases) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("", purchase.getSku());
                    jsonObject.put("token", purchase.getToken());
                    currentPacks.add(purchase.getSku());
                    subsPacks.put(jsonObject);
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
            // The SKU list replaces the value held in the PacksSubs singleton, so other screens
            // can read the packs the user owns.
            PacksSubs.getInstance().setSubPack(currentPacks);
        }
    };


    private final Pattern pattern = Pattern
            .compile(
                    "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}$",
                    Pattern.CASE_INSENSITIVE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView for the layout to use it.
        // Value 1 gives Dusk, 2 gives Midnight, and anything else gives the default. A value that
        // is not numeric throws NumberFormatException here.
        final int iTheme = Integer.parseInt(ThemesAppSetting.getInstance().getiThemes());
        switch (iTheme) {
            case 1:
                setTheme(R.style.AppTheme_Dusk);
                break;
            case 2:
                setTheme(R.style.AppTheme_Midnight);
                break;
            default:
                setTheme(R.style.AppTheme_Default);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        httpRequest = HttpRequest.getInstance();

        byte[] aData = {};
        byte[] bData = {};
        // The second decode takes the first result as its key, so the two calls must run in this
        // order. The helper then receives the two results joined as b followed by a.
        String a = Encryption.decode(aData, "");
        String b = Encryption.decode(bData, a);
        mHelper = new IabHelper(this, b + a);
        // Setup is asynchronous. If it fails, the inventory is never queried and subsPacks stays
        // empty for any later playlist download.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    return;
                }
                // Guards against the helper field being null by the time the setup callback
                // arrives.
                if (mHelper == null) return;
                try {
                    // Any exception from starting the query is logged to Crashlytics and not
                    // rethrown, so the screen keeps working without purchase data.
                    mHelper.queryInventoryAsync(false, null, null, queryInventoryFinishedListener);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        });
        btn_go_register = findViewById(R.id.btn_go_register);
        frg_police_reg = findViewById(R.id.frg_police_reg);
        btn_forget = findViewById(R.id.btn_forget);
        load_reg = findViewById(R.id.load_reg);
        panel_reg = findViewById(R.id.panel_reg);
        btn_repeat = findViewById(R.id.btn_repeat);
        progress_start = findViewById(R.id.progress_start);
        title_reg = findViewById(R.id.title_reg);
        btn_go_login = findViewById(R.id.btn_go_login);
        title_load = findViewById(R.id.title_load);
        user_police = findViewById(R.id.user_police);
        password_text = findViewById(R.id.password_text);
        repeat_password = findViewById(R.id.repeat_password);
        email_text = findViewById(R.id.email_text);

        //customization
        Drawable email = AppCompatResources.getDrawable(this, R.drawable.ic_person_white_24dp);
        email_text.setCompoundDrawablesWithIntrinsicBounds(email, null, null, null);
        Drawable pass = AppCompatResources.getDrawable(this, R.drawable.ic_lock_white_24dp);
        password_text.setCompoundDrawablesWithIntrinsicBounds(pass, null, null, null);
        repeat_password.setCompoundDrawablesWithIntrinsicBounds(pass, null, null, null);

        // The policy link text is read from resources and run through Html.fromHtml, so any markup
        // in that string is rendered.
        String underlinePolice = "" + getResources().getString(R.string.user_police) + "";
        user_police.setText(Html.fromHtml(underlinePolice));
        btn_go_register.setOnClickListener(this);
        btn_go_login.setOnClickListener(this);
        btn_repeat.setOnClickListener(this);
        btn_forget.setOnClickListener(this);
        user_police.setOnClickListener(this);
        // The root container is registered too, so a tap on empty space reaches onClick and hides
        // the keyboard.
        findViewById(R.id.content_startUp).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isValidEmail(String proposedEmail) {
        return pattern.matcher(proposedEmail).matches();
    }

    /**
     * Checks the form for the current mode and sends the matching request only if every check
     * passes. Checks never stop early: each failure sets its error and takes focus, so the last
     * failing field keeps focus. For example, in register mode with password "abc" and an empty
     * repeat, both repeat checks mark that field, then the length check marks the password and
     * takes focus. If the email is also invalid, focus ends on the email field.
     */
    private void onRegisterValidate() {
        boolean resultValid = true;
        if (loginOrRegisterView) {

            // Password checks run only in login and register modes, because the field is hidden in
            // reset mode.
            if (password_text.getText().toString().length() == 0) {
                password_text.setError("Напишите пароль");
                password_text.requestFocus();
                resultValid = false;
            }
            if (registerView) {
                if (repeat_password.getText().toString().length() == 0) {
                    repeat_password.setError("Пожалуйста подтвердите пароль");
                    repeat_password.requestFocus();
                    resultValid = false;
                }
                if (!password_text.getText().toString().equals(repeat_password.getText().toString())) {
                    repeat_password.setError("Пароли не совпадают");
                    repeat_password.requestFocus();
                    resultValid = false;
                }
            }
            // The minimum of 4 characters applies to login as well as registration.
            if (password_text.getText().toString().length() < 4) {
                password_text.setError("Пароль должен состоять как минимум из 4 символов");
                password_text.requestFocus();
                resultValid = false;
            }
        }

        if (!isValidEmail(email_text.getText().toString())) {
            email_text.setError("Ваша почта неверная");
            email_text.requestFocus();
            resultValid = false;
        }
        // The policy checkbox lives in the registration panel and counts only in register mode.
        CheckBox checkBox = findViewById(R.id.checkbox_police);

        if (loginOrRegisterView) {
            if (registerView) {
                // In register mode the request needs the checkbox ticked as well. If it is not
                // ticked, no request is sent and no error is set.
                if (resultValid && checkBox.isChecked()) {
                    connectRegister(email_text.getText().toString(), password_text.getText().toString());
                }
            } else {
                if (resultValid) {
                    connectLogin(email_text.getText().toString(), password_text.getText().toString());
                }
            }
        } else {
            if (resultValid) {
                connectForget(email_text.getText().toString());
            }
        }
    }

    /**
     * Shows the progress view, then runs the login call on a new thread. RegisterClass reports
     * through the callback, which is posted back to the UI thread before any view or preference is
     * touched.
     */
    private void connectLogin(final String email, String password) {
        showLoad();
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegisterClass.connectLogin(new RegisterClass.ConnectLoginCallback() {
                    @Override
                    public void callback(final boolean success, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the message carries the user token, which is saved
                                // before client settings are fetched. Settings must succeed before
                                // the playlist is downloaded with subsPacks, and any failure in
                                // that chain shows the generic error view.
                                if (success) {
                                    DataRegister.getInstance().setEmail(email);
                                    SharedPrefManager.getInstance(LoginRegisterActivity.this).userToken(message);
                                    DataUtils.downloadClientSettings(new DataUtils.SettingApi() {
                                        @Override
                                        public void callback(boolean successSettings, String settingsMessage) {
                                            if (successSettings) {
                                                DataUtils.downloadPlaylist(true, subsPacks, new DataUtils.DownloadPlaylistCallbackNew() {
                                                    @Override
                                                    public void callback(final boolean success, final String message) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Once the playlist has loaded, the channels flag in
                                                                // IntentActivity is cleared and the activity closes
                                                                // with onBackPressed.
                                                                if (success) {
                                                                    IntentActivity.getInstance().setIntentChannels(false);
                                                                    onBackPressed();
                                                                } else {
                                                                    errorLoad();
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            } else {
                                                errorLoad();
                                            }
                                        }
                                    });
                                } else {
                                    String showMessage;
                                    // On failure the server message is shown as is; a null message
                                    // falls back to the generic load-error string.
                                    if (message == null) {
                                        showMessage = getResources().getString(R.string.playlist_load_error_message);
                                    } else {
                                        showMessage = message;
                                    }
                                    errorLayout(showMessage);
                                }
                            }
                        });
                    }
                }, email, password);
            }
        }).start();
    }

    /**
     * Same threading pattern as connectLogin, but sends only the email. On success it opens the
     * reset-confirmation dialog, and on failure it shows the returned or generic message in the
     * load view.
     */
    private void connectForget(final String email) {
        showLoad();
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegisterClass.connectForget(new RegisterClass.ConnectForgetCallback() {
                    @Override
                    public void callback(final boolean success, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialogShowForget();
                                        }
                                    });
                                } else {
                                    String showMessage;
                                    if (message == null) {
                                        showMessage = getResources().getString(R.string.playlist_load_error_message);
                                    } else {
                                        showMessage = message;
                                    }
                                    errorLayout(showMessage);
                                }
                            }
                        });
                    }
                }, email);
            }
        }).start();
    }

    /**
     * Confirms that reset instructions were sent. Theme 0 uses the light layout, and any other
     * value uses the dark one. Both buttons bring back the form panel before dismissing, and the
     * dismiss listener puts the screen back into login mode.
     */
    private void dialogShowForget() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes()) != 0) {
            dialog.setContentView(R.layout.adult_dark);
        } else {
            dialog.setContentView(R.layout.adult_message);
        }

        TextView title = dialog.findViewById(R.id.textViewAdult);
        title.setText(R.string.title_forget);
        Button setNO = dialog.findViewById(R.id.setNo);
        setNO.setText(R.string.goOver);
        setNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "go over" button also tries to open an email app. If the device has none,
                // the ActivityNotFoundException is caught and the dialog still closes.
                panel_reg.setVisibility(View.VISIBLE);
                load_reg.setVisibility(View.GONE);
                Intent emailIntent = new Intent(Intent.ACTION_MAIN);
                emailIntent.addCategory(Intent.CATEGORY_APP_EMAIL);
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        TextView settings = dialog.findViewById(R.id.setYes);
        settings.setText(Html.fromHtml("" + getResources().getString(R.string.info_banner_close).toUpperCase() + ""));
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel_reg.setVisibility(View.VISIBLE);
                load_reg.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });

        // This runs on every dismissal, whether by either button or by cancelling, so the screen
        // always returns to the login form with the password field visible again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                registerView = false;
                btn_go_register.setText(R.string.toregister);
                frg_police_reg.setVisibility(View.GONE);
                title_reg.setText(R.string.autorization);
                btn_go_login.setText(R.string.reg_email);
                btn_forget.setVisibility(View.VISIBLE);
                loginOrRegisterView = true;
                password_text.setVisibility(View.VISIBLE);
            }
        });

        dialog.show();
    }

    /**
     * Follows the same pattern as connectLogin. On success the message is the token, and it is
     * saved along with the email before favCheckConnect uploads local favourites and loads the
     * playlist.
     */
    private void connectRegister(final String email, String password) {
        showLoad();
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegisterClass.connectRegister(new RegisterClass.ConnectRegisterCallback() {
                    @Override
                    public void callback(final boolean success, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (success) {
                                                DataRegister.getInstance().setEmail(email);
                                                SharedPrefManager.getInstance(LoginRegisterActivity.this).userToken(message);
                                                favCheckConnect();
                                            } else {
                                                errorLoad();
                                            }
                                        }
                                    });
                                } else {
                                    String showMessage;
                                    if (message == null) {
                                        showMessage = getResources().getString(R.string.playlist_load_error_message);
                                    } else {
                                        showMessage = message;
                                    }
                                    errorLayout(showMessage);
                                }
                            }
                        });
                    }
                }, email, password);
            }
        }).start();

    }

    /**
     * Can be called from any thread because it posts to the UI thread. The load view stays up with
     * a generic error text and the repeat button shown.
     */
    private void errorLoad() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_repeat.setVisibility(View.VISIBLE);
                progress_start.setVisibility(View.GONE);
                title_load.setText(R.string.unknown_error_occurred);
            }
        });
    }

    /**
     * Like errorLoad, but shows the given text, which is either the server's message or the
     * fallback string.
     */
    private void errorLayout(final String errorText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_repeat.setVisibility(View.VISIBLE);
                progress_start.setVisibility(View.GONE);
                title_load.setText(errorText);
            }
        });
    }

    /**
     * Swaps the form panel for the load view with a spinner. It touches views directly, so it must
     * run on the UI thread, and every connect method calls it before starting its worker thread.
     */
    private void showLoad() {
        btn_repeat.setVisibility(View.GONE);
        load_reg.setVisibility(View.VISIBLE);
        panel_reg.setVisibility(View.GONE);
        progress_start.setVisibility(View.VISIBLE);
        title_load.setText(R.string.title_load);
    }

    /**
     * Does nothing when no view has focus. Otherwise it clears focus and hides the soft keyboard
     * for that view's window.
     */
    private void clearFocusKeyBoard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            InputMethodManager inputManager = (InputMethodManager)
                    getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Called after a successful registration. It builds an "add" action for each favourite ID
     * stored in FavTempData, sends the list to the server, and then downloads the playlist. With
     * no stored favourites it skips both steps and closes the screen at once.
     */
    private void favCheckConnect() {
        JSONArray addFavArray = new JSONArray();
        for (Long id : FavTempData.getInstance().getFavs()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("act", "add");
                jsonObject.put("", id);
            } catch (JSONException e) {
                // If a put fails, the object is still appended to the array, possibly with fewer
                // fields.
                e.printStackTrace();
            }
            addFavArray.put(jsonObject);
        }
        if (addFavArray.length() != 0) {
            final String callBack = addFavArray.toString();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The result of the favourites call is ignored, so the playlist download runs
                    // whether it succeeded or not.
                    DataUtils.checkFavConnect(callBack, new DataUtils.FavConnectCallback() {
                        @Override
                        public void callback(boolean success) {
                        }
                    });
                    // The playlist download is started from the UI thread, and its result is
                    // handled there as well.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DataUtils.downloadPlaylist(true, subsPacks, new DataUtils.DownloadPlaylistCallbackNew() {
                                @Override
                                public void callback(final boolean success, final String message) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (success) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (success) {
                                                            IntentActivity.getInstance().setIntentChannels(false);
                                                            onBackPressed();
                                                        } else {
                                                            errorLoad();
                                                        }
                                                    }
                                                });
                                            } else {
                                                errorLoad();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }).start();
        } else {
            // No favourites were stored, so no playlist download happens on this path before the
            // activity closes.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IntentActivity.getInstance().setIntentChannels(false);
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches every registered click by view ID, and most handlers also switch the form
        // mode.
        switch (v.getId()) {
            case R.id.content_startUp:
                clearFocusKeyBoard();
                break;
            case R.id.btn_go_register:
                clearFocusKeyBoard();
                // Toggles between the login and registration forms. Either way,
                // loginOrRegisterView is forced back to true, so it also leaves reset mode.
                if (registerView) {
                    registerView = false;
                    btn_go_register.setText(R.string.toregister);
                    frg_police_reg.setVisibility(View.GONE);
                    title_reg.setText(R.string.autorization);
                    btn_go_login.setText(R.string.reg_email);
                    btn_forget.setVisibility(View.VISIBLE);
                } else {
                    registerView = true;
                    String underlineReg = "" + getResources().getString(R.string.back) + "";
                    btn_go_register.setText(Html.fromHtml(underlineReg));
                    frg_police_reg.setVisibility(View.VISIBLE);
                    title_reg.setText(R.string.register_text);
                    btn_go_login.setText(R.string.toregister);
                    btn_forget.setVisibility(View.GONE);
                }
                loginOrRegisterView = true;
                password_text.setVisibility(View.VISIBLE);
                break;
            case R.id.user_police:
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Shows the user policy in a scrollable dialog, using the dark layout for any
                // non-zero theme.
                if (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes()) != 0) {
                    dialog.setContentView(R.layout.sub_durk_message);
                } else {
                    dialog.setContentView(R.layout.if_sub_buy_message);
                }

                TextView titleSub = dialog.findViewById(R.id.name_sub);
                titleSub.setText(R.string.title_police);
                TextView subInfo = dialog.findViewById(R.id.subInfo);
                subInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
                //button OK dialog
                Button btn_dismiss = dialog.findViewById(R.id.sub_dismiss);
                btn_dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                byte[] policeText = new byte[0];
                // The raw policy resource is sized with available() and read in one call, then
                // decoded with the platform default charset. If an IOException occurs, the array
                // stays empty and the dialog shows no text.
                try (InputStream policeStream = getResources().openRawResource(R.raw.raw_police)) {
                    policeText = new byte[policeStream.available()];
                    policeStream.read(policeText);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subInfo.setText(new String(policeText));
                dialog.show();
                break;
            case R.id.btn_go_login:
                clearFocusKeyBoard();
                // The submit button serves all three modes; onRegisterValidate decides which
                // request, if any, to send.
                onRegisterValidate();
                break;
            case R.id.btn_forget:
                // Reset mode sets registerView true so that the toggle button's next press takes
                // the login branch and restores the password field.
                registerView = true;
                loginOrRegisterView = false;
                String underlineForget = "" + getResources().getString(R.string.back) + "";
                btn_go_register.setText(Html.fromHtml(underlineForget));
                title_reg.setText(R.string.forget_reg);
                frg_police_reg.setVisibility(View.GONE);
                password_text.setVisibility(View.GONE);
                btn_go_login.setText(R.string.send_reg);
                btn_forget.setVisibility(View.GONE);
                break;
            // Leaves the error state by hiding the load view and showing the form again with its
            // entered values; it does not resend the request.
            case R.id.btn_repeat:
                panel_reg.setVisibility(View.VISIBLE);
                load_reg.setVisibility(View.GONE);
                break;
        }
    }

}

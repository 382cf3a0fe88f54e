/*
 * Abstract base activity with helpers that subclasses share: fragment transactions, banner and
 * full-screen ads through the AHandler singleton, hiding the keyboard, one progress dialog,
 * checking and requesting storage permission, toolbar setup, toasts and Firebase event logging.
 * onCreate caches the ad handler, so the ads_showFullAds overloads must run only after
 * super.onCreate. mProgressDialog is the one dialog that showProgressDialog and hideProgressDialog
 * both work on. attachBaseContext wraps the base context with ViewPump, so the activity's view
 * inflation passes through that wrapper.
 */
package com.application;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.filemanager.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import engine.app.adshandler.AHandler;
import engine.app.server.v2.Slave;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds at most one dialog. showProgressDialog dismisses the old one before replacing it, and
     * hideProgressDialog dismisses it but keeps the reference.
     */
    private Dialog mProgressDialog;
    /**
     * Set in onCreate and null before that, so calling ads_showFullAds earlier throws
     * NullPointerException.
     */
    private AHandler aHandler;

    /**
     * The event is named by buttonName, and the same string is both the bundle key and its value.
     * For example, "Share" logs event "Share" with the pair Share=Share.
     */
    public static void onClickButtonFirebaseAnalytics(Context context, String buttonName) {
        Bundle bundle = new Bundle();
        bundle.putString(buttonName, buttonName);
        FirebaseAnalytics.getInstance(context).logEvent(buttonName, bundle);
    }

    /**
     * Adds instead of replacing, so fragments already in the container stay underneath. The back
     * stack name is the class's toString ("class " plus the name), while the tag is getName(), so
     * the two strings differ. commit() runs asynchronously.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack, @IdRes int containerViewId) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragment.getClass().toString());
        }
        fragmentTransaction.add(containerViewId, fragment, fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    public void ads_bannerHeader(ViewGroup viewGroup) {

        // Clears old children so repeated calls don't stack banners. The null check guards only
        // this clear, and addView below still needs a non-null group.
        if(viewGroup!=null&&viewGroup.getChildCount()>0)viewGroup.removeAllViews();

        // Slave.ETC_1 picks the banner: any value other than "1" (ignoring case) adds the header
        // banner, and "1" adds the footer banner.
        if (!Slave.ETC_1.equalsIgnoreCase("1")) {
            viewGroup.addView(AHandler.getInstance().getBannerHeader(this));
        } else {
            viewGroup.addView(AHandler.getInstance().getBannerFooter(this));
        }
    }

    public void ads_showFullAds() {
        aHandler.showFullAds(this, false);
    }

    /**
     * onClick is passed straight to the ad handler, while the no-argument overload passes false.
     */
    public void ads_showFullAds(boolean onClick) {
        aHandler.showFullAds(this, onClick);
    }

    public void askNotificationAccessPermission() {
    }

    protected void attachBaseContext(Context context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    /**
     * Must run before setContentView, because requestWindowFeature throws once content has been
     * added.
     */
    protected void enterImmersiveMode() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Falls back from the focused view to the content root and then to the decor root, so a window
     * token is found even when nothing has focus.
     */
    public void hideKeyBoard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = findViewById(android.R.id.content);
        }
        if (currentFocus == null) {
            currentFocus = getWindow().getDecorView().getRootView();
        }
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    /**
     * Exceptions are caught and printed, for example a dismiss after the activity's window has
     * gone.
     */
    public void hideProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public boolean isNotificationAccessGranted() {
        return false;
    }

    /**
     * Below API 23 permissions are granted at install, so the method returns true there.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.aHandler = AHandler.getInstance();
    }

    /**
     * The up arrow finishes the activity, and the item is still forwarded to super for its return
     * value.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void replaceFragment(Fragment fragment, @IdRes int containerViewId) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(containerViewId, fragment, fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    /**
     * Request code 199 is what a subclass's permission-result callback receives for this request.
     */
    public void requestPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                199);
    }

    /**
     * The layout must contain toolbarId, and setSupportActionBar must come first so that
     * getSupportActionBar is non-null.
     */
    public void setUpToolBar(int toolbarId, String title) {
        Toolbar toolbar = findViewById(toolbarId);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
    }

    public void setupActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
        }
    }

    /**
     * Uses the application context, so the toast is not tied to this activity's lifetime.
     */
    public void showMessage(int messageId) {
        Resources resources = getResources();
        if (resources == null) {
            return;
        }
        Toast.makeText(getApplicationContext(), resources.getString(messageId), Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * "Grant Now" asks again through requestPermission, and "Deny" only closes the dialog.
     */
    public void showPermissionDenialDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setPositiveButton("Grant Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                BaseActivity.this.requestPermission();
            }
        }).setNegativeButton("Deny", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The new dialog has no content and cannot be cancelled, so it stays up until
     * hideProgressDialog dismisses it.
     */
    public void showProgressDialog() {

        try {
            if( mProgressDialog!=null)
                mProgressDialog.dismiss();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            mProgressDialog = new Dialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

}

/*
 * Gives fragments helpers that forward permission checks, keyboard hiding, progress dialogs and
 * messages to the host activity cast to BaseActivity, plus a method that fills a container with a
 * banner ad. Subclasses can override the empty initViews and setViewData hooks.
 */
package com.application.whatsCleanner;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.application.BaseActivity;

import engine.app.adshandler.AHandler;
import engine.app.server.v2.Slave;

public abstract class BaseFragment extends Fragment {


    /**
     * Like most helpers here, this casts getActivity() to BaseActivity without a check, so the
     * fragment must be attached to a BaseActivity or the call throws.
     */
    protected boolean isStoragePermissionGranted() {
        return ((BaseActivity) getActivity()).isStoragePermissionGranted();
    }

    protected void requestPermission() {
        ((BaseActivity) getActivity()).requestPermission();
    }

    protected void askNotificationAccessPermission() {
        ((BaseActivity) getActivity()).askNotificationAccessPermission();
    }

    protected boolean isNotificationAccessGranted() {
        return ((BaseActivity) getActivity()).isNotificationAccessGranted();
    }

    protected void initViews(View v) {
    }

    protected void setViewData() {
    }

    protected void hideKeyBoard() {
        ((BaseActivity) getActivity()).hideKeyBoard();
    }

    protected void showProgressDialog() {
        ((BaseActivity) getActivity()).showProgressDialog();
    }

    protected void hideProgressDialog() {
        ((BaseActivity) getActivity()).hideProgressDialog();
    }

    /**
     * Any exception, including one from a detached or non-BaseActivity host, is caught and the
     * message is dropped; the resource-id overload below instead skips the call when the activity
     * is null.
     */
    protected void showMessage(String msg) {
        try {
            if (msg != null)
                ((BaseActivity) getActivity()).showMessage(msg);
        } catch (Exception e) {
        }
    }

    protected void showMessage(int msgResourceId) {
        FragmentActivity activity = getActivity();
        if (activity != null)
            ((BaseActivity) activity).showMessage(msgResourceId);
    }

    /**
     * Empties the container, then adds the header banner unless Slave.ETC_1 equals "1" (ignoring
     * case), in which case the footer banner is added instead.
     */
    public void ads_bannerHeader(ViewGroup lin){
        if(lin!=null && lin.getChildCount()>0)
            lin.removeAllViews();

        if(!Slave.ETC_1.equalsIgnoreCase("1"))
        {
            lin.addView(AHandler.getInstance().getBannerHeader(getActivity()));
        }else {
            lin.addView(AHandler.getInstance().getBannerFooter(getActivity()));
        }
    }
}

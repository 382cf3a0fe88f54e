/*
 * Supplies a fragment whose only content is the nodatalayout view, inflated without a parent, so
 * its root's layout_ attributes are not applied.
 */
package com.application.filemanager.folders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.filemanager.R;

public class NoDataFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nodatalayout,null);
    }
}

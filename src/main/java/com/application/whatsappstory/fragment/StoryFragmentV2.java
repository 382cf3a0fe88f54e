/*
 * Shows the story files found by FilesHelper in a two-column grid and opens OwnGallary from both
 * the floating button and a menu item. It also signals when the number of found files grows.
 * onCreateView starts the load, and FilesHelper reports back through onHelperFinished, with this
 * fragment as its HelperListener. The previous count is kept in MediaPreferences, so growth is
 * measured across visits.
 */
package com.application.whatsappstory.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filemanager.R;
import com.application.whatsCleanner.BaseFragment;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.helper.MediaPreferences;
import com.application.whatsappstory.activity.OwnGallary;
import com.application.whatsappstory.adapter.DashboardStoriesAdapter;
import com.application.whatsappstory.helper.FilesHelper;
import com.application.whatsappstory.listener.HelperListener;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class StoryFragmentV2 extends BaseFragment implements HelperListener {

    RecyclerView mRecyclerView;
    TextView tv_no_status;
    AHandler aHandler;
    private MediaPreferences mediaPreferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_wapp_story, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_main_whatsapp, container, false);

        tv_no_status = rootView.findViewById(R.id.tv_no_status);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);

        View fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFabClicked(view);
            }
        });

        aHandler = AHandler.getInstance();
        mediaPreferences = new MediaPreferences(getActivity());

        // Results arrive later in onHelperFinished. If starting the load throws, only the
        // no-status label is shown and the grid stays empty.
        try {
            Log.d("StoryFragmentV2", "Hello onCreateView gaslkfas");
            new FilesHelper(this).loadHelper();
        }catch (Exception e){
            tv_no_status.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Goes to the same activity as the menu_story_down item.
     */
    void onFabClicked(View view) {
        Intent intent = new Intent(getActivity(), OwnGallary.class);
        startActivity(intent);
    }

    @Override
    public void onHelperFinished(ArrayList<File> list) {


        // A null list changes nothing: the stored count stays as it was and the label stays
        // hidden.
        if (list != null) {

            // Compares with the count stored after the last finished scan. With 3 stored and 5
            // found, the sticky event is posted and 5 is stored; a later scan of 5 posts nothing.
            // After a drop to 2, a later scan of 3 posts again. Sticky means EventBus keeps the
            // last SimpleEvent, so subscribers that register afterwards still receive it.
            if (list.size() > mediaPreferences.getStatusCountPrivious()){
                Log.d("StoryFragmentV2", "Hello onHelperFinished grather");
                EventBus.getDefault().postSticky(new SimpleEvent(7777L));
            }

            // The count is stored before the isAdded check, so it is kept even when the screen is
            // already gone.
            mediaPreferences.setStatusCountPrivious(list.size());
            // the screen was left before the scan ended
            if (!isAdded()) return;

            if (list.size() > 0) {

                // Dividers in both directions add spacing between the grid's columns and between
                // its rows.
                DividerItemDecoration itemDecoration = new DividerItemDecoration(
                        mRecyclerView.getContext(), DividerItemDecoration.HORIZONTAL);
                itemDecoration.setDrawable(getActivity().getResources().getDrawable(R.drawable.recycler_space_divider));
                mRecyclerView.addItemDecoration(itemDecoration);
                DividerItemDecoration itemDecoration2 = new DividerItemDecoration(
                        mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
                itemDecoration2.setDrawable(getActivity().getResources().getDrawable(R.drawable.recycler_space_divider));
                mRecyclerView.addItemDecoration(itemDecoration2);
                DashboardStoriesAdapter adapter = new DashboardStoriesAdapter(getContext(), list);
                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(adapter);
            } else
                tv_no_status.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_story_down) {
            Intent intent = new Intent(getActivity(), OwnGallary.class);
            startActivity(intent);
        }

        // The result of super is returned for every item, menu_story_down included.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets "whatsapp_status" in APP_PREFERENCE to true once this screen has resumed. The check
        // skips the write when the value is already true, and commit writes synchronously.
        if (!getActivity().getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE).getBoolean("whatsapp_status", false)) {
            getActivity().getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("whatsapp_status", true).commit();
        }
    }
}

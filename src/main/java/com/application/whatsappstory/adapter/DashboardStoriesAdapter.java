/*
 * Shows saved story files as a grid of thumbnails and slips native ad rows in among them when the
 * user has not purchased and is online. The constructor inserts placeholder File entries into the
 * list at fixed positions, and getItemViewType applies the same position rule, so the two must
 * stay in step. Binding loads video frames through a shared Picasso instance with a custom request
 * handler and loads other files through the default Picasso. A tap opens an image viewer or a
 * video player depending on the file extension.
 */
package com.application.whatsappstory.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.pnd.adshandler.R;

import com.application.whatsCleanner.helper.VideoRequestHandler;
import com.application.whatsappstory.AppUtils;
import com.application.whatsappstory.activity.StoryShowCaseActivity;
import com.application.whatsappstory.activity.VideoActivity;
import com.squareup.picasso.Picasso;

import engine.app.adshandler.AHandler;
import engine.app.server.v2.Slave;

import java.io.File;
import java.util.List;

public class DashboardStoriesAdapter extends RecyclerView.Adapter<DashboardStoriesAdapter.ViewHolder> {


    private Context mContext;
    private Animation animation;
    private List<File> mList;
    /**
     * Static, so one Picasso built with the application context is shared by every instance of
     * this adapter and lives beyond any single Activity.
     */
    private static Picasso picassoInstance;
    private VideoRequestHandler videoRequestHandler;
    /**
     * View-type codes returned by getItemViewType and checked again in onBindViewHolder.
     */
    private int TYPE_FILE = 1;
    private int TYPE_ADS = 2;
    /**
     * Fixed once in the constructor, so a purchase or a connectivity change afterwards does not
     * alter the row layout of an existing adapter.
     */
    private boolean withAds;


    /**
     * The list reference is kept rather than copied, so the placeholder entries added below also
     * appear in the caller's list.
     */
    public DashboardStoriesAdapter(Context mContext, List<File> mList) {
        this.mList = mList;
        this.mContext = mContext;
        animation = AnimationUtils.loadAnimation(this.mContext, R.anim.fade_in_splash);
        videoRequestHandler = new VideoRequestHandler();
        if (picassoInstance == null)
            picassoInstance = new Picasso.Builder(this.mContext.getApplicationContext()).addRequestHandler(videoRequestHandler).build();
        // Ads are used only when there is no purchase and the device is online; either condition
        // alone turns them off.
        withAds = !Slave.hasPurchased(mContext) && AppUtils.internetConnected(mContext);
        if (withAds) {
            // insert placeholder entries where ad rows are shown
            for (int i = 0; i < this.mList.size(); i++) {
                // The bound is re-read after each insert, so the list grows as it is walked; with
                // 20 files a placeholder goes in at 1 (size 21), then at 18 (size 22), and the
                // loop ends before 27, giving ad rows at 1 and 18; index 9 is excluded by the i >
                // 9 test.
                if (i == 1 || i % 9 == 0 && i > 9) {
                    this.mList.add(i, new File("demo"));
                }
            }
        }
    }

    /**
     * Builds a separate listener per bound row, capturing the file and its adapter position at
     * bind time.
     */
    private View.OnClickListener getCIVClickListener(File source, int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("my list " +
                        "postion on clic " + source.getAbsoluteFile().lastModified());

                // Extension checks are case-sensitive; a file ending in neither ".jpg" nor ".mp4"
                // does nothing on tap.
                if (source.getAbsolutePath().endsWith(".jpg")) {
                    final Intent intent = new Intent(mContext, StoryShowCaseActivity.class);
                    // This is the adapter position, so it counts any ad placeholder rows that come
                    // before the file.
                    intent.putExtra("position", position);
                    intent.putExtra("edit_image", Uri.parse(source.getAbsolutePath()).toString());
                    intent.putExtra("imageuri", Uri.parse(source.getAbsolutePath()).toString());

                    System.out.println("DashboardStoriesAdapter.onClick"+Uri.parse(source.getAbsolutePath()).toString());
                    mContext.startActivity(intent);
                } else if (source.getAbsolutePath().endsWith(".mp4")) {
                    final Intent intent = new Intent(mContext, VideoActivity.class);
                    intent.putExtra("video", (Uri.parse(source.getAbsolutePath()).toString()));
                    // The modification time is sent as a string of epoch milliseconds.
                    intent.putExtra("timedate", String.valueOf(source.getAbsoluteFile().lastModified()));
                    intent.putExtra("calling_activity", "DashboardStoriesAdapter");
                    mContext.startActivity(intent);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView civ;
        private RelativeLayout rl;
        private LinearLayout ads_layout;
        LinearLayout ll_watermark_video ;

        public ViewHolder(View view) {
            super(view);
            civ = view.findViewById(com.app.filemanager.R.id.civ_adapter);
            rl = view.findViewById(R.id.rl);
            ads_layout = view.findViewById(R.id.ads_layout);
            ll_watermark_video = view.findViewById(com.app.filemanager.R.id.ll_watermark_video);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // the rows follow the placeholders inserted when the adapter was built
        if (withAds) {
            // Same predicate as in the constructor; changing one without the other would bind a
            // placeholder as a file or a real file as an ad.
            if (position == 1 ||  position % 9 == 0 && position > 9) {
                return TYPE_ADS;
            }
        }
        return TYPE_FILE;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_FILE) {
            mList.get(position).getPath();
            // Videos go through the shared instance because only it has the video request handler;
            // the watermark row is shown only for them.
            if (mList.get(position).getAbsoluteFile().getName().endsWith(".mp4")) {
                // The scheme prefix routes the request to the video handler, which is expected to
                // produce a frame from the file at that path.
                picassoInstance.load(VideoRequestHandler.SCHEME_VIDEO + ":" + mList.get(position).getAbsoluteFile().getPath())
                        .fit().centerCrop().into(holder.civ);
                holder.ll_watermark_video.setVisibility(View.VISIBLE);

            } else {
                holder.ll_watermark_video.setVisibility(View.GONE);
                // Non-video files load straight from disk through the global Picasso, and only
                // these rows get the fade-in animation.
                Picasso.get().load(mList.get(position).getAbsoluteFile())
                        .fit().centerCrop().into(holder.civ);
                holder.civ.setAnimation(animation);
            }
            holder.civ.setOnClickListener(getCIVClickListener(mList.get(position), position));
        } else {
            // Ad rows hide the file container and show the ad container inside the same inflated
            // layout.
            holder.rl.setVisibility(View.GONE);
            holder.ads_layout.setVisibility(View.VISIBLE);
            // Cleared first so a recycled holder does not stack a second ad view on top of an
            // earlier one.
            holder.ads_layout.removeAllViews();
            // The cast needs the adapter to have been built with an Activity context; any other
            // Context throws ClassCastException here.
            holder.ads_layout.addView(AHandler.getInstance().getNativeLarge((Activity) mContext));
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types share one layout; onBindViewHolder chooses which part of it is visible.
        final View view = LayoutInflater.from(parent.getContext()).inflate(com.app.filemanager.R.layout.dashboard_adapter_view, parent, false);
        return new ViewHolder(view);
    }

}

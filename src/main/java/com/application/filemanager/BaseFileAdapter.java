/*
 * ArrayAdapter that renders File rows as a name, a detail line and an icon. Rows are inflated once
 * and then reused through a ViewHolder kept in the view's tag. Directories show an item count and
 * modified date with a resource icon. Files show their formatted size and a bitmap from
 * FileIconResolver. Subclasses can override getItemLayoutId to choose a layout per position.
 */
package com.application.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.filemanager.R;
import com.application.utils.FileIconResolver;
import com.application.utils.FileUtils;
import com.application.utils.ViewHolder;

import java.io.File;
import java.util.List;

public class BaseFileAdapter extends ArrayAdapter<File> {

    final FileIconResolver fileIconResolver;
    protected final int layoutId;
    /**
     * Not read in this class; callers and subclasses use it to track selection mode.
     */
    public boolean isSelectionEnabled = false;

    public BaseFileAdapter(Context context, int layoutId, List<File> list, FileIconResolver fileIconResolver) {
        super(context, layoutId, list);
        this.layoutId = layoutId;
        this.fileIconResolver = fileIconResolver;
    }

    public BaseFileAdapter(Context context, int layoutId, File[] array, FileIconResolver fileIconResolver) {
        super(context, layoutId, array);
        this.layoutId = layoutId;
        this.fileIconResolver = fileIconResolver;
    }

    /**
     * Inflates against parent without attaching, so the parent's layout params apply. The
     * ViewHolder tag is what getView reads back.
     */
    protected View buildView(int position, ViewGroup parent) {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getItemLayoutId(position), parent, false);
        view.setTag(new ViewHolder(view));
        return view;
    }

    protected int getItemLayoutId(int position) {
        return this.layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = buildView(position, parent);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        File item = getItem(position);

        // Every row layout must contain these three ids.
        TextView tv_file_name = viewHolder.getViewById(R.id.tvFileName);
        TextView tv_file_detail = viewHolder.getViewById(R.id.tvFileDetails);
        ImageView img_file_icon = viewHolder.getViewById(R.id.imgFileIcon);
        tv_file_name.setText(item.getName());
        if (item.isDirectory()) {
            int numFilesInFolder = FileUtils.getNumFilesInFolder(item);
            // Zero items shows the empty-folder text. Otherwise, for example 5 fills the folder
            // string with 5, followed by " | " and the modified date.
            if (numFilesInFolder == 0) {
                tv_file_detail.setText(R.string.folder_empty);
            } else {
                tv_file_detail.setText(getContext().getString(R.string.folder, numFilesInFolder) + " | " + FileUtils.getCreatedDate(item.lastModified()));
            }
            img_file_icon.setImageResource(FileUtils.getFileIconResource(item));
        } else {
            tv_file_detail.setText(getContext().getString(R.string.size_s, FileUtils.formatFileSize(item)));
            // Regular files get a bitmap from the resolver, not a drawable resource.
            img_file_icon.setImageBitmap(fileIconResolver.getFileIcon(item));
        }
        return convertView;
    }

}

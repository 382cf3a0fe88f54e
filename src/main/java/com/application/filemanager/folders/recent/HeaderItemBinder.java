/*
 * Renders Header items in the multi-view adapter. canBindData claims any Header, createViewHolder
 * inflates the header layout and caches its TextView, and bindViewHolder copies the header text
 * into that view on each bind.
 */
package com.application.filemanager.folders.recent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.filemanager.R;

import mva3.adapter.ItemBinder;
import mva3.adapter.ItemViewHolder;

public class HeaderItemBinder extends ItemBinder<Header, HeaderItemBinder.ViewHolder> {

  @Override
  public boolean canBindData(Object item) {
    return item instanceof Header;
  }

  @Override
  public HeaderItemBinder.ViewHolder createViewHolder(ViewGroup parent) {
    return new ViewHolder(inflate(parent, R.layout.folder_files_header));
  }

  @Override
  public void bindViewHolder(HeaderItemBinder.ViewHolder holder, Header item) {
    holder.header.setText(item.getHeader());
  }

  @Override
  public int getSpanSize(int maxSpanSize) {
    // Taking all of maxSpanSize makes each header fill a whole grid row, so it stands apart from
    // the items that follow it.
    return maxSpanSize;
  }


  static class ViewHolder extends ItemViewHolder<Header> {

    private TextView header;

    ViewHolder(View itemView) {
      super(itemView);
      header = itemView.findViewById(R.id.tv_header);

    }

  }


}

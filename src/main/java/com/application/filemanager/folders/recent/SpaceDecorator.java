/*
 * Gives every item the adapter shows the same FolderDetailsActivity.EIGHT_DP spacing on all four
 * sides. Position, view and layout state are ignored, so every view type is padded alike.
 */
package com.application.filemanager.folders.recent;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.application.FolderDetailsActivity;

import mva3.adapter.MultiViewAdapter;
import mva3.adapter.decorator.Decorator;

public class SpaceDecorator extends Decorator {

  public SpaceDecorator(MultiViewAdapter adapter) {
    super(adapter);
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
      @NonNull RecyclerView parent, @NonNull RecyclerView.State state, int position) {
    addToRect(outRect, FolderDetailsActivity.EIGHT_DP, FolderDetailsActivity.EIGHT_DP, FolderDetailsActivity.EIGHT_DP, FolderDetailsActivity.EIGHT_DP);
  }
}

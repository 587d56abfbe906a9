/*
 * ViewGroup that lays out up to nine image cells, three per row, with square cells sized from the
 * available width. setImagesData rebuilds the children from the list. onMeasure computes the cell
 * size and row count from the number of children, and onLayout places each child by its index.
 */
package com.norrebex.cloudvideo.common.view.photoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 九宫格图片: 最多 9 张, 每行 3 张方格, 点击某张回调它的序号。
 */
public class NineGridlayout extends ViewGroup {

    public interface NineGridlayoutInter {
        void ItemOnClick(int position);
    }

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;
    /**
     * 格子间距(px)
     */
    private int gap;

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4dp gap is used both across and down.
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /**
     * Rebuilds the grid for a (possibly recycled) list row; images past the ninth are not shown.
     */
    public void setImagesData(List<Image> images, final NineGridlayoutInter listener) {
        removeAllViews();
        // An empty list leaves no children, which onMeasure turns into zero height.
        int count = Math.min(images.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            CustomImageView imageView = new CustomImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageUrl(images.get(i).getUrl());
            // Copied into a final local so each click reports its own index.
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.ItemOnClick(position);
                }
            });
            addView(imageView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Cells share the width left after two gaps; width 320 with gap 8 gives 101px cells.
        int cell = (width - gap * (COLUMNS - 1)) / COLUMNS;
        // Ceiling division, so 4 children give 2 rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * gap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = (getWidth() - gap * (COLUMNS - 1)) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            // Column comes from index mod 3 and row from index div 3, so index 4 sits at column 1,
            // row 1.
            int left = (i % COLUMNS) * (cell + gap);
            int top = (i / COLUMNS) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}

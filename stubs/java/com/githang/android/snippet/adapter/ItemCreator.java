// Stand-in for the adapter helper library's row factory; only the members the app uses.
package com.githang.android.snippet.adapter;

import android.view.ViewGroup;

public interface ItemCreator<T, H> {
    H createHolder(int position, ViewGroup parent);

    void bindData(int position, H holder, T data);
}

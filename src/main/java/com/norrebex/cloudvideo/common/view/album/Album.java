/*
 * Opens the system picker for images and merges the picked items into a list of local file paths.
 * startAlbum stores a copy of the earlier selection and the limit in static fields, and
 * parseResult reads them back. The two must therefore be called in that order for the same
 * request.
 */
package com.norrebex.cloudvideo.common.view.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.activity.info.AddFamilyFriend;

import java.util.ArrayList;

/**
 * 相册选图: 打开系统相册多选图片, 结果是本地图片路径列表。
 * startAlbum 记下已选的图片和最多张数, parseResult 把新选的接在已选的后面, 超出张数的不要。
 */
public class Album {
    private static ArrayList<String> sSelected = new ArrayList<String>();
    private static int sLimit;

    public static void startAlbum(Activity activity, int requestCode, int limit, ArrayList<String> selected) {
        // Copied so that later changes to the caller's list do not alter the stored selection.
        sSelected = selected == null ? new ArrayList<String>() : new ArrayList<String>(selected);
        sLimit = limit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Multiple selection is only requested when more than one image is allowed.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 已选的加上这次选的 (去重, 最多 limit 张)。查不到文件路径的图片跳过。
     */
    public static ArrayList<String> parseResult(Intent data) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        ClipData clipData = data.getClipData();
        // Multi-select results arrive in ClipData, while a single pick may arrive only through
        // getData.
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> result = new ArrayList<String>(sSelected);
        for (Uri uri : uris) {
            String path = AddFamilyFriend.getRealFilePath(MainApp.getContext(), uri);
            if (path != null && !result.contains(path) && result.size() < sLimit) {
                result.add(path);
            }
        }
        return result;
    }
}

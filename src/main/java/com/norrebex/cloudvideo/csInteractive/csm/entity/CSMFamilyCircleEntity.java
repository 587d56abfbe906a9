/*
 * Holds one family-circle post: its upload type, guid, circle type, uploader id, lists of image
 * and video entries, description, save date, tag, record id, user name and avatar URL. It
 * implements Android's Parcelable so a post can be passed between components. writeToParcel writes
 * the twelve fields in a fixed order, the Parcel constructor reads them back in that same order,
 * and CREATOR calls that constructor. The image and video lists are written with their element
 * types' own writeToParcel and rebuilt through those types' CREATOR objects.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CSMFamilyCircleEntity implements Parcelable {
    private int uploadType;
    private String circleGUID;//云gui
    private int circleType;//类型　0：图片 1：图片＋视频
    private String uploadUserId;//云上传用户ID
    private List<CSMImageInfoEntity> imageInfo;//图片
    private List<CSMVideoInfoEntity> videoInfo;//视频
    private String description;//描述
    private String saveDate;//保存时间
    private int tagId;
    private int id;//记录id
    private String username;//用户名
    private String userUrl;//用户头像

    /**
     * Leaves ints at 0 and references, lists included, at null.
     */
    public CSMFamilyCircleEntity() {
    }

    /**
     * Stores each argument as given, including the two list references, so later changes to those
     * lists show through the getters.
     */
    public CSMFamilyCircleEntity(int uploadType, String circleGUID, int circleType, String uploadUserId, List<CSMImageInfoEntity> imageInfo, List<CSMVideoInfoEntity> videoInfo, String description, String saveDate, int tagId, int id, String username, String userUrl) {
        this.uploadType = uploadType;
        this.circleGUID = circleGUID;
        this.circleType = circleType;
        this.uploadUserId = uploadUserId;
        this.imageInfo = imageInfo;
        this.videoInfo = videoInfo;
        this.description = description;
        this.saveDate = saveDate;
        this.tagId = tagId;
        this.id = id;
        this.username = username;
        this.userUrl = userUrl;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public String getCircleGUID() {
        return circleGUID;
    }

    public void setCircleGUID(String circleGUID) {
        this.circleGUID = circleGUID;
    }

    public int getCircleType() {
        return circleType;
    }

    public void setCircleType(int circleType) {
        this.circleType = circleType;
    }

    public String getUploadUserId() {
        return uploadUserId;
    }

    public void setUploadUserId(String uploadUserId) {
        this.uploadUserId = uploadUserId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it alter this entity.
     */
    public List<CSMImageInfoEntity> getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(List<CSMImageInfoEntity> imageInfo) {
        this.imageInfo = imageInfo;
    }

    public List<CSMVideoInfoEntity> getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(List<CSMVideoInfoEntity> videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(String saveDate) {
        this.saveDate = saveDate;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    /**
     * Each read must match the write at the same position in writeToParcel; reading a string where
     * an int was written, or skipping a field, misaligns every field after it.
     */
    protected CSMFamilyCircleEntity(Parcel in) {
        this.uploadType = in.readInt();
        this.circleGUID = in.readString();
        this.circleType = in.readInt();
        this.uploadUserId = in.readString();
        // Uses CSMImageInfoEntity.CREATOR to rebuild each element; a list written as null comes
        // back as null.
        this.imageInfo = in.createTypedArrayList(CSMImageInfoEntity.CREATOR);
        this.videoInfo = in.createTypedArrayList(CSMVideoInfoEntity.CREATOR);
        this.description = in.readString();
        this.saveDate = in.readString();
        this.tagId = in.readInt();
        this.id = in.readInt();
        this.username = in.readString();
        this.userUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uploadType);
        dest.writeString(circleGUID);
        dest.writeInt(circleType);
        dest.writeString(uploadUserId);
        // A typed list writes a count, then each element; the image list must come before the
        // video list to match the reading order.
        dest.writeTypedList(imageInfo);
        dest.writeTypedList(videoInfo);
        dest.writeString(description);
        dest.writeString(saveDate);
        dest.writeInt(tagId);
        dest.writeInt(id);
        dest.writeString(username);
        dest.writeString(userUrl);
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild instances and arrays; newArray returns an array of nulls of the
     * given size.
     */
    public static final Parcelable.Creator<CSMFamilyCircleEntity> CREATOR = new Parcelable.Creator<CSMFamilyCircleEntity>() {
        @Override
        public CSMFamilyCircleEntity createFromParcel(Parcel in) {
            return new CSMFamilyCircleEntity(in);
        }

        @Override
        public CSMFamilyCircleEntity[] newArray(int size) {
            return new CSMFamilyCircleEntity[size];
        }
    };
}

/*
 * Holds the camera tree returned by a camera query: a BaseResult status, a list of named groups,
 * and in each group a list of cameras. Each camera has a name, play URL, icon URL and GUID.
 * Serialisation is nested: the result writes BaseResult state then its group list, each group
 * writes its name then its cameras, and each camera writes four strings. Every reader must match
 * its writer's order.
 */
package com.norrebex.cloudvideo.csInteractive.dms.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.ArrayList;

public class GetDMSCamerasResult extends BaseResult {
    /**
     * Group list in the order received; it may be null when unset or when a null list was
     * parcelled.
     */
    private ArrayList<DMSCameraGroup> list;

    public GetDMSCamerasResult() {
    }

    public ArrayList<DMSCameraGroup> getList() {
        return list;
    }

    public void setList(ArrayList<DMSCameraGroup> list) {
        this.list = list;
    }

    /**
     * BaseResult's fields come first in the parcel, so super(in) runs before the group list is
     * read through DMSCameraGroup.CREATOR.
     */
    protected GetDMSCamerasResult(Parcel in) {
        super(in);
        list = in.createTypedArrayList(DMSCameraGroup.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList calls each group's writeToParcel in list order, which in turn writes that
        // group's cameras.
        dest.writeTypedList(list);
    }

    public static final Creator<GetDMSCamerasResult> CREATOR = new Creator<GetDMSCamerasResult>() {
        @Override
        public GetDMSCamerasResult createFromParcel(Parcel in) {
            return new GetDMSCamerasResult(in);
        }

        @Override
        public GetDMSCamerasResult[] newArray(int size) {
            return new GetDMSCamerasResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One named group of cameras. Its own CREATOR rebuilds it from a parcel when the enclosing
     * result reads its list.
     */
    public static class DMSCameraGroup implements Parcelable {
        private String groupName;
        private ArrayList<DMSCamera> cameras;

        public DMSCameraGroup() {
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public ArrayList<DMSCamera> getCameras() {
            return cameras;
        }

        public void setCameras(ArrayList<DMSCamera> cameras) {
            this.cameras = cameras;
        }

        /**
         * Reads the name, then the camera list through DMSCamera.CREATOR, the same order
         * writeToParcel uses.
         */
        protected DMSCameraGroup(Parcel in) {
            groupName = in.readString();
            cameras = in.createTypedArrayList(DMSCamera.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(groupName);
            dest.writeTypedList(cameras);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DMSCameraGroup> CREATOR = new Creator<DMSCameraGroup>() {
            @Override
            public DMSCameraGroup createFromParcel(Parcel in) {
                return new DMSCameraGroup(in);
            }

            @Override
            public DMSCameraGroup[] newArray(int size) {
                return new DMSCameraGroup[size];
            }
        };
    }

    /**
     * One camera entry with display name, play URL, icon URL and GUID, all plain strings that may
     * be null.
     */
    public static class DMSCamera implements Parcelable {
        private String name;
        private String playUrl;
        private String iconUrl;
        private String GUID;

        public String getGUID() {
            return GUID;
        }

        /**
         * Unlike the other setters, this returns this so calls can be chained, e.g. new
         * DMSCamera().setGUID(id).
         */
        public DMSCamera setGUID(String GUID) {
            this.GUID = GUID;
            return this;
        }

        public DMSCamera() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        /**
         * Reads the four strings as name, playUrl, iconUrl, GUID. Because all four share one type,
         * swapping any two in only one of the two methods silently mixes the values instead of
         * failing.
         */
        protected DMSCamera(Parcel in) {
            name = in.readString();
            playUrl = in.readString();
            iconUrl = in.readString();
            GUID = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(playUrl);
            dest.writeString(iconUrl);
            dest.writeString(GUID);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DMSCamera> CREATOR = new Creator<DMSCamera>() {
            @Override
            public DMSCamera createFromParcel(Parcel in) {
                return new DMSCamera(in);
            }

            @Override
            public DMSCamera[] newArray(int size) {
                return new DMSCamera[size];
            }
        };
    }
}

/*
 * Maps a Gson-parsed reply in which the JSON object under "AVEnc.VideoEncode" holds ViCh, a
 * VideoEncodeNum count and a list of VideoEncodeBeanItem entries, beside an integer ret. Each
 * entry gives EncCh, an Encode string, Width and Height, and IFrame and FrameRate with their min
 * and max values. It also gives RateCtrl, Bitrate, a list of OpionEncode strings and a list of
 * VideoResolutionOptBean width and height pairs. All classes are mutable holders, and the getters
 * return the stored lists themselves, so changes made through them alter this object.
 */
package com.norrebex.cloudvideo.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoEncodeEntity {

    /**
     * The dotted JSON key cannot be a Java field name, so only this annotation lets Gson fill the
     * field; a reply without that key leaves it null.
     */
    @SerializedName("AVEnc.VideoEncode")
    private AVEncVideoEncodeBean _$AVEncVideoEncode153;
    private int ret;

    public AVEncVideoEncodeBean get_$AVEncVideoEncode153() {
        return _$AVEncVideoEncode153;
    }

    public void set_$AVEncVideoEncode153(AVEncVideoEncodeBean _$AVEncVideoEncode153) {
        this._$AVEncVideoEncode153 = _$AVEncVideoEncode153;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public static class AVEncVideoEncodeBean {

        private int ViCh;
        /**
         * The count is kept as sent, and nothing here compares it with the size of the VideoEncode
         * list, which may differ or be null.
         */
        private int VideoEncodeNum;
        /**
         * The annotation names the key Gson would use anyway; keep it if the field is renamed,
         * because the JSON key must stay "VideoEncode".
         */
        @SerializedName("VideoEncode")
        private List<VideoEncodeBeanItem> VideoEncode;

        public int getViCh() {
            return ViCh;
        }

        public void setViCh(int ViCh) {
            this.ViCh = ViCh;
        }

        public int getVideoEncodeNum() {
            return VideoEncodeNum;
        }

        public void setVideoEncodeNum(int VideoEncodeNum) {
            this.VideoEncodeNum = VideoEncodeNum;
        }

        public List<VideoEncodeBeanItem> getVideoEncode() {
            return VideoEncode;
        }

        public void setVideoEncode(List<VideoEncodeBeanItem> VideoEncode) {
            this.VideoEncode = VideoEncode;
        }

        /**
         * Fields without annotations are bound by their exact names, so names such as IFrame and
         * MaxFrameRate must match the JSON keys letter for letter. Int fields missing from the
         * JSON stay 0, and the list fields stay null.
         */
        public static class VideoEncodeBeanItem {

            private int EncCh;
            private String Encode;
            private int Width;
            private int Height;
            private int IFrame;
            /**
             * The min and max pairs are stored as sent, and no code here keeps IFrame or FrameRate
             * inside them, so a FrameRate of 30 with a MaxFrameRate of 25 is kept as is.
             */
            private int MaxIFrame;
            private int MinIFrame;
            private int FrameRate;
            private int MaxFrameRate;
            private int MinFrameRate;
            private int RateCtrl;
            private int Bitrate;
            private List<String> OpionEncode;
            /**
             * An empty JSON array gives an empty list here, and a missing key gives null.
             */
            private List<VideoResolutionOptBean> VideoResolutionOpt;

            public int getEncCh() {
                return EncCh;
            }

            public void setEncCh(int EncCh) {
                this.EncCh = EncCh;
            }

            public String getEncode() {
                return Encode;
            }

            public void setEncode(String Encode) {
                this.Encode = Encode;
            }

            public int getWidth() {
                return Width;
            }

            public void setWidth(int Width) {
                this.Width = Width;
            }

            public int getHeight() {
                return Height;
            }

            public void setHeight(int Height) {
                this.Height = Height;
            }

            public int getIFrame() {
                return IFrame;
            }

            public void setIFrame(int IFrame) {
                this.IFrame = IFrame;
            }

            public int getMaxIFrame() {
                return MaxIFrame;
            }

            public void setMaxIFrame(int MaxIFrame) {
                this.MaxIFrame = MaxIFrame;
            }

            public int getMinIFrame() {
                return MinIFrame;
            }

            public void setMinIFrame(int MinIFrame) {
                this.MinIFrame = MinIFrame;
            }

            public int getFrameRate() {
                return FrameRate;
            }

            public void setFrameRate(int FrameRate) {
                this.FrameRate = FrameRate;
            }

            public int getMaxFrameRate() {
                return MaxFrameRate;
            }

            public void setMaxFrameRate(int MaxFrameRate) {
                this.MaxFrameRate = MaxFrameRate;
            }

            public int getMinFrameRate() {
                return MinFrameRate;
            }

            public void setMinFrameRate(int MinFrameRate) {
                this.MinFrameRate = MinFrameRate;
            }

            public int getRateCtrl() {
                return RateCtrl;
            }

            public void setRateCtrl(int RateCtrl) {
                this.RateCtrl = RateCtrl;
            }

            public int getBitrate() {
                return Bitrate;
            }

            public void setBitrate(int Bitrate) {
                this.Bitrate = Bitrate;
            }

            public List<String> getOpionEncode() {
                return OpionEncode;
            }

            public void setOpionEncode(List<String> OpionEncode) {
                this.OpionEncode = OpionEncode;
            }

            public List<VideoResolutionOptBean> getVideoResolutionOpt() {
                return VideoResolutionOpt;
            }

            public void setVideoResolutionOpt(List<VideoResolutionOptBean> VideoResolutionOpt) {
                this.VideoResolutionOpt = VideoResolutionOpt;
            }

            /**
             * These Width and Height fields are separate from the item's own Width and Height,
             * though Gson binds both by the same key names at their own nesting level.
             */
            public static class VideoResolutionOptBean {

                private int Width;
                private int Height;

                public int getWidth() {
                    return Width;
                }

                public void setWidth(int Width) {
                    this.Width = Width;
                }

                public int getHeight() {
                    return Height;
                }

                public void setHeight(int Height) {
                    this.Height = Height;
                }
            }
        }
    }
}

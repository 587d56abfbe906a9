/*
 * Gson-mapped model of a JSON reply: a top-level "AVEnc.VideoEncode" object plus an int ret. That
 * object carries ViCh, VideoEncodeNum and a list of per-encoder entries. Each entry holds numeric
 * settings, a list of option strings and a list of width/height options. Gson matches JSON keys to
 * field names unless @SerializedName overrides them, so the capitalised field names must stay
 * exactly as the keys are spelled. Renaming a field without an annotation silently leaves that
 * value at its default. Getters return the stored lists directly, and any list missing from the
 * JSON is null.
 */
package com.norrebex.cloudvideo.common.activity.my;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoEncodeBean {
        /**
         * The key contains a dot and cannot be a Java identifier, so the annotation does the
         * mapping instead of the field name.
         */
        @SerializedName("AVEnc.VideoEncode")
        private AVEncVideoEncodeBean _$AVEncVideoEncode153;
        /**
         * Stays 0 when the key is absent from the JSON.
         */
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

        /**
         * Static, so Gson can build it without an enclosing VideoEncodeBean instance.
         */
        public static class AVEncVideoEncodeBean {
            private int ViCh;
            private int VideoEncodeNum;
            /**
             * Pins the JSON key, so this field can be renamed without changing what it maps to.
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
             * One entry of the VideoEncode list; its int fields default to 0 for any key the reply
             * leaves out.
             */
            public static class VideoEncodeBeanItem {
                private int EncCh;
                private String Encode;
                private int Width;
                private int Height;
                private int IFrame;
                private int MaxIFrame;
                private int MinIFrame;
                private int FrameRate;
                private int MaxFrameRate;
                private int MinFrameRate;
                private int RateCtrl;
                private int Bitrate;
                /**
                 * Maps the key spelled exactly "OpionEncode"; correcting the spelling would stop
                 * it from being filled.
                 */
                private List<String> OpionEncode;
                /**
                 * Each element is a width/height pair held in VideoResolutionOptBean.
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
                 * Both sizes are plain ints taken straight from the JSON object's "Width" and
                 * "Height" keys.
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

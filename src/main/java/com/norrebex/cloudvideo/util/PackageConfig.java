/*
 * Maps one package-name string, fixed at construction, to boolean feature flags and to background
 * images for a login layout and a splash image. Every method switches on that same stored string
 * with exact, case-sensitive matches, so a name not listed yields false or the default background.
 * Nothing changes the string after construction, so the methods can be called in any order and any
 * number of times. A null string makes every method throw NullPointerException, because a switch
 * on a String calls its hashCode.
 */
package com.norrebex.cloudvideo.util;

import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;

import com.norrebex.cloudvideo.common.R;

public class PackageConfig {
    /**
     * Set only by the constructor and read by every method below.
     */
    String _pack ;
    public PackageConfig(String pack){
        _pack=pack;
    }
    /**
     * True for exactly eleven names. For example, "com.norrebex.cloudvideo.xin" gives true and
     * "com.norrebex.cloudvideo.sicuang" gives false. The stacked labels fall through to the one
     * assignment.
     */
    public boolean getPackageInVersion(){
        boolean result=false;
        switch (_pack){
            case "com.norrebex.cloudvideo.village":
            case "com.norrebex.cloudvideo.community":
            case "com.norrebex.cloudvideo.zhongyuan":
            case "com.norrebex.cloudvideo.youeryuan":
            case "com.norrebex.cloudvideo.huailai":
            case "com.norrebex.cloudvideo.huailai.jiandang":
            case "com.norrebex.cloudvideo.jiyuan":
            case "com.norrebex.cloudvideo.jilin":
            case "com.norrebex.cloudvideo.xingcun":
            case "com.norrebex.cloudvideo.dayi":
            case "com.norrebex.cloudvideo.xin":
                // Last statement of the switch, so no break is needed. Any other name skips it and
                // leaves false.
                result=true;
        }
        return result;
    }


    /**
     * True only for the zhongyuan and youeryuan names, a subset of those accepted by
     * getPackageInVersion.
     */
    public boolean getZhongYuanVersion(){
        boolean result=false;
        switch (_pack){
            case "com.norrebex.cloudvideo.zhongyuan":
            case "com.norrebex.cloudvideo.youeryuan":
                result=true;
        }
        return result;
    }
    /**
     * Matches xingcun, dayi and xin. The next method matches these same three plus sicuang.
     */
    public boolean gotoPackageByXingCun(){
        boolean result=false;
        switch (_pack){
            case "com.norrebex.cloudvideo.xingcun":
            case "com.norrebex.cloudvideo.dayi":
            case "com.norrebex.cloudvideo.xin":
                result=true;
        }
        return result;
    }

    /**
     * Differs from gotoPackageByXingCun only by also accepting sicuang, which getPackageInVersion
     * rejects.
     */
    public boolean gotoPackaeByReg(){
        boolean result=false;
        switch (_pack){
            case "com.norrebex.cloudvideo.xingcun":
            case "com.norrebex.cloudvideo.dayi":
            case "com.norrebex.cloudvideo.sicuang":
            case "com.norrebex.cloudvideo.xin":
                result=true;
        }
        return result;
    }

    /**
     * True for xingcun and sicuang only. Dayi and xin pass the two methods above but fail this
     * one.
     */
    public boolean PushByXG(){
        boolean result=false;
        switch (_pack){
            case "com.norrebex.cloudvideo.xingcun":
            case "com.norrebex.cloudvideo.sicuang":
                result=true;
        }
        return result;
    }

    /**
     * Only jiyuan. That name also passes gotoPackageByHeNan, so this is the narrower of the two
     * checks.
     */
    public boolean gotoPackageByJIYUAN(){
        boolean result=false;
        switch (_pack){
            case "com.norrebex.cloudvideo.jiyuan":
                result=true;
        }
        return result;
    }
    /**
     * Henan.cw appears in no other method, so for that name every other flag is false and both
     * backgrounds use their defaults.
     */
    public boolean gotoPackageByHeNan(){
        boolean result=false;
        switch (_pack){
            case "com.norrebex.cloudvideo.zhongyuan":
            case "com.norrebex.cloudvideo.henan.cw":
            case "com.norrebex.cloudvideo.jiyuan":
                result=true;
        }
        return result;
    }
    /**
     * Same list as getPackageInVersion except that jilin, xingcun and dayi are left out. For
     * example, "com.norrebex.cloudvideo.jilin" passes that method but fails this one.
     */
    public boolean gotoPackageByVal(){
        boolean result=false;
        switch (_pack){
            case "com.norrebex.cloudvideo.village":
            case "com.norrebex.cloudvideo.community":
            case "com.norrebex.cloudvideo.zhongyuan":
            case "com.norrebex.cloudvideo.youeryuan":
            case "com.norrebex.cloudvideo.huailai":
            case "com.norrebex.cloudvideo.huailai.jiandang":
            case "com.norrebex.cloudvideo.jiyuan":
            case "com.norrebex.cloudvideo.xin":
                result=true;
        }
        return result;
    }

    /**
     * Every case ends in break, so no name falls into another's image, except xingcun and dayi,
     * which share one label. Any unlisted name, henan.cw included, gets login_bg through the
     * default branch. All images come from the imported common R class.
     */
    public void setLoginActBg(ConstraintLayout layout){
        switch (_pack){
            case "com.norrebex.cloudvideo.zhongyuan":
                layout.setBackgroundResource(R.mipmap.val_loadbg);
                break;
            case "com.norrebex.cloudvideo.youeryuan":
                layout.setBackgroundResource(R.drawable.youeryuan_login_bg);
                break;
            case "com.norrebex.cloudvideo.sicuang":
                layout.setBackgroundResource(R.drawable.login_bg2);
                break;
            case "com.norrebex.cloudvideo.jiyuan":
                layout.setBackgroundResource(R.mipmap.val_loadbg);
                break;
            case "com.norrebex.cloudvideo.xingcun":
            case "com.norrebex.cloudvideo.dayi":
                layout.setBackgroundResource(R.drawable.login_bg);
                break;
            case "com.norrebex.cloudvideo.village":
                layout.setBackgroundResource(R.mipmap.val_loadbg);
                break;
            case "com.norrebex.cloudvideo.community":
                layout.setBackgroundResource(R.mipmap.comm_loadbg);
                break;
            case "com.norrebex.cloudvideo.zhejiang":
                layout.setBackgroundResource(R.drawable.login_bg);
                break;
            case "com.norrebex.cloudvideo.huailai":
                layout.setBackgroundResource(R.mipmap.val_loadbg);
                break;
            case "com.norrebex.cloudvideo.jilin":
                layout.setBackgroundResource(R.drawable.login_bg);
                break;
            case "com.norrebex.cloudvideo.huailai.jiandang":
                layout.setBackgroundResource(R.drawable.login_bg);
                break;
            case "com.norrebex.cloudvideo.xin":
                layout.setBackgroundResource(R.drawable.login_bg);
                break;
            case "com.norrebex.cloudvideo.alarm":
                layout.setBackgroundResource(R.mipmap.alarm_loadbg);
                break;
            default:
                layout.setBackgroundResource(R.drawable.login_bg);
                break;
        }
    }
    /**
     * Unlike setLoginActBg, the default branch takes its image from the fully qualified
     * ipcam.demo.client.R, not from the imported common R. An unlisted name such as henan.cw
     * therefore depends on that second resource class. Shanxi is listed here but not in
     * setLoginActBg.
     */
    public void setSplashActBg(ImageView imageView){
        switch (_pack){
            case "com.norrebex.cloudvideo.village":
                imageView.setBackgroundResource(R.mipmap.val_screen);
                break;
            case "com.norrebex.cloudvideo.community":
                imageView.setBackgroundResource(R.mipmap.comm_screen);
                break;
            case "com.norrebex.cloudvideo.xingcun":
            case "com.norrebex.cloudvideo.dayi":
                imageView.setBackgroundResource(R.drawable.splash_bg);
                break;
            case "com.norrebex.cloudvideo.zhongyuan":
                imageView.setBackgroundResource(R.drawable.splash_bg);
                break;
            case "com.norrebex.cloudvideo.jiyuan":
                imageView.setBackgroundResource(R.drawable.splash_bg);
                break;
            case "com.norrebex.cloudvideo.sicuang":
                imageView.setBackgroundResource(R.drawable.pic_default2);
                break;
            case "com.norrebex.cloudvideo.jilin":
                imageView.setBackgroundResource(R.drawable.splash_bg);
                break;
            case "com.norrebex.cloudvideo.zhejiang":
                imageView.setBackgroundResource(R.drawable.splash_bg);
                break;
            case "com.norrebex.cloudvideo.xin":
                imageView.setBackgroundResource(R.mipmap.splash_xin);
                break;
            case "com.norrebex.cloudvideo.alarm":
                imageView.setBackgroundResource(R.drawable.alarm_splash);
                break;
            case "com.norrebex.cloudvideo.huailai":
                imageView.setBackgroundResource(R.mipmap.val_screen);
                break;
            case "com.norrebex.cloudvideo.youeryuan":
            case "com.norrebex.cloudvideo.huailai.jiandang":
                imageView.setBackgroundResource(R.drawable.splash_bg);
                break;
            case "com.norrebex.cloudvideo.shanxi":
                imageView.setBackgroundResource(R.drawable.qdu);
                break;
            default:
                imageView.setBackgroundResource(ipcam.demo.client.R.drawable.splash);
                break;
        }
    }
}

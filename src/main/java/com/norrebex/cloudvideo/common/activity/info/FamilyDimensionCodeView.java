/*
 * Shows a family circle as a QR code and lets the user share it as an image. onCreate reads the
 * group fields from the launching Intent and serializes them to JSON with Gson, and writeQRCode
 * encodes that JSON. The icon is fetched with Glide when iconUrl is non-empty and a bundled
 * drawable is used otherwise. QRCode places the icon on a rounded background, renders the code,
 * and stores it in cBitmap. The share button in onClick works only once cBitmap is set, then
 * myshare sends it through an ACTION_SEND chooser.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.zxings.RxQRCode;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.util.CodeUtils;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.PhotoFormatTools;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 亲情圈二维码详情页
 */
public class FamilyDimensionCodeView extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "FamilyDimensionCodeView";
    private TextView tv_title;
    private ImageView iv_back;
    private Button btn_title;
    private String grpGUID, grpName, groupType, iconUrl;
    private Map<String, String> mapData;
    private String getJson;
    private ImageView cImageView;
    /**
     * Last successfully rendered code; it stays null until QRCode succeeds, which may come after
     * an asynchronous icon load, and onClick refuses to share while it is null.
     */
    private Bitmap cBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PackageConfig decides which of the two layouts to inflate; both must define the same
        // view ids, because inCreateView looks them up without null checks.
        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
            setContentView(R.layout.sc_family_dimension_code_activity);
        } else {
            setContentView(R.layout.family_dimension_code_activity);
        }
        // Allowing everything on the UI thread means StrictMode will not flag disk or network work
        // done here, such as the MediaStore write in myshare.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        inCreateView();
    }

    private void inCreateView() {
        cImageView = (ImageView) findViewById(R.id.cImageView);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_title = (Button) findViewById(R.id.btn_title);
        btn_title.setText("分享");
        tv_title.setText("亲情圈二维码");
        btn_title.setOnClickListener(this);
        // The Intent must carry extras, because getCold is dereferenced directly; absent keys just
        // leave the group fields null.
        Bundle getCold = getIntent().getExtras();
        grpGUID = getCold.getString("GrpGUID");
        grpName = getCold.getString("GrpName");
        groupType = getCold.getString("GroupType");
        iconUrl = getCold.getString("iconUrl");
        // The QR payload is a flat JSON object with type fixed to customGroup plus groupType, GUID
        // and name, e.g. {"type":"customGroup","GUID":"…","name":"…",…}; key order follows HashMap
        // iteration, not insertion.
        mapData = new HashMap<String, String>();
        mapData.put("type", "customGroup");
        mapData.put("groupType", groupType);
        mapData.put("GUID", grpGUID);
        mapData.put("name", grpName);
        Gson mGs = new Gson();
        getJson = mGs.toJson(mapData);
        Log.d(TAG, "data=" + getJson);
        iv_back.setOnClickListener(this);
        // Rendering starts last, after the payload is built and listeners are attached.
        writeQRCode(getJson);
    }

    private void myshare(String content) {
        // Each call writes cBitmap into the shared image store again, and a null path means the
        // insert failed.
        String imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), cBitmap, null, null);
        // With no stored image, the share falls back to plain text, so the message still goes out
        // without a picture.
        Uri uri = imagePath != null ? Uri.parse(imagePath) : null;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (uri != null) {
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            shareIntent.setType("text/plain");
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(shareIntent);
    }

    //使用Zxing自定义二维码图片
    private Bitmap setQRCode(String code) {
        // Builds a 500 px code with RxQRCode straight into cImageView, centring an image fetched
        // from iconUrl or the bundled drawable when iconUrl is null; only the remote branch
        // catches exceptions.
        Bitmap bitmap = null;
        if (iconUrl != null) {
            try {
                bitmap = RxQRCode.builder(code)
                        .backColor(getResources().getColor(R.color.sys_background_color))
                        .codeColor(getResources().getColor(R.color.black000))
                        .codeSide(500)/*设置二维码边长，单位px*/
                        .into(cImageView, PhotoFormatTools.getImage(iconUrl));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bitmap = RxQRCode.builder(code)
                    .backColor(getResources().getColor(R.color.sys_background_color))
                    .codeColor(getResources().getColor(R.color.black000))
                    .codeSide(500)/*设置二维码边长，单位px*/
                    .into(cImageView, BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_));
        }
        return bitmap;
    }

    //使用第三方自定义二维码图片
    private Bitmap writeQRCode(String content) {
        // A null or empty URL draws the code at once from the bundled image. Otherwise the code
        // appears only when Glide delivers the icon, or with the bundled image when the load
        // fails, so cBitmap stays null until then.
        if (iconUrl != null && iconUrl.length() > 0) {
            // The placeholder only shows during loading because the target is a SimpleTarget; the
            // real image reaches the view only through QRCode.
            Glide.with(this).load(iconUrl).
                    placeholder(R.drawable.ic_video_)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // The drawable is converted to a Bitmap first because the logo
                            // composition in QRCode works on bitmaps.
                            CodeUtils codeUtils = CodeUtils.getInstance();
                            Bitmap beforeLogoBitmap = codeUtils.drawableToBitmap(glideDrawable.getCurrent());
                            QRCode(beforeLogoBitmap, content);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // On a failed load, it falls back to the same bundled image as the
                            // empty-URL branch, so a code is still produced.
                            Bitmap beforeLogoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_);
                            QRCode(beforeLogoBitmap, content);
                        }
                    });
        } else {
            Bitmap beforeLogoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_);
            QRCode(beforeLogoBitmap, content);
        }
        // The result always reaches the screen through QRCode's side effects, and the returned
        // value is always null.
        return null;
    }

    /**
     * Composes the logo onto the rounded background via modifyLogo, encodes content around it with
     * createCode, and publishes the result to both cImageView and cBitmap; it returns null either
     * way.
     */
    private Bitmap QRCode(Bitmap beforeLogoBitmap, String content) {
        Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_code_fillet);
        Bitmap afterBitmap = CodeUtils.getInstance().modifyLogo(bgBitmap, beforeLogoBitmap);
        Bitmap lastBitmap = null;
        try {
            // A WriterException leaves lastBitmap null, so the view and cBitmap keep their
            // previous state and the user sees a toast instead.
            lastBitmap = CodeUtils.getInstance().createCode(content, afterBitmap);
        } catch (WriterException e) {
            Log.e("error", e.getMessage());
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
        }

        // Assigning cBitmap only on success keeps the share button blocked after a failed encode.
        if (lastBitmap != null) {
            cBitmap = lastBitmap;
            cImageView.setImageBitmap(lastBitmap);
        }
        return null;
    }

    //使用google zxing api 生成二维码图片
    public Bitmap createArtwork(String s) throws WriterException {
        // The UTF-8 hint makes ZXing encode the Chinese characters in a group name correctly.
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        Bitmap logo = null;
        // Only this bitmap is returned; the code bitmap built below is drawn onto it.
        logo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        BitMatrix matrix = new MultiFormatWriter().encode(s,
                BarcodeFormat.QR_CODE, 300, 300, hst);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Pixels are row-major, so module (x, y) sits at y * width + x; for 300×300 that is index
        // y*300+x.
        int pixels[] = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Every set module becomes opaque black whatever the region tests select, and
                // every unset module becomes opaque white.
                if (matrix.get(x, y)) {
                    if ((x > 60 && x < 120 && y > 73 && y < 77) ||
                            (x > 58 && x < 62 && y >= 75 && y <= 225) ||
                            (x > 60 && x < 120 && y > 223 && y < 227)) {
                        pixels[y * width + x] = 0xff000000;
                    } else if ((x > 180 && x < 240 && y > 73 && y < 77) ||
                            ((x > 178 && x < 182 && y >= 75 && y <= 225)) ||
                            (x > 180 && x < 240 && y > 148 && y < 152)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xff000000;
                    }
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        // The explicit 300×300 size assumes ZXing returned a 300×300 matrix, since setPixels
        // copies width × height values into it.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.WHITE);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // The code is drawn onto logo through a filtering canvas rather than being returned
        // directly.
        Canvas canvas = new Canvas(logo);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, 0, 0, null);
        return logo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_title:
                // Sharing before any code has rendered, for example while Glide is still loading,
                // is refused with a toast.
                if (cBitmap == null) {
                    Toast.makeText(FamilyDimensionCodeView.this, "请先生成二维码!", Toast.LENGTH_SHORT).show();
                    return;
                }
                myshare("分享一下我的二维码!");
                break;
            default:
                break;
        }
    }
}

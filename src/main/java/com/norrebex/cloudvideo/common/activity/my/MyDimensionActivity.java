/*
 * Shows the user's identity as a QR code with a logo in the centre and lets the user share that
 * image. On creation it reads type, GUID, name and an optional icon URL from the launching intent,
 * serialises the first three to JSON, and encodes that JSON. When an icon URL is given, the logo
 * is loaded asynchronously with Glide; otherwise a bundled drawable is used. Both paths end in
 * QRCode, which fills the image view and stores the bitmap in cBitmap. The share button works only
 * once cBitmap is set. createArtwork and setQRCode are two other ways to build a code image, drawn
 * by hand with ZXing or through RxQRCode.
 */
package com.norrebex.cloudvideo.common.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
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
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.util.CodeUtils;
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

public class MyDimensionActivity extends BaseActivity implements View.OnClickListener{

    /**
     * JSON text encoded into the QR code, built once in inCreateView from mapCold.
     */
    private String getJsonCold;

    private ImageView cImageView;//二维码

    /**
     * Optional logo URL from the extras. When it is null or empty, writeQRCode skips Glide and
     * uses the bundled icon.
     */
    private String iconUrl;
    private Button btn_title;
    private TextView tv_title;
    private ImageView iv_back;
    /**
     * Last generated QR bitmap, set only by QRCode on success. onClick treats null as "not
     * generated yet", and myshare writes it to the media store.
     */
    private Bitmap cBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dimension_code_activity);
        // permitAll lets disk and network work run on the main thread without StrictMode flagging
        // it.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        inCreateView();
    }

    private void inCreateView(){
        cImageView = (ImageView) findViewById(R.id.cImageView);
        tv_title= (TextView) findViewById(R.id.tv_title);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        btn_title= (Button) findViewById(R.id.btn_title);
        btn_title.setText("分享");
        tv_title.setText("分享我的二维码");
        btn_title.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        //得到传递的信息
        Bundle getCold = getIntent().getExtras();
        // The launching intent must carry extras, since getCold is dereferenced directly. A key
        // that is absent yields a null value in the map.
        String mType=getCold.getString("type");
        String mUID=getCold.getString("GUID");
        String mName=getCold.getString("name");
        iconUrl=getCold.getString("iconurl");
        mapCold = new HashMap<String, String>();
        mapCold.put("type",mType);
        mapCold.put("GUID",mUID);
        mapCold.put("name",mName);
        Gson mGs = new Gson();
        // Gson turns the map into a flat JSON object, for example
        // {"type":"1","GUID":"abc","name":"cam"}. Key order follows HashMap iteration and is not
        // fixed.
        getJsonCold = mGs.toJson(mapCold);
        Log.d("DDDD", "getJsonCold=" + getJsonCold);

        //生成二维码代码
        writeQRCode(getJsonCold);
    }
   /**
    * Field read only by the URL branch of createArtwork. A failed image fetch leaves its previous
    * value in place.
    */
   Bitmap bitmap2=null;
    /**
     * Always returns null. The code reaches the screen as a side effect of QRCode, either right
     * away or later from a Glide callback on a remote load.
     */
    private Bitmap writeQRCode(final String content){
        if(iconUrl!=null&&iconUrl.length()>0){
            Glide.with(MyDimensionActivity.this).load(iconUrl).placeholder(R.drawable.ic_video_)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // getCurrent takes the drawable currently shown, so an animated
                            // resource contributes a single frame as the logo.
                            Bitmap beforeLogoBitmap=  CodeUtils.getInstance().drawableToBitmap(glideDrawable.getCurrent());
                            QRCode(beforeLogoBitmap,content);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // On a failed load the bundled icon stands in, so a code is still
                            // produced.
                            Bitmap beforeLogoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_);
                            QRCode(beforeLogoBitmap,content);
                        }
                    });
        }else{
            Bitmap beforeLogoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_);
            QRCode(beforeLogoBitmap,content);
        }

        return null;
    }
    /**
     * Frames the logo with the rounded background through modifyLogo, then encodes content around
     * it with createCode. On WriterException it logs and shows a toast, and leaves cBitmap
     * untouched, so sharing stays disabled. Always returns null.
     */
    private Bitmap  QRCode(Bitmap beforeLogoBitmap,String content){
        Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_code_fillet);
        Bitmap  afterBitmap = CodeUtils.getInstance().modifyLogo(bgBitmap,beforeLogoBitmap);
        Bitmap resultBitmap = null;
        try {
            resultBitmap = CodeUtils.getInstance().createCode(content,afterBitmap);
        } catch (WriterException e) {
            Log.e("error", e.getMessage());
            Toast.makeText(this,"图片加载失败",Toast.LENGTH_SHORT).show();
        }
        if (resultBitmap != null) {
            cBitmap=resultBitmap;
            cImageView.setImageBitmap(resultBitmap);
        }
        return null;
    }

    /**
     * Returns the app's launcher icon as a Bitmap. It assumes the icon drawable is a
     * BitmapDrawable, since any other Drawable subclass fails the cast with ClassCastException.
     * Being static synchronized, concurrent callers lock on the class.
     */
    public static synchronized Bitmap getBitmap(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        Drawable d = packageManager.getApplicationIcon(applicationInfo);
        BitmapDrawable bd = (BitmapDrawable) d;
        Bitmap bm = bd.getBitmap();
        return bm;
    }


    /* 分享二维码功能
     * 使用系统通用分享功能，所以这里没加SDK库
     * */
    private void myshare(String content) {
        //获取图库里二维码图片的URI
        String url = MediaStore.Images.Media.insertImage(getContentResolver(),cBitmap,null,null);
        // insertImage returns a content URI string, or null when the store rejects the bitmap. A
        // null sends plain text instead of an image stream.
        Uri uri = url != null ? Uri.parse(url) : null;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if(uri != null) {
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }else {
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        }
        // Title, assist context and subject are set on both branches, so a text share carries the
        // content both as EXTRA_TEXT and as the subject.
        shareIntent.putExtra(Intent.EXTRA_TITLE, "图片标题");
        shareIntent.putExtra(Intent.EXTRA_ASSIST_CONTEXT,"图片标题");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, content);
        startActivity(shareIntent);

    }
//以下部分为带有url二维码生成图片
    public Bitmap createArtwork(String content) throws WriterException {
        // The UTF-8 hint lets non-ASCII content encode correctly instead of falling back to the
        // default charset.
        Hashtable hints = new Hashtable();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置编码
        // res is the 300x300 output canvas. The code and icon are drawn onto it, and it is
        // returned.
        Bitmap res = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix = writer.encode(content,
                BarcodeFormat.QR_CODE, 300, 300, hints);
        // Width and height are read back from the matrix, not assumed, so the pixel array matches
        // what the encoder produced.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        // Row-major buffer indexed as y*w+x. For w=300, x=10 and y=2, the index is 610.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (matrix.get(x, y)) {
                    // The three branches assign the same opaque black, so every set module is
                    // black whatever region it lies in. Only unset modules become white.
                    if (((x > 60 && x < 120) && ((y > 73) && (y < 77))) // 扫面面积
                            /*设置定位图形*/
                            || ((x > 58 && x < 62) && ((y >= 75) && (y <= 225)))
                            || ((x > 60 && x < 120) && ((y > 223) && (y < 227)))) {
                        pixels[y * w + x] = 0xff000000;  // 黑色，可以设置成透明
                    } else if (((x > 180 && x < 240) && ((y > 73) && (y < 77)))/*保存识别*/
                            || ((x > 178 && x < 182) && ((y >= 75) && (y <= 225)))
                            || ((x > 180 && x < 240) && ((y > 148) && (y < 152)))) {
                        pixels[y * w + x] = 0xff000000;
                    } else {
                        pixels[y * w + x] = 0xff000000;// 数据点 矩阵内区域
                    }
                } else {
                    pixels[y * w + x] = 0xffffffff; // 白色
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, 0xffffffff);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        Canvas canvas = new Canvas(res);
        // Turns on anti-aliasing and bitmap filtering for every draw on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The icon is drawn at the top-left corner (0,0). The paint's alpha of 0x80 makes it about
        // half transparent over the code.
        if (iconUrl == null) {
            Paint paint = new Paint();
            paint.setARGB(0x80, 0x80, 0x00, 0x00);//设置画笔半透明
            Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_);
            canvas.drawBitmap(bitmap2, 0, 0, paint);
        } else {
            //传入url
            Paint paint = new Paint();
            paint.setARGB(0x80, 0x80, 0x00, 0x00); // 半透明
            try {
                // If getImage throws, the exception is printed and bitmap2 keeps whatever it held
                // before.
                bitmap2 = PhotoFormatTools.getImage(iconUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            canvas.drawBitmap(bitmap2, 0, 0, paint);
        }
        return res;
    }


    /**
     * Builds the code through RxQRCode with the app's background and black colours at a 1000-pixel
     * side, and puts it into cImageView. A non-empty iconUrl supplies the centre logo; otherwise
     * the launcher icon does. Returns null if the icon branch throws.
     */
    private Bitmap setQRCode(String code) {
        Bitmap mbitmap = null;
        if (iconUrl != null && iconUrl.length() != 0) {// 有传入icon
            try {
                mbitmap = RxQRCode.builder(code)
                        .backColor(getResources().getColor(R.color.sys_background_color))
                        .codeColor(getResources().getColor(R.color.black000))
                        .codeSide(1000)///默认1000
                        .into(cImageView, PhotoFormatTools.getImage(iconUrl));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { //directly create the QR code url
            mbitmap = RxQRCode.builder(code)
                    .backColor(getResources().getColor(R.color.sys_background_color))
                    .codeColor(getResources().getColor(R.color.black000))
                    .codeSide(1000)///默认1000
                    .into(cImageView,BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher1));
        }

        return mbitmap;
    }

    /**
     * Payload map for the QR JSON, filled in inCreateView with the keys type, GUID and name.
     */
    private Map<String,String> mapCold ;
    /**
     * Back closes the screen. Share needs cBitmap, which is set only after QRCode succeeds, so a
     * click before the Glide callback fires shows a toast instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_title:
                if(cBitmap==null){
                    Toast.makeText(this,"请先生成二维码!",Toast.LENGTH_SHORT).show();
                }else {
                    myshare("分享一下我的二维码!");
                }

                break;
        }
    }

}

/*
 * Shows the user's own QR code and lets them share it. onCreate reads the type, GUID, name and
 * iconurl extras, shows the name and GUID, and turns the first three into a JSON payload with
 * Gson. writeQRCode picks a logo image and hands it to QRCode, which builds the code and stores it
 * in cBitmap. The share button passes cBitmap to myshare. With a remote icon, Glide loads it
 * asynchronously, so cBitmap stays null until that load finishes and the code is built.
 */
package com.norrebex.cloudvideo.common.sc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.CodeUtils;
import com.norrebex.util.TextTypefaceUtil;
import com.google.gson.Gson;
import com.google.zxing.WriterException;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 我的二维码
 *
 */
public class SCMyScanActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_title;
	private Button btn_title;
	private TextView tv_name;
	private TextView tv_card;
	/**
	 * Last QR bitmap that was built successfully; set only by QRCode and read by myshare.
	 */
	private Bitmap cBitmap;
	
	private String iconUrl ;
	private ImageView cImageView;
	
	private String getJsonCold;
	private Map<String, String> mapCold;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_my_scan);

		findViewById(R.id.title_image).setBackgroundResource(R.color.title_background); 
		cImageView = (ImageView) findViewById(R.id.cImageView);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_card = (TextView) findViewById(R.id.tv_card);
		tv_title.setText("我的二维码");
		btn_title = (Button) findViewById(R.id.btn_title);
		btn_title.setText("分享");

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		AppManager.getAppManager().addActivity(this);

		// The launching intent must carry extras; a missing key yields a null string that is still
		// put into the map and shown.
		Bundle getCold = getIntent().getExtras();
		String mType = getCold.getString("type");
		String mUID = getCold.getString("GUID");
		String mName = getCold.getString("name");
		iconUrl = getCold.getString("iconurl");

		// Only type, GUID and name are encoded; iconurl is used just to choose the logo. For type
		// "1", GUID "abc" and name "Tom" the payload is an object with those three string fields.
		mapCold = new HashMap<String, String>();  
		mapCold.put("type", mType);
		mapCold.put("GUID", mUID);
		mapCold.put("name", mName);
		
		tv_name.setText(mName);
		tv_card.setText(mUID);
		Gson mGs = new Gson();
		getJsonCold = mGs.toJson(mapCold); 
		Log.d("DDDD", "getJsonCold="+getJsonCold);
		
		// The returned value is ignored; the result reaches the screen through QRCode's side
		// effects.
		writeQRCode(getJsonCold);

		btn_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myshare("分享一下我的二维码!");
			}
		});

		TextTypefaceUtil.TextTypeFZBIAOYSJW(btn_title, tv_title, tv_name, tv_card);
	}

	/**
	 * A non-empty iconUrl goes through Glide, whose success callback converts the current drawable
	 * to a bitmap. A failed load, or a null or empty URL, falls back to the bundled sc_img_header
	 * image. The method always returns null.
	 */
	private Bitmap writeQRCode(final String content) {  
		if(iconUrl != null && iconUrl.length() > 0){
			Glide.with(SCMyScanActivity.this).load(iconUrl).into(new SimpleTarget<GlideDrawable>() {  
				@Override  
				public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {  
					Bitmap beforeLogoBitmap = CodeUtils.getInstance().drawableToBitmap(glideDrawable.getCurrent());
					QRCode(beforeLogoBitmap, content);
				}  

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					Bitmap beforeLogoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sc_img_header);
					QRCode(beforeLogoBitmap, content);
				}
			});  
		} else {
			Bitmap beforeLogoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sc_img_header);  
			QRCode(beforeLogoBitmap, content);
		}
		return null;
	}

	private Bitmap QRCode(Bitmap beforeLogoBitmap, String content) {
		
		// The rounded background image and the logo are merged first, so createCode receives one
		// combined bitmap to place in the code.
		Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_code_fillet);  
		/* 给二维码修改背景 */
		Bitmap afterBitmap = CodeUtils.getInstance().modifyLogo(bgBitmap, beforeLogoBitmap);

		/* 创建二维码 */
		Bitmap lastBitmap = null;
		try {
			lastBitmap = CodeUtils.getInstance().createCode(content, afterBitmap);  
		} catch (WriterException e) {
			Log.e("error", e.getMessage());
			Toast.makeText(SCMyScanActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();  
		} 
		if(lastBitmap != null){
			cBitmap = lastBitmap; 
			cImageView.setImageBitmap(lastBitmap);  
		}

		// Always returns null; callers rely only on the cBitmap and ImageView updates.
		return null;
	}

	
	
	Bitmap bitmap2 = null;

	
	/** 分享功能 */
	private void myshare(String content) { 

		// This writes the bitmap to the media store and yields a content URI string, or null if
		// the insert did not succeed.
		String imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), cBitmap, null,null);
		Uri uri = imagePath != null ? Uri.parse(imagePath) : null;

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// With a URI the image is shared; otherwise the share falls back to the plain text
		// message.
		if (uri != null) {
			shareIntent.setType("image/*");  
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		} else {
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, content);   
		}
		// The title, assist context and subject extras are added in both the image and text cases.
		shareIntent.putExtra(Intent.EXTRA_TITLE, "图片标题");
		shareIntent.putExtra(Intent.EXTRA_ASSIST_CONTEXT, "图片标题");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, content);
		startActivity(shareIntent);
	}

}

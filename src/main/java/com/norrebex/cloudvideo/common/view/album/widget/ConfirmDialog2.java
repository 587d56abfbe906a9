package com.norrebex.cloudvideo.common.view.album.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;

/**
 * The same confirm dialog as ConfirmDialog, but with the dialog_message_twobtn2 layout. Its
 * findViews also chooses background drawables by comparing MainApp.mPackageNanme with fixed
 * package names. The constructors store the text, labels and listeners, and onCreate builds the
 * views. A click dismisses the dialog and then calls the caller's listener if one was given.
 */
public class ConfirmDialog2 extends Dialog {

     private Button okButton;
   private Button cancelButton;
    private String content;
    private TextView contentTextView;
    private String title;
    private boolean canCancel = true;
    /**
     * This field shadows android.view.Gravity, so the default is fully qualified. setGravity only
     * affects the text if it is called before findViews runs.
     */
    private int Gravity = android.view.Gravity.CENTER;

    View.OnClickListener okButtonListener;
    View.OnClickListener cancelButtonListener;
    private String okButtonLabel;
    private String cancelButtonLabel;
    
    public ConfirmDialog2(Context context, String content,
            View.OnClickListener okButtonListener, View.OnClickListener cancelButtonListener) {
        super(context,  R.style.dialog);
        this.content = content;
        this.okButtonListener = okButtonListener;
        this.cancelButtonListener = cancelButtonListener;
    }
    
    public ConfirmDialog2(Context context, String content, String okButtonLabel, View.OnClickListener okButtonListener, String cancelButtonLabel, View.OnClickListener cancelButtonListener) {
        super(context, R.style.dialog);
        this.content = content;
        this.okButtonListener = okButtonListener;
        this.cancelButtonListener = cancelButtonListener;
        this.okButtonLabel = okButtonLabel;
        this.cancelButtonLabel = cancelButtonLabel;
    }
    
    public void setGravity(int gravity){
    	Gravity = gravity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or requesting the window feature fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message_twobtn2);
        
        findViews();
    }

    public void findViews() {
    	okButton = (Button) findViewById(R.id.btn_dialog_confirm_ok);
    	// equals is called on mPackageNanme, so it must be set before the dialog is created. The
    	// "youeryuan" package gets its own container background, and every other package gets
    	// exitbg.
    	if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.youeryuan")){
    		findViewById(R.id.dialogMessageTwobtnLLViewID).setBackgroundResource(R.drawable.youeryuan_exitbg1);
    	}else{
    		findViewById(R.id.dialogMessageTwobtnLLViewID).setBackgroundResource(R.drawable.exitbg);
    	}
    	// The OK button background is a separate three-way choice: "jilin", "youeryuan", or the sc
    	// selector for every other package.
    	if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")){
    		okButton.setBackgroundResource(R.drawable.jl_selector_login_btn_next_bg);
    	}else if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.youeryuan")){
    		okButton.setBackgroundResource(R.drawable.youeryuan_selector_login_btn_next_bg);
    	}else{
    		okButton.setBackgroundResource(R.drawable.sc_selector_login_btn_next_bg);
    	}
        cancelButton = (Button) findViewById(R.id.btn_dialog_confirm_cancel);

        contentTextView = (TextView) findViewById(R.id.text_dialog_confirm_content);

        // Both buttons share one listener, which tells them apart by reference.
        okButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);

        contentTextView.setText(content);
        contentTextView.setGravity(Gravity);
        
        // Labels apply only when given, otherwise the layout text stays.
        if(okButtonLabel!=null) {
        	okButton.setText(okButtonLabel);
        }
        if(cancelButtonLabel!=null) {
        	cancelButton.setText(cancelButtonLabel);
        }
        
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == okButton) {
                // The dialog is dismissed first, then the optional caller listener gets the
                // clicked button.
                dismiss();
                if (okButtonListener != null)
                	okButtonListener.onClick(v);
            }

            if (v == cancelButton) {
                dismiss();
                if (cancelButtonListener != null)
                	cancelButtonListener.onClick(v);
            }
        }
    };
    
    /**
     * Overrides the internal listener, so the automatic dismiss is lost. okButton is null until
     * onCreate has run.
     */
    public void setOnOkBtnClickListener(View.OnClickListener onOkBtnClickListener) {
    	okButton.setOnClickListener(onOkBtnClickListener);
    }
    
    /**
     * Same as the OK button: it requires onCreate first and replaces the dismiss-and-callback
     * behavior.
     */
    public void setOnCancelBtnClickListener(View.OnClickListener cancelOkBtnClickListener) {
    	cancelButton.setOnClickListener(cancelOkBtnClickListener);
    }
}

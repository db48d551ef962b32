/*
 * Builds and shows a bottom-aligned, full-width sharing dialog. Its grid lists one item per icon
 * in C.image, labelled by the matching entry of C.getSharePlatform(). The constructor does all the
 * setup and shows the dialog at once. The setters only attach click handlers to the cancel text
 * and the grid items, and dismiss closes the dialog.
 */
package com.fennovel.app.views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.LanguageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareDialog {
	private TextView cancelButton;
	private android.app.AlertDialog dialog;
	private GridView gridView;
	private SimpleAdapter saImageItems;
    private final View mQRcode;
    private int[] image = C.image;

    private String[] name = C.getSharePlatform();


    @SuppressWarnings("deprecation")
	public ShareDialog(Context context) {
		dialog = new android.app.AlertDialog.Builder(context,R.style.ShareDialog).create();
		// The dialog is shown before its window is configured, so the content view, size and
		// gravity below are applied to the visible window.
		dialog.show();
		Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View view = View.inflate(context, R.layout.share_dialog, null);
        mQRcode = view.findViewById(R.id.id_qrcode);
		// 设置窗口的内容页面,share_dialog.xml文件中定义view内容
		window.setContentView(view);
		// 获得window窗口的属性
		int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 设置窗口高度为包裹内容
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 设置窗口宽度为充满全屏
		lp.width = width;
		// 将设置好的属性set回去
		window.setAttributes(lp);
		// 获取控件
		gridView = (GridView) window.findViewById(R.id.share_gridView);
        cancelButton = (TextView)window.findViewById(R.id.share_cancel);
        cancelButton.setText(LanguageUtil.getInstance().getString("common_cancel_text"));
        List<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
        // Icons and names are paired by index, so the name array needs at least as many entries as
        // image; grid positions passed to the item listener follow the same order.
        for(int i=0;i<image.length;i++){
        	HashMap<String,Object> map = new HashMap<String,Object>();
        	map.put("ItemImage", image[i]);
        	map.put("ItemText", name[i]);
        	listItems.add(map);
        }
    	saImageItems = new SimpleAdapter(context,listItems, R.layout.share_item, new String[] {"ItemImage","ItemText"},
    			new int[] {R.id.imageView1,R.id.textView1});
        gridView.setAdapter(saImageItems);
	}
    
    /**
     * Passing false leaves the QR code view as it is rather than showing it again.
     */
    public void setQRcodeGone(boolean gone) {
        if (gone) {
            mQRcode.setVisibility(View.GONE);
        }
    }

	public void setCancelButtonOnClickListener(View.OnClickListener listener){
		cancelButton.setOnClickListener(listener);
	}
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		gridView.setOnItemClickListener(listener);
	}
	public void dismiss(){
		dialog.dismiss();
	}
    
}

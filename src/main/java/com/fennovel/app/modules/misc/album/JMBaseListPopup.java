package com.fennovel.app.modules.misc.album;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fennovel.app.modules.BaseActivity;

import java.util.List;

/**
 * A PopupWindow over a content view and a list of items: subclasses take their parameters, set up,
 * look up their views and bind their events in that order while the window is built.
 */
public abstract class JMBaseListPopup<T> extends PopupWindow {

	protected BaseActivity mAct;
	protected View mContentView;
	protected List<T> mDatas;

	/**
	 * The hooks run inside this constructor, so a subclass's own field initializers have not run
	 * yet; they may use only mAct, mContentView and mDatas.
	 */
	public JMBaseListPopup(BaseActivity context, View contentView, int width, int height, boolean focusable, List<T> datas) {
		super(contentView, width, height, focusable);
		this.mAct = context;
		this.mContentView = contentView;
		this.mDatas = datas;
		// Touching outside the window closes it; a background is needed for that.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		// Called with no arguments, so params is empty.
		beforeInitWeNeedSomeParams();
		init();
		initViews();
		initEvents();
	}

	protected abstract void beforeInitWeNeedSomeParams(Object... params);

	public abstract void init();

	public abstract void initViews();

	public abstract void initEvents();

	/**
	 * Looks only inside the popup's content view.
	 */
	public View findViewById(int id) {
		return mContentView.findViewById(id);
	}

	/** Shows the image at the path or address in the view, through the activity's image loader. */
	protected void loadImage(ImageView imageView, Object path) {
		// A null path leaves the view as it is.
		if (path != null) {
			mAct.getImageLoaderHelper().loadImage(path.toString(), imageView);
		}
	}
}

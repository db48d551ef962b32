/*
 * Prompt dialog, 78% of the screen wide, whose background, close and hint images, title, hint,
 * input and button texts are set through chained setters before it is shown. initView applies them
 * once, and then showType shows or hides parts of the single layout to give one of five looks. The
 * close image dismisses the dialog. initView attaches no handler to cancel or confirm, and the
 * views are protected fields that subclasses can reach. setWindowStyle leaves the window's
 * placement to the theme.
 */
package com.fennovel.jmuxkit.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.views.dialog.JMBaseDialogFragment;
import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmuxkit.R;

public class JMPromptDialog extends JMBaseDialogFragment {

    //展示类型
    //积分Only
    public static final int SCORE_ONLY = 0x0;
    //积分+常规图片展示
    public static final int SCORE_AND_IMG = 0x1;
    //积分+等级图片展示
    public static final int SCORE_AND_LEVEL_IMG = 0x2;
    //积分+常规输入框展示
    public static final int SCORE_AND_INPUT = 0x4;
    //积分+备注别名图片展示
    public static final int SCORE_AND_REMARK_IMG = 0x5;


    /**
     * Views are bound in initView and stay null until the view is built.
     */
    protected RelativeLayout mBgLayout;
    protected ImageView mCloseImg;
    protected ImageView mHintImg;
    protected TextView mTitle;
    protected TextView mHint;
    protected EditText mInput;
    protected TextView mCancel;
    protected TextView mConfirm;
    protected View mSolidLine;
    protected View mHorizontalLine;
    protected LinearLayout mBtnLayout;

    /**
     * Defaults to 0, which is SCORE_ONLY.
     */
    private int showType;
    /**
     * -1 means keep whatever the layout defines.
     */
    private int bgDrawableId = -1;
    private int closeImgId = -1;
    private int hintImgId = -1;
    private int cancelColor = -1;
    private String titleStr;
    private String hintStr;
    private String inputHintStr;
    private String inputTextStr;
    private String confirmStr;
    private String cancelStr;


    /** For the fragment manager, which makes the dialog again when its activity is restored. */
    public JMPromptDialog() {
        // Builds with a null activity.
        this(null);
    }

    public JMPromptDialog(FragmentActivity activity) {
        super(activity);
    }

    /**
     * A value that matches no case leaves the layout as inflated.
     */
    public JMPromptDialog setShowType(int showType) {
        this.showType = showType;
        return this;
    }

    @Override
    public int bindTheme() {
        return R.style.PromptDialogStyle;
    }

    @Override
    public int bindLayout() {
        return R.layout.view_dialog_prompt;
    }

    @Override
    public void onDismiss(JMBaseDialogFragment prompt) {

    }

    @Override
    public void onCancel(JMBaseDialogFragment prompt) {

    }

    @Override
    public void initView(JMBaseDialogFragment dialog, View view) {
        // The close handler is attached by id before the views are looked up.
        setOnClick(R.id.close_img, v -> dismiss());
        mBgLayout = view.findViewById(R.id.layout_bg);
        mCloseImg = view.findViewById(R.id.close_img);
        mHintImg = view.findViewById(R.id.hint_img);
        mTitle = view.findViewById(R.id.title);
        mHint = view.findViewById(R.id.hint);
        mInput = view.findViewById(R.id.input);
        mCancel = view.findViewById(R.id.cancel);
        mConfirm = view.findViewById(R.id.confirm);
        mSolidLine = view.findViewById(R.id.solid_line);
        mHorizontalLine = view.findViewById(R.id.horizontal_line);
        mBtnLayout = view.findViewById(R.id.btn_layout);

        // Each -1 keeps the layout's value; the hint image is applied as a background, not as the
        // image source.
        if (bgDrawableId != -1) mBgLayout.setBackgroundResource(bgDrawableId);
        if (closeImgId != -1) mCloseImg.setImageResource(closeImgId);
        if (hintImgId != -1) mHintImg.setBackgroundResource(hintImgId);
        if (cancelColor != -1) mCancel.setTextColor(cancelColor);
        // Null strings show as empty text or an empty hint.
        mTitle.setText(titleStr);
        mHint.setText(hintStr);
        mInput.setText(inputTextStr);
        mInput.setHint(inputHintStr);
        mCancel.setText(cancelStr);
        mConfirm.setText(confirmStr);

        switch (showType) {
            case SCORE_ONLY:
                // Example: a 4 dp bottom padding replaces the removed button row and its top line.
                mBgLayout.setPadding(0, 0, 0, JMScreen.dp2px(getContext(), 4));
                mBtnLayout.setVisibility(View.GONE);
                mHorizontalLine.setVisibility(View.GONE);
                break;
            case SCORE_AND_IMG:
                // INVISIBLE keeps the title in the layout, so setting its text size to 0 is what
                // shrinks it.
                mTitle.setVisibility(View.INVISIBLE);
                mTitle.setTextSize(0);
                mCancel.setVisibility(View.GONE);
                mSolidLine.setVisibility(View.GONE);
                break;
            case SCORE_AND_LEVEL_IMG:
                // Only confirm is left in the button row.
                mCancel.setVisibility(View.GONE);
                mSolidLine.setVisibility(View.GONE);
                break;
            case SCORE_AND_INPUT:
                // The input box replaces the hint text.
                mInput.setVisibility(View.VISIBLE);
                mHint.setVisibility(View.GONE);
                break;
            case SCORE_AND_REMARK_IMG:
                mHintImg.setVisibility(View.VISIBLE);
                // Assumes the title sits in a LinearLayout; the 16 dp top margin makes room for
                // the shown hint image.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
                layoutParams.topMargin = JMScreen.dp2px(16);
                mTitle.setLayoutParams(layoutParams);
                break;
        }
    }

    @Override
    protected void setLayout(Window window) {
        // Example: 1080 px × 0.78 = 842.4, truncated to 842 px wide.
        int width = (int) (JMScreen.getWidth() * 0.78);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setWindowStyle(Window window) {
    }

    public JMPromptDialog setTitleStr(String titleStr) {
        this.titleStr = titleStr;
        return this;
    }

    public JMPromptDialog setBgDrawableId(int bgDrawableId) {
        this.bgDrawableId = bgDrawableId;
        return this;
    }

    public JMPromptDialog setHintImgId(int hintImgId) {
        this.hintImgId = hintImgId;
        return this;
    }

    public JMPromptDialog setHintStr(String hintStr) {
        this.hintStr = hintStr;
        return this;
    }

    public JMPromptDialog setCloseImgId(int closeImgId) {
        this.closeImgId = closeImgId;
        return this;
    }

    public JMPromptDialog setInputHintStr(String inputHintStr) {
        this.inputHintStr = inputHintStr;
        return this;
    }

    public JMPromptDialog setInputTextStr(String inputTextStr) {
        this.inputTextStr = inputTextStr;
        return this;
    }

    public JMPromptDialog setConfirmStr(String confirmStr) {
        this.confirmStr = confirmStr;
        return this;
    }

    public JMPromptDialog setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
        return this;
    }

    /**
     * Takes a color value; -1 keeps the layout's cancel color.
     */
    public JMPromptDialog setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }
}

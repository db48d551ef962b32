/*
 * A configurable prompt dialog: chained setters store text, colors, resource ids and a display
 * type in fields, and initView later binds the layout's views and applies them once. Resource ids
 * and colors use -1 to mean unset, so the matching call is skipped and the view keeps the layout's
 * value, except that the close image is hidden when no id is given. The display type then shows or
 * hides the title, cancel button, input box, hint image or whole button row, and an empty title is
 * removed last. setLayout sizes the window to a fraction of the screen width.
 */
package com.fennovel.app.views.dialog;

import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.jmsmartutils.system.JMScreen;

import io.reactivex.functions.Consumer;

public class JMPromptDialog extends com.fennovel.app.views.dialog.JMBaseDialogFragment {

    /**
     * view
     */
    protected RelativeLayout mBgLayout;
    protected ImageView mCloseImg, mHintImg;
    protected TextView mTitle, mHint;
    protected EditText mInput;
    protected TextView mCancel, mConfirm;
    protected View mSolidLine, mHorizontalLine;
    protected LinearLayout mBtnLayout;

    /**
     * Shown in place of hintStr only when setHintSpanned(true) was also called, so the two
     * setHintSpanned overloads are used together.
     */
    private Spanned hintSpanned;


    /**
     * @variable
     */
    private boolean isHintSpanned, isSetCancelable;
    private String titleStr, hintStr, inputHintStr, inputTextStr, cancelStr, confirmStr;
    /**
     * -1 marks each id as unset; initView then skips applying it, and for closeImgId it hides the
     * close image instead.
     */
    private int bgDrawableId = -1, closeImgId = -1, hintImgId = -1;
    private int cancelColor = -1, confirmColor = -1;
    /**
     * Bound to the confirm button only if it was set before initView runs; otherwise initView
     * attaches no confirm handler.
     */
    private Consumer confirmConsumer;

    /**
     * Dialog display type
     * type = 0，Bottom spacing reduced, button area hidden
     * type = 1，Title and cancel operation hidden
     * type = 2，Cancel operation hidden
     * type = 4，Input box shown instead of the hint
     * type = 5，Hint image shown above the title
     * type = 6，Title hidden, cancel operation shown
     * Any other type keeps the default layout
     */
    private int showType = 0;


    public JMPromptDialog() {
        super();
    }

    public JMPromptDialog(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Chooses between the two hint sources: true shows the Spanned given to
     * setHintSpanned(Spanned), false shows hintStr.
     */
    public JMPromptDialog setHintSpanned(boolean hintSpanned) {
        isHintSpanned = hintSpanned;
        return this;
    }

    public JMPromptDialog setSetCancelable(boolean setCancelable) {
        isSetCancelable = setCancelable;
        return this;
    }

    /**
     * The default is 0, which hides the button row, so callers that want confirm or cancel buttons
     * must pick another type.
     */
    public JMPromptDialog setShowType(int showType) {
        this.showType = showType;
        return this;
    }


    @Override
    public void initView(com.fennovel.app.views.dialog.JMBaseDialogFragment dialog, View view) {
        // Fields are read here once, so setters called after this point only change fields and
        // reach the views only if initView runs again.
        if (isSetCancelable) setCancelable(false);
        setOnClick(R.id.close_img, integer -> dismiss());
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

        if (bgDrawableId != -1) mBgLayout.setBackgroundResource(bgDrawableId);

        // Without a close image id the close view is removed entirely with GONE rather than left
        // showing its layout icon.
        if (closeImgId != -1) mCloseImg.setImageResource(closeImgId);
        else mCloseImg.setVisibility(View.GONE);

        // Applied as the background, not the image source, and this code makes the hint image
        // visible only for type 5.
        if (hintImgId != -1) mHintImg.setBackgroundResource(hintImgId);

        if (cancelColor != -1) mCancel.setTextColor(cancelColor);
        if (confirmColor != -1) mConfirm.setTextColor(confirmColor);

        mTitle.setText(titleStr);
        // If isHintSpanned is true but no Spanned was set, the hint text is set to null.
        if (!isHintSpanned) mHint.setText(hintStr);
        else mHint.setText(hintSpanned);
        mInput.setText(inputTextStr);
        mInput.setHint(inputHintStr);

        mCancel.setText(cancelStr);
        mConfirm.setText(confirmStr);

        // Cancel always dismisses; confirm gets a handler only when one was given through
        // setPositiveButton.
        setOnClick(R.id.cancel, integer -> dismiss());
        if (confirmConsumer != null) setOnClick(R.id.confirm, confirmConsumer);

        // Type 3 and any unlisted value fall to default and keep the views as inflated.
        switch (showType) {
            // Display model type
            case 1:
                // INVISIBLE plus zero text size keeps the title in the layout while collapsing its
                // text; the empty-title check after the switch may still make it GONE.
                mTitle.setVisibility(View.INVISIBLE);
                mTitle.setTextSize(0);
                // With cancel and the solid line gone, confirm is the only button left in the row.
                mCancel.setVisibility(View.GONE);
                mSolidLine.setVisibility(View.GONE);
                break;
            case 2:
                mCancel.setVisibility(View.GONE);
                mSolidLine.setVisibility(View.GONE);
                break;
            case 4:
                mInput.setVisibility(View.VISIBLE);
                mHint.setVisibility(View.GONE);
                break;
            case 5:
                mHintImg.setVisibility(View.VISIBLE);
                // The cast requires the title's parent to be a LinearLayout, otherwise it throws
                // ClassCastException; the title then gets a 16dp top margin.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
                params.topMargin = JMScreen.dp2px(16f);
                mTitle.setLayoutParams(params);
                break;
            case 6:

                if (closeImgId == -1) mCloseImg.setVisibility(View.GONE);

                mTitle.setVisibility(View.INVISIBLE);
                mTitle.setTextSize(0);

                // Explicitly shows cancel and the solid line, whatever visibility the layout gives
                // them.
                mCancel.setVisibility(View.VISIBLE);
                mSolidLine.setVisibility(View.VISIBLE);
                break;
            case 0:
                // Type 0, the default: only a 4dp bottom padding stays under the content and the
                // button row and horizontal line are removed, leaving a message-only dialog.
                mBgLayout.setPadding(0, 0, 0, JMScreen.dp2px(getContext(), 4f));
                mBtnLayout.setVisibility(View.GONE);
                mHorizontalLine.setVisibility(View.GONE);
                break;
            default:
                break;

        }

        // Runs after the switch so an empty or null title is GONE in every type, overriding the
        // INVISIBLE set by types 1 and 6.
        if (TextUtils.isEmpty(titleStr)) mTitle.setVisibility(View.GONE);

    }

    @Override
    protected void setLayout(Window window) {
        // Width is 78% of the screen width truncated to int, so a width of 1080 gives 842 (842.4
        // truncated); height wraps the content.
        window.setLayout((int) (JMScreen.getWidth() * 0.78), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int bindTheme() {
        return R.style.PromptDialogStyle;
    }

    @Override
    public void setWindowStyle(Window window) {

    }

    @Override
    public int bindLayout() {
        return R.layout.view_dialog_prompt;
    }

    @Override
    public void onCancel(com.fennovel.app.views.dialog.JMBaseDialogFragment dialog) {

    }

    @Override
    public void onDismiss(com.fennovel.app.views.dialog.JMBaseDialogFragment dialog) {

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

    public JMPromptDialog setHintSpanned(Spanned hintSpanned) {
        this.hintSpanned = hintSpanned;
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

    public JMPromptDialog setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public JMPromptDialog setConfirmColor(int confirmColor) {
        this.confirmColor = confirmColor;
        return this;
    }

    /**
     * Unlike the other setters this returns nothing, so it ends a setter chain; call it before the
     * dialog's view is built.
     */
    public void setPositiveButton(Consumer confirmConsumer) {
        this.confirmConsumer = confirmConsumer;
    }
}

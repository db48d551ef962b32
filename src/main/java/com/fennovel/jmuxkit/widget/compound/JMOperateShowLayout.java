/*
 * Builds a form row from an inflated layout. The row has a title, an optional second title, and
 * either a text input with a clear icon or a switch button. initAttr reads styling from XML
 * attributes into fields, and processLogic applies those fields to the views. processLogic
 * therefore needs initAttr to have filled the fields and initView to have looked up the views.
 * Each change to the input text toggles the clear icon and is then forwarded to an optional
 * caller-supplied TextWatcher, and tapping the track view focuses the input and opens the soft
 * keyboard.
 */
package com.fennovel.jmuxkit.widget.compound;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.system.JMKeyboard;
import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmsmartutils.widget.JMBaseLlCompositeView;
import com.fennovel.jmuxkit.R;
import com.fennovel.jmuxkit.widget.single.JMSwitchButton;

public class JMOperateShowLayout extends JMBaseLlCompositeView {
    private TextView mTitle;
    private TextView mSecondTitle;
    private EditText mInput;
    private View mTrackView;
    private ImageView mDelInputText;
    /**
     * Caller-supplied watcher that the internal listener forwards every callback to; it may stay
     * null, and each call to setTextWatcher replaces the one held before.
     */
    private TextWatcher textWatcher;
    private JMSwitchButton switchButton;

    private int paddingLeft;
    private int paddingTop;
    private String title;
    private int titleSize;
    private int titleColor;
    private String secondTitle;
    private int secondTitleSize;
    private int secondTitleColor;
    private int secondTitleMarginTop;
    private String inputHintText;
    private int inputTextSize;
    private int inputHintColor;
    private int inputTextColor;
    /**
     * When true the row shows the switch button instead of the input; defaults to false when the
     * attribute is absent.
     */
    private boolean isShowButton;
    /**
     * Whether the title is drawn with a synthetic bold stroke; defaults to true.
     */
    private boolean isFakeBoldText;

    /**
     * Returns null until initView has looked up the views.
     */
    public JMSwitchButton getSwitchButton() {
        return switchButton;
    }

    public JMOperateShowLayout(Context context) {
        super(context);
    }

    public JMOperateShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMOperateShowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Can be called before or after setListener, because the forwarding listener reads this field
     * on each callback instead of capturing it once.
     */
    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_jm_operate_show;
    }

    @Override
    protected int[] getAttrs() {
        return R.styleable.JMOperateShowLayout;
    }

    public ImageView getDelInputText() {
        return mDelInputText;
    }

    @Override
    protected void initAttr(TypedArray typedArray) {
        // Each attribute falls back to a fixed default converted to pixels, so every size field
        // holds pixels; for example 16dp becomes 48px at a density of 3.
        paddingLeft = typedArray.getDimensionPixelSize(R.styleable.JMOperateShowLayout_JMOperateShowLayoutPaddingLeft, JMScreen.dp2px(getContext(), 16));
        paddingTop = typedArray.getDimensionPixelSize(R.styleable.JMOperateShowLayout_JMOperateShowLayoutPaddingTop, JMScreen.dp2px(getContext(), 16));
        title = typedArray.getString(R.styleable.JMOperateShowLayout_JMOperateShowLayoutTitle);
        titleSize = typedArray.getDimensionPixelSize(R.styleable.JMOperateShowLayout_JMOperateShowLayoutTitleSize, JMScreen.sp2px(getContext(), 16));
        titleColor = typedArray.getColor(R.styleable.JMOperateShowLayout_JMOperateShowLayoutTitleColor, ContextCompat.getColor(getContext(), R.color.title_1));
        secondTitle = typedArray.getString(R.styleable.JMOperateShowLayout_JMOperateShowLayoutSecondTitle);
        secondTitleSize = typedArray.getDimensionPixelSize(R.styleable.JMOperateShowLayout_JMOperateShowLayoutSecondTitleSize, JMScreen.sp2px(getContext(), 14));
        secondTitleColor = typedArray.getColor(R.styleable.JMOperateShowLayout_JMOperateShowLayoutSecondTitleColor, ContextCompat.getColor(getContext(), R.color.dottedline_3_0_dot_5px));
        secondTitleMarginTop = typedArray.getDimensionPixelSize(R.styleable.JMOperateShowLayout_JMOperateShowLayoutSecondTitleMarginTop, JMScreen.dp2px(getContext(), 2));
        inputHintText = typedArray.getString(R.styleable.JMOperateShowLayout_JMOperateShowLayoutInputHint);
        inputTextSize = typedArray.getDimensionPixelSize(R.styleable.JMOperateShowLayout_JMOperateShowLayoutInputTextSize, JMScreen.sp2px(getContext(), 14));
        inputHintColor = typedArray.getColor(R.styleable.JMOperateShowLayout_JMOperateShowLayoutInputHintColor, ContextCompat.getColor(getContext(), R.color.dottedline_3_0_dot_5px));
        inputTextColor = typedArray.getColor(R.styleable.JMOperateShowLayout_JMOperateShowLayoutInputTextColor, ContextCompat.getColor(getContext(), R.color.title_1));
        isShowButton = typedArray.getBoolean(R.styleable.JMOperateShowLayout_JMOperateShowLayoutIsShowButton, false);
        isFakeBoldText = typedArray.getBoolean(R.styleable.JMOperateShowLayout_JMOperateShowLayoutIsFakeBoldText, true);
    }

    @Override
    protected void initView() {
        mTitle = findViewById(R.id.title);
        mSecondTitle = findViewById(R.id.secondTitle);
        mInput = findViewById(R.id.input);
        mTrackView = findViewById(R.id.track_view);
        mDelInputText = findViewById(R.id.delInputText);
        switchButton = findViewById(R.id.switchButton);
    }

    public EditText getInput() {
        return mInput;
    }

    public TextView getTitle() {
        return mTitle;
    }

    @Override
    protected void setListener() {
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (null != textWatcher) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon is decided on trimmed text, so input of only spaces such as "  " counts
                // as empty and hides it; this runs before the outer watcher is told.
                mDelInputText.setVisibility(TextUtils.isEmpty(mInput.getText().toString().trim()) ? GONE : VISIBLE);
                if (null != textWatcher) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != textWatcher) {
                    textWatcher.afterTextChanged(s);
                }
            }
        });
        // Clearing through setText fires the text listener above, which then hides this icon.
        setOnClick(mDelInputText, (unit) -> mInput.setText(""));

        setOnClick(mTrackView, (unit) -> {
            // The input is made focusable first because requestFocus has no effect on a view that
            // cannot take focus.
            mInput.setFocusable(true);
            mInput.setFocusableInTouchMode(true);
            mInput.requestFocus();
            JMKeyboard.showSoftInput();
        });
    }

    @Override
    protected void processLogic() {
        // paddingLeft is used for both horizontal sides and paddingTop for both vertical sides.
        setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);

        mTitle.setText(title);
        // The size is already in pixels, so the px unit keeps it from being scaled a second time
        // as sp.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
        mTitle.setTextColor(titleColor);
        mTitle.getPaint().setFakeBoldText(isFakeBoldText);

        // Limit the input width to the screen space left beside the title, paddings and delete icon
        mTitle.post(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_function_del_text);
                // Posting waits until the title has been measured. Both horizontal paddings are
                // counted, plus a fixed 28dp and the delete icon's width. With a 200px title, 48px
                // padding, 28dp as 84px and a 60px icon, width is 440px, so on a 1080px-wide
                // screen the input may be at most 640px wide.
                int width = mTitle.getMeasuredWidth() + paddingLeft + paddingLeft + JMScreen.dp2px(getContext(), 28) + drawable.getIntrinsicWidth();
                int maxMeasuredWidth = JMScreen.getWidth() - width;
                mInput.setMaxWidth(maxMeasuredWidth);
            }
        });

        // An empty or missing second title hides the view with GONE, so it takes no space in the
        // row.
        if (TextUtils.isEmpty(secondTitle)) {
            mSecondTitle.setVisibility(GONE);
        }else {
            mSecondTitle.setVisibility(VISIBLE);
            mSecondTitle.setText(secondTitle);
            mSecondTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondTitleSize);
            mSecondTitle.setTextColor(secondTitleColor);
            // The cast requires the second title's parent to be a LinearLayout; the params are set
            // back so the new top margin takes effect.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSecondTitle.getLayoutParams();
            layoutParams.topMargin = secondTitleMarginTop;
            mSecondTitle.setLayoutParams(layoutParams);
        }

        // Input styling is applied only in this branch; here the switch keeps whatever visibility
        // the layout gives it.
        if (!isShowButton){
            mInput.setVisibility(VISIBLE);
            mTrackView.setVisibility(VISIBLE);

            mInput.setHint(inputHintText);
            mInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
            mInput.setHintTextColor(inputHintColor);
            mInput.setTextColor(inputTextColor);
        }else {
            mInput.setVisibility(GONE);
            // The track view becomes INVISIBLE rather than GONE, so it still holds its space in
            // the row while hidden.
            mTrackView.setVisibility(INVISIBLE);
            switchButton.setVisibility(VISIBLE);
        }
    }
}

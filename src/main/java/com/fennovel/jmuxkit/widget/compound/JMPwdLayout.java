/*
 * Builds a phone-and-password login block from an inflated layout. The block has a heading text,
 * two icon-prefixed inputs, a clear icon beside each input and a checkbox that toggles password
 * masking. initAttr reads attributes into fields, initView looks up the views and fills in default
 * hints, and setListener wires the clear icons and the masking toggle. processLogic then pushes
 * the fields onto the views. Each clear icon is driven by two listeners: a focus change shows or
 * hides it, and a text change shows or hides it as the field fills or empties.
 */
package com.fennovel.jmuxkit.widget.compound;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmsmartutils.widget.JMBaseLlCompositeView;
import com.fennovel.jmuxkit.R;

public class JMPwdLayout extends JMBaseLlCompositeView {
    private ImageView mPhoneImg;
    private ImageView mPwdImg;
    private EditText mPhoneEt;
    private EditText mPwdEt;
    private ImageView mDelText;
    private ImageView mDelPhoneText;
    private TextView mTv;
    private CheckBox mShowPwd;

    public EditText getPwdEt() {
        return mPwdEt;
    }

    public EditText getPhoneEt() {
        return mPhoneEt;
    }

    private int phoneImg;
    private int pwdImg;
    private String phoneHint;
    private String pwdHint;
    private int showPwdImg;
    private int phoneTextColor;
    private int pwdTextColor;
    private String text;
    private int textColor;
    private int textSize;
    private int tvMarginLeft;
    private int tvMarginMarginTop;

    public JMPwdLayout(Context context) {
        super(context);
    }

    public JMPwdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMPwdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getAttrs() {
        return R.styleable.JMPwdLayout;
    }

    @Override
    protected void initAttr(TypedArray typedArray) {
        // -1 marks an icon attribute that was not set; processLogic then leaves the layout's own
        // image in place.
        phoneImg = typedArray.getResourceId(R.styleable.JMPwdLayout_JMPwdLayoutPhoneImg, -1);
        // getString yields null when the attribute is absent, and initView replaces that null with
        // a default string.
        phoneHint = typedArray.getString(R.styleable.JMPwdLayout_JMPwdLayoutPhoneHint);
        pwdImg = typedArray.getResourceId(R.styleable.JMPwdLayout_JMPwdLayoutPwdImg, -1);
        pwdHint = typedArray.getString(R.styleable.JMPwdLayout_JMPwdLayoutPwdHint);
        showPwdImg = typedArray.getResourceId(R.styleable.JMPwdLayout_JMPwdLayoutShowPwdImg, -1);
        phoneTextColor = typedArray.getColor(R.styleable.JMPwdLayout_JMPwdLayoutPhoneColor, ContextCompat.getColor(getContext(), R.color.title_1));
        pwdTextColor = typedArray.getColor(R.styleable.JMPwdLayout_JMPwdLayoutPwdColor, ContextCompat.getColor(getContext(), R.color.title_1));
        text = typedArray.getString(R.styleable.JMPwdLayout_JMPwdLayoutText);
        textColor = typedArray.getColor(R.styleable.JMPwdLayout_JMPwdLayoutTextColor, ContextCompat.getColor(getContext(), R.color.title_1));
        // The defaults are a 22sp heading size, a 16dp side margin and a 32dp vertical margin, all
        // converted to pixels here.
        textSize = typedArray.getDimensionPixelSize(R.styleable.JMPwdLayout_JMPwdLayoutTextSize, JMScreen.sp2px(getContext(), 22));
        tvMarginLeft = typedArray.getDimensionPixelSize(R.styleable.JMPwdLayout_JMPwdLayoutMarginLeft, JMScreen.dp2px(getContext(), 16));
        tvMarginMarginTop = typedArray.getDimensionPixelSize(R.styleable.JMPwdLayout_JMPwdLayoutMarginTop, JMScreen.dp2px(getContext(), 32));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_jm_pwd_view;
    }

    @Override
    protected void initView() {
        mPhoneImg = findViewById(R.id.phoneImg);
        mPwdImg = findViewById(R.id.pwdImg);
        mPhoneEt = findViewById(R.id.phoneEt);
        mPwdEt = findViewById(R.id.pwdEt);
        mDelText = findViewById(R.id.delText);
        mDelPhoneText = findViewById(R.id.delPhoneText);
        mTv = findViewById(R.id.tv);
        mShowPwd = findViewById(R.id.showPwd);
        // Falls back to the library's string resources only for hints that are still null, so
        // values given in XML are kept.
        if (phoneHint == null) {
            phoneHint = getContext().getString(com.fennovel.jmuxkit.R.string.uxkit_phone_hint);
        }
        if (pwdHint == null) {
            pwdHint = getContext().getString(com.fennovel.jmuxkit.R.string.uxkit_pwd_hint);
        }
    }

    @Override
    protected void setListener() {
        mPhoneEt.setOnFocusChangeListener((v, hasFocus) -> {
            // On gaining focus the icon shows only if the trimmed text is non-empty; losing focus
            // always hides it with GONE.
            if (hasFocus && !TextUtils.isEmpty(mPhoneEt.getText().toString().trim())) {
                mDelPhoneText.setVisibility(VISIBLE);
            } else {
                mDelPhoneText.setVisibility(GONE);
            }
        });
        mPwdEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !TextUtils.isEmpty(mPwdEt.getText().toString().trim())) {
                mDelText.setVisibility(VISIBLE);
            } else {
                mDelText.setVisibility(GONE);
            }
        });
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Unlike the focus listener, this one uses INVISIBLE, so an emptied field keeps
                // the icon's space. It also shows the icon on any non-blank change, even when the
                // field has no focus.
                if (TextUtils.isEmpty(mPhoneEt.getText().toString().trim())) {
                    mDelPhoneText.setVisibility(INVISIBLE);
                } else {
                    mDelPhoneText.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same rule as the phone field, applied to the password clear icon.
                if (TextUtils.isEmpty(mPwdEt.getText().toString().trim())) {
                    mDelText.setVisibility(INVISIBLE);
                } else {
                    mDelText.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Clearing goes through setText, so the matching text listener then hides the icon.
        setOnClick(mDelText, (unit) -> mPwdEt.setText(""));
        setOnClick(mDelPhoneText, (unit) -> mPhoneEt.setText(""));
        mShowPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checked shows the password as plain text; unchecked masks it again.
            if (isChecked) {
                mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor back at the end of the text after the transformation method is
            // swapped.
            mPwdEt.setSelection(mPwdEt.getText().length());
        });
    }

    @Override
    protected void processLogic() {
        mTv.setText(text);
        mTv.setTextColor(textColor);
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The heading gets the left margin on both sides and the top margin above and below; the
        // cast requires a LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTv.getLayoutParams();
        layoutParams.setMargins(tvMarginLeft, tvMarginMarginTop, tvMarginLeft, tvMarginMarginTop);
        mTv.setLayoutParams(layoutParams);

        // Only icons set in XML replace the images the layout already defines.
        if (showPwdImg != -1) mShowPwd.setBackgroundResource(showPwdImg);
        if (phoneImg != -1) mPhoneImg.setImageResource(phoneImg);
        if (pwdImg != -1) mPwdImg.setImageResource(pwdImg);
        // The hints come either from XML or from the fallback strings set in initView.
        mPhoneEt.setHint(phoneHint);
        mPwdEt.setHint(pwdHint);
        mPhoneEt.setTextColor(phoneTextColor);
        mPwdEt.setTextColor(pwdTextColor);
    }
}

/*
 * Combines a phone number field and a verification code field, each with its own clear button,
 * plus a get-code button that runs a 60 second countdown. initAttr reads the images, hints, prefix
 * visibility and button colors. initView finds the views and fills any missing hints from string
 * resources, and processLogic applies all of these and starts with the button disabled. The phone
 * text watcher enables the button at exactly 11 trimmed characters, and the disposable field stops
 * it from doing so while a countdown runs.
 */
package com.fennovel.jmuxkit.widget.compound;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.widget.JMBaseLlCompositeView;
import com.fennovel.jmuxkit.R;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 手机号和验证码输入控件
 */
public class JMCodeLayout extends JMBaseLlCompositeView {

    //输入图层
    private int phoneImg;
    /**
     * -1 marks an image attribute that was not set, which leaves the layout's own image in place.
     */
    private int codeImg;
    //手机号
    private boolean isShowPhonePrefix;
    //输入提示符
    private String phoneHint;
    private String codeHint;
    //获取验证码
    private int getCodeColor;
    /**
     * Used as the text color while the get-code button is disabled; getCodeColor is used while it
     * is enabled.
     */
    private int getCodeEnableColor;
    //控件
    private ImageView mPhoneImg;
    private ImageView mCodeImg;
    private TextView mPhonePrefix;
    private EditText mPhoneEt;
    private EditText mCodeEt;
    private ImageView mDelText;
    private ImageView mDelPhoneText;
    private TextView mGetCode;
    /**
     * Holds the running countdown; a null or disposed value means no countdown is active.
     */
    private Disposable disposable;
    public JMCodeLayout(Context context) {
        super(context);
    }

    public JMCodeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public JMCodeLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public EditText getCodeEt() {
        return mCodeEt;
    }

    public EditText getPhoneEt(){
        return mPhoneEt;
    }

    @Override
    protected int[] getAttrs() {
        return R.styleable.JMCodeLayout;
    }

    @Override
    protected void initAttr(TypedArray typedArray) {
        phoneImg = typedArray.getResourceId(R.styleable.JMCodeLayout_JMCodeViewPhoneImg, -1);
        codeImg = typedArray.getResourceId(R.styleable.JMCodeLayout_JMCodeViewCodeImg, -1);
        isShowPhonePrefix = typedArray.getBoolean(R.styleable.JMCodeLayout_JMCodeViewIsShowPhonePrefix, true);
        phoneHint = typedArray.getString(R.styleable.JMCodeLayout_JMCodeViewPhoneHint);
        codeHint = typedArray.getString(R.styleable.JMCodeLayout_JMCodeViewCodeHint);

        getCodeColor = typedArray.getColor(R.styleable.JMCodeLayout_JMCodeViewGetCodeColor, ContextCompat.getColor(getContext(), R.color.blue_normal));
        getCodeEnableColor = typedArray.getColor(R.styleable.JMCodeLayout_JMCodeViewGetCodeEnableColor, ContextCompat.getColor(getContext(), R.color.explain_4));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_jm_code_view;
    }

    @Override
    protected void initView() {
        mPhoneImg = findViewById(R.id.phoneImg);
        mCodeImg = findViewById(R.id.pwdImg);
        mPhonePrefix = findViewById(R.id.phonePrefix);
        mPhoneEt = findViewById(R.id.phoneEt);
        mCodeEt = findViewById(R.id.pwdEt);
        mDelText = findViewById(R.id.delText);
        mDelPhoneText = findViewById(R.id.delPhoneText);
        mGetCode = findViewById(R.id.getCode);

        // getString returns null for an absent attribute, so the resource hints apply only in that
        // case.
        if (phoneHint == null) {
            phoneHint = getContext().getString(R.string.uxkit_phone_hint);
        }
        if (codeHint == null) {
            codeHint = getContext().getString(R.string.uxkit_code_hint);
        }
    }

    @Override
    protected void setListener() {
        // The clear button shows only while the field is focused and its trimmed text is
        // non-empty; losing focus hides it with GONE.
        mPhoneEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !TextUtils.isEmpty(mPhoneEt.getText().toString().trim())) {
                mDelPhoneText.setVisibility(VISIBLE);
            } else {
                mDelPhoneText.setVisibility(GONE);
            }
        });
        mCodeEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !TextUtils.isEmpty(mCodeEt.getText().toString().trim())) {
                mDelText.setVisibility(VISIBLE);
            } else {
                mDelText.setVisibility(GONE);
            }
        });

        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank phone text hides the clear button and disables the get-code button; a
                // running countdown is not stopped, and its completion enables the button again.
                if (TextUtils.isEmpty(mPhoneEt.getText().toString().trim())) {
                    mDelPhoneText.setVisibility(INVISIBLE);
                    initGetCode(false);
                } else {
                    mDelPhoneText.setVisibility(VISIBLE);
                    // Non-blank text of any other length leaves the button as it was.
                    if (mPhoneEt.getText().toString().trim().length() == 11
                            && (disposable == null || disposable.isDisposed())) {
                        initGetCode(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(mCodeEt.getText().toString().trim())) {
                    mDelText.setVisibility(INVISIBLE);
                } else {
                    mDelText.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Clearing the text also fires the text watchers, which hide the clear buttons and, for
        // the phone field, disable get-code.
        setOnClick(mDelText, aVoid -> mCodeEt.setText(""));
        setOnClick(mGetCode, aVoid -> getCodeClick());
        setOnClick(mDelPhoneText, aVoid -> mPhoneEt.setText(""));
    }

    private void getCodeClick() {
        initGetCode(false);
        // intervalRange emits 1 to 60, the first value at once and then one per second, and each
        // value is shown as 60 minus it, so the label runs from 59 down to 0 before completion
        // resets the text and enables the button.
        disposable = Flowable.intervalRange(1, 60, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> mGetCode.setText(getContext().getString(R.string.uxkit_get_on_code, (60 - aLong))))
                .doOnComplete(() -> {
                    mGetCode.setText(getContext().getString(R.string.uxkit_get_code));
                    /**
                     * 时间为0之后，默认输入了手机号，设置button可以使用
                     */
                    initGetCode(true);
                }).subscribe();
    }

    /**
     * Disposing skips doOnComplete, so the button stays disabled with its last countdown text
     * until the phone watcher sees 11 characters again.
     */
    public void stopTimerDisposable(){
        if (disposable != null) {
            disposable.dispose();
        }
        disposable=null;
    }

    @Override
    protected void processLogic() {
        if (phoneImg != -1) {
            mPhoneImg.setImageResource(phoneImg);
        }
        if (codeImg != -1) {
            mCodeImg.setImageResource(codeImg);
        }
        mPhonePrefix.setVisibility(isShowPhonePrefix ? VISIBLE : GONE);
        mPhoneEt.setHint(phoneHint);
        mCodeEt.setHint(codeHint);
        initGetCode(false);

    }

    private void initGetCode(boolean enable) {
        // Keeps the color and the enabled state together; every enable or disable of the get-code
        // button goes through here.
        mGetCode.setTextColor(enable ? getCodeColor : getCodeEnableColor);
        mGetCode.setEnabled(enable);
    }
}

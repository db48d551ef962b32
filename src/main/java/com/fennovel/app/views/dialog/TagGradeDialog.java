/*
 * Bottom-anchored picker for one of three confidence levels, coded "1", "2" and "3". The caller
 * sets the current level and the listener before initView runs. initView labels the three rows,
 * shows a tick next to the current level only, and wires each row to dismiss the dialog and then
 * report its code. Cancel dismisses without reporting anything.
 */
package com.fennovel.app.views.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

public class TagGradeDialog extends JMBaseDialogFragment {

    /**
     * Receives the code of the row the user picks. Set it before showing, since every row click
     * calls it.
     */
    private OnTagGradeListener onSensorMoreListener;
    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    /**
     * Current level code: "1" and "2" tick the first two rows, while any other value, null
     * included, ticks the third.
     */
    private String confidenceLevel;

    public void setOnTagGradeListener(OnTagGradeListener onSensorMoreListener) {
        this.onSensorMoreListener = onSensorMoreListener;
    }

    public TagGradeDialog() {
        super();
    }

    public TagGradeDialog(FragmentActivity activity) {
        super(activity);
    }

    public void setConfidenceLevel(String area) {
        this.confidenceLevel = area;
    }


    @Override
    public void initView(JMBaseDialogFragment fragment, View contentView) {
        TextView all_tv =  contentView.findViewById(R.id.allTv);
        TextView tag_grade_01 =  contentView.findViewById(R.id.tag_grade_01);
        all_tv.setText(mLanguageUtil.getString("all"));
        tag_grade_01.setText(mLanguageUtil.getString("tag_grade_01"));

        TextView tagOptimizeTv =  contentView.findViewById(R.id.tagOptimizeTv);
        TextView tag_grade_02 =  contentView.findViewById(R.id.tag_grade_02);
        tagOptimizeTv.setText(mLanguageUtil.getString("tag_optimize"));
        tag_grade_02.setText(mLanguageUtil.getString("tag_grade_02"));

        TextView tagPreciseTv =  contentView.findViewById(R.id.tagPreciseTv);
        TextView tag_grade_03 =  contentView.findViewById(R.id.tag_grade_03);
        tagPreciseTv.setText(mLanguageUtil.getString("tag_precise"));
        tag_grade_03.setText(mLanguageUtil.getString("tag_grade_03"));

        ImageView tag_grade_choose_01 = (ImageView) contentView.findViewById(R.id.tag_grade_choose_01);
        ImageView tag_grade_choose_02 = (ImageView) contentView.findViewById(R.id.tag_grade_choose_02);
        ImageView tag_grade_choose_03 = (ImageView) contentView.findViewById(R.id.tag_grade_choose_03);
        // Exactly one tick is visible. For example, "2" shows the second tick and hides the
        // others, and an unset level falls through to the else branch and ticks row "3".
        if ("1".equals(confidenceLevel)) {
            tag_grade_choose_01.setVisibility(View.VISIBLE);
            tag_grade_choose_02.setVisibility(View.GONE);
            tag_grade_choose_03.setVisibility(View.GONE);
        } else if ("2".equals(confidenceLevel)) {
            tag_grade_choose_01.setVisibility(View.GONE);
            tag_grade_choose_02.setVisibility(View.VISIBLE);
            tag_grade_choose_03.setVisibility(View.GONE);
        } else {
            tag_grade_choose_01.setVisibility(View.GONE);
            tag_grade_choose_02.setVisibility(View.GONE);
            tag_grade_choose_03.setVisibility(View.VISIBLE);
        }

        TextView cancelTv =  contentView.findViewById(R.id.close);
        cancelTv.setText(mLanguageUtil.getString("common_cancel_text"));

        setOnClick(cancelTv, callback -> dismiss());
        // Each row dismisses first and then passes its fixed code. These are the same codes
        // confidenceLevel accepts, so a picked value can be passed back through
        // setConfidenceLevel.
        setOnClick(R.id.tagGradeLayout01, callback -> {
            dismiss();
            onSensorMoreListener.onTagGrade("1");
        });
        setOnClick(R.id.tagGradeLayout02, callback -> {
            dismiss();
            onSensorMoreListener.onTagGrade("2");
        });
        setOnClick(R.id.tagGradeLayout03, callback -> {
            dismiss();
            onSensorMoreListener.onTagGrade("3");
        });
    }

    @Override
    public void setWindowStyle(Window window) {
        // Pins the window to the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_tag_grade;
    }

    @Override
    public int bindTheme() {
        return R.style.ChooseDataDialogStyle;
    }

    @Override
    public void onDismiss(JMBaseDialogFragment fragment) {

    }

    @Override
    public void onCancel(JMBaseDialogFragment fragment) {

    }

    /**
     * Callback for the picked level, whose argument is always "1", "2" or "3".
     */
    public interface OnTagGradeListener {
        void onTagGrade(String confidenceLevel);

    }
}

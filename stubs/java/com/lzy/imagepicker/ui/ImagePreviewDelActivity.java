// Replacement for jeasonlzy ImagePicker's ImagePreviewDelActivity (com.lzy.imagepicker 0.6.x, not
// served): shows the images of EXTRA_IMAGE_ITEMS one at a time from EXTRA_SELECTED_IMAGE_POSITION
// (a tap on the image shows the next one); the delete button, after a confirmation worded by the
// "warning", "delete_comfir", "cancel" and "comfir" extras, drops the shown image; leaving hands the
// images that remain back as RESULT_CODE_BACK / EXTRA_IMAGE_ITEMS.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImagePreviewDelActivity extends Activity {

    private ArrayList<ImageItem> mImageItems;
    private int mCurrentPosition;
    private ImageView mImageView;
    private TextView mTitle;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        if (mImageItems == null) {
            mImageItems = new ArrayList<>();
        }
        mCurrentPosition = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(this);
        root.addView(mTitle);
        Button delete = new Button(this);
        delete.setText(getIntent().getStringExtra("warning"));
        delete.setOnClickListener(v -> confirmDelete());
        root.addView(delete);
        mImageView = new ImageView(this);
        // A tap moves to the next image and wraps from the last to the first, so position 2 of 3
        // goes to 0; the library's preview pages by swiping instead.
        mImageView.setOnClickListener(v -> {
            if (!mImageItems.isEmpty()) {
                mCurrentPosition = (mCurrentPosition + 1) % mImageItems.size();
                show();
            }
        });
        root.addView(mImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        show();
    }

    private void show() {
        if (mImageItems.isEmpty()) {
            mTitle.setText("0/0");
            mImageView.setImageDrawable(null);
            return;
        }
        if (mCurrentPosition >= mImageItems.size()) {
            mCurrentPosition = mImageItems.size() - 1;
        }
        mTitle.setText((mCurrentPosition + 1) + "/" + mImageItems.size());
        String path = mImageItems.get(mCurrentPosition).path;
        if (ImagePicker.getInstance().getImageLoader() != null) {
            ImagePicker.getInstance().getImageLoader().displayImagePreview(this, path, mImageView, 0, 0);
        } else {
            Glide.with(this).load(path).into(mImageView);
        }
    }

    private void confirmDelete() {
        if (mImageItems.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra("warning"))
                .setMessage(getIntent().getStringExtra("delete_comfir"))
                .setNegativeButton(getIntent().getStringExtra("cancel"), null)
                .setPositiveButton(getIntent().getStringExtra("comfir"), (dialog, which) -> {
                    mImageItems.remove(mCurrentPosition);
                    if (mImageItems.isEmpty()) {
                        onBackPressed();
                    } else {
                        show();
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, mImageItems);
        setResult(ImagePicker.RESULT_CODE_BACK, data);
        super.onBackPressed();
    }
}
